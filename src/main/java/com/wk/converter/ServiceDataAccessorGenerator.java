/*
 * Generates bytecode expressions that read and write typed values on a ServiceData object by name.
 * A static block uses reflection to find one getter and one setter of ServiceData for each scalar
 * type (int, boolean, long, String, double) and stores them in two lookup maps. A third map widens
 * byte and short to int and float to double. getCompatibleType lets callers map a property type to
 * a type these accessors handle. genGetterCode and genSetterCode check that the target expression
 * is a ServiceData and then emit a call to the mapped method, with the property name as key; one
 * shared instance comes from getInstance.
 */
package com.wk.converter;

import com.wk.bytecode.IClass;
import com.wk.bytecode.IType;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;
import com.wk.bytecode.Stmts;
import com.wk.sdo.ServiceData;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceDataAccessorGenerator extends AccessorGeneratorBase
	implements PropertyAccessorGenerator
{
    /**
     * Getter method for each scalar type, keyed by IType constant; filled once in the static block
     * and read-only afterwards.
     */
    private static final Map<IClass, Method> type_to_get_method_map;
    private static final Map<IClass, Method> type_to_set_method_map;
    /**
     * Maps a type that has no accessor of its own to the wider type whose accessor is used, e.g.
     * SHORT_TYPE to INT_TYPE.
     */
    private static final Map<IClass, IClass> type_compatible_map;
    
    static
    {
	Map<IClass, Method> map = new HashMap<IClass, Method>();
	Class clazz = ServiceData.class;
        Class param = String.class;
        // A method missing from ServiceData aborts class initialization with a ConvertException,
        // so the maps are never left partly filled.
        try
	{
	    map.put(IType.INT_TYPE, clazz.getMethod("getInt", param));
	    map.put(IType.BOOLEAN_TYPE, clazz.getMethod("getBoolean", param));
	    map.put(IType.LONG_TYPE, clazz.getMethod("getLong", param));
	    map.put(IType.STRING_TYPE, clazz.getMethod("getString", param));
	    map.put(IType.DOUBLE_TYPE, clazz.getMethod("getDouble", param));
	}
	catch (Exception e)
	{
	    throw new ConvertException("SYS_CONVERT_INIT_RESULTSET_TYPE_MAP_ERROR", e);
	}
        type_to_get_method_map = Collections.unmodifiableMap(map);
        
        map = new HashMap<IClass, Method>();
        clazz = ServiceData.class;
        param = String.class;      
	try
	{
	    // Setter lookups use the key string plus the exact value type, primitive or String, so the
	    // signatures must match exactly.
	    map.put(IType.INT_TYPE, clazz.getMethod("putInt", param, int.class));
	    map.put(IType.BOOLEAN_TYPE, clazz.getMethod("putBoolean", param, boolean.class));
	    map.put(IType.LONG_TYPE, clazz.getMethod("putLong", param, long.class));
	    map.put(IType.STRING_TYPE, clazz.getMethod("putString", param, String.class));
	    map.put(IType.DOUBLE_TYPE, clazz.getMethod("putDouble", param, double.class));
	}
	catch (Exception e)
	{
	    throw new ConvertException("SYS_CONVERT_INIT_RESULTSET_TYPE_MAP_ERROR", e);
	}
        type_to_set_method_map = Collections.unmodifiableMap(map);
        
        Map<IClass, IClass> map2 = new HashMap<IClass, IClass>();
        
        map2.put(IType.BYTE_TYPE, IType.INT_TYPE);
        map2.put(IType.SHORT_TYPE, IType.INT_TYPE);
        map2.put(IType.FLOAT_TYPE, IType.DOUBLE_TYPE);
        
        type_compatible_map = Collections.unmodifiableMap(map2);
    }

    /**
     * Types that getCompatibleType returns unchanged; the getter and setter maps hold only the
     * five scalar entries.
     */
    private static List<IClass> supportted_types = Collections.unmodifiableList(Arrays.asList
    (
	    IType.INT_TYPE,
	    IType.BOOLEAN_TYPE,
	    IType.DOUBLE_TYPE,
	    IType.LONG_TYPE,
	    IType.STRING_TYPE,
            
            IType.INT_ARRAY_TYPE,
            IType.BOOLEAN_ARRAY_TYPE,
            IType.DOUBLE_ARRAY_TYPE,
            IType.LONG_ARRAY_TYPE,
            IType.STRING_ARRAY_TYPE,
            
            IType.LIST_TYPE
    ));
    
    private boolean isSupporttedType(IClass type)
    {
	return supportted_types.contains(type);
    }
    
    /**
     * Returns the type itself when it is listed, otherwise its widened form, e.g. FLOAT_TYPE
     * yields DOUBLE_TYPE; any other type yields null.
     */
    public IClass getCompatibleType(IClass type)
    {
	if (isSupporttedType(type))
	    return type;
	else
	    return type_compatible_map.get(type);
    }
    
    /**
     * Throws a ConvertException carrying the type when no getter is registered, so callers never
     * receive null.
     */
    private Method getGetterMethodFromType(IClass type)
    {
        Method m = type_to_get_method_map.get(type);
	if (m == null)
	    throw new ConvertException("SYS_CONVERT_UNSUPPORTTED_TYPE_FOR_SERVICEDATA_GETTER").addScene("Type", type);
	return m;
    }
    
    private Method getSetterMethodFromType(IClass type)
    {
        Method m = type_to_set_method_map.get(type);
	if (m == null)
	    throw new ConvertException("SYS_CONVERT_UNSUPPORTTED_TYPE_FOR_SERVICEDATA_SETTER").addScene("Type", type);
	return m;
    }
    
    /**
     * Private, so the instance returned by getInstance is the only one.
     */
    private ServiceDataAccessorGenerator()
    {
	
    }
    
    private static ServiceDataAccessorGenerator instance = new ServiceDataAccessorGenerator();
    
    public static ServiceDataAccessorGenerator getInstance()
    {
	return instance;
    }
    
    /**
     * The object's static type must be assignable to SERVICE_DATA_TYPE; the result is a call to
     * the typed getter with the name as argument, and stmts and index are not used.
     */
    public RightValue genGetterCode(List<Stmt> stmts, RightValue object, IClass type, String name, int index)
    {
	if (!IType.SERVICE_DATA_TYPE.isAssignableFrom(object.getType()))
	    throw new ConvertException("SYS_CONVERT_OBJECT_NOT_RESULTSET_TYPE").addScene("Type", object.getType());
	return object.call(getGetterMethodFromType(type), name);
    }

    /**
     * Returns a call statement passing the name and value to the typed setter; index is not used.
     */
    public Stmt genSetterCode(RightValue value, RightValue object, IClass type, String name, int index)
    {
	if (!IType.SERVICE_DATA_TYPE.isAssignableFrom(object.getType()))
	    throw new ConvertException("SYS_CONVERT_OBJECT_NOT_RESULTSET_TYPE").addScene("Type", object.getType());
	return Stmts.CALL(object, getSetterMethodFromType(type), name, value);
    }
}
