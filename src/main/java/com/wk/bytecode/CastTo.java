/*
 * Casts a value to another type. Construction refuses any pairing of a primitive with an object
 * type. load pushes the value and emits check_cast only when the source and target types differ.
 */
package com.wk.bytecode;

class CastTo extends BaseValue
{
    private final RightValue v;
    private final IClass  type;

    public CastTo(RightValue v, IClass type)
    {
    	 IClass t = v.getType();
         if(t.isPrimitive() && type.isObject() || t.isObject() && type.isPrimitive())
         {
           throw new ByteCodeException("SYS_BYTECODE_CAST_IMPOSSIBLE")
                 .addScene("FromType", t).addScene("ToType", type);
         }
         
         this.v    = v;
         this.type = type;
    }

    public void load(Code bc)
    {
        v.load(bc);

        // Equal types need no runtime check, so nothing is emitted after the value.
        if (!v.getType().equals(type))
        {
            bc.check_cast(this.type);
        }
    }

    public IClass getType()
    {
        return this.type;
    }
}
