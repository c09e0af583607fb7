/*
 * Turns plain Java objects into the RightValue that emits them as constants, and holds the shared
 * null constant. The single-object from picks a value class by the object's runtime type. The
 * array forms apply it, or wrap ints, element by element.
 */
package com.wk.bytecode;

public abstract class ConstValue
    extends BaseValue
{
    public static final NullValue NULL_VALUE = new NullValue();
    
    public static RightValue from(Object obj)
    {
        if(obj == null)
            return NULL_VALUE;
        
        // A value that is already a RightValue passes through unchanged. Integer, Short, Byte and
        // Character all become IntValue, so a char constant is emitted as its int code. Any other
        // type throws with the offending class in the error scene.
        if(obj instanceof RightValue)
            return (RightValue)obj;
        else if (obj instanceof String)
            return new StringValue((String)obj);
        else if(obj instanceof Integer || obj instanceof Short || obj instanceof Byte)
            return new IntValue(((Number)obj).intValue());
        else if(obj instanceof Long)
            return new LongValue(((Long)obj).longValue());
        else if(obj instanceof Float)
            return new FloatValue(((Float)obj).floatValue());
        else if(obj instanceof Double)
            return new DoubleValue(((Double)obj).doubleValue());
        else if(obj instanceof Character)
            return new IntValue(((Character)obj).charValue());
        else if(obj instanceof Boolean)
            return new ConstBool(((Boolean)obj).booleanValue());
        else if(obj instanceof Class)
            return new ClassValue((Class)obj);
        else
            throw new ByteCodeException("SYS_BYTECODE_UNSUPPORTED_CONST_TYPE").addScene("Type", obj.getClass());
    }
    
    /**
     * Shared zero-length result, returned by both array forms when their input array is null.
     */
    private static final RightValue[] NULL_OBJECTS = new RightValue[0];
    /**
     * Converts each element with from(Object), so a null element becomes NULL_VALUE. The result
     * has the same length and order as the input.
     */
    public static RightValue[] from(Object... objs)
    {
        if(objs != null)
        {
            int count = objs.length;
            RightValue[] rvs = new RightValue[count];
            for(int i = 0; i < count; i++)
                rvs[i] = ConstValue.from(objs[i]);
            
            return rvs;
        }
        else
        {
            return NULL_OBJECTS;
        }
    }
    
    /**
     * Wraps each int directly as an IntValue without going through from(Object). For example, {1,
     * 2} gives two IntValues.
     */
    public static RightValue[] from(int[] ia)
    {
        if (ia == null)
            return NULL_OBJECTS;
        
        RightValue[] rvs = new RightValue[ia.length];
        for(int i = 0; i < ia.length; i++)
            rvs[i] = new IntValue(ia[i]);
        
        return rvs;
    }
}
