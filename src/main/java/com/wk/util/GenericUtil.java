/*
 * Reads through reflection the concrete Class passed as a type argument to a class's generic
 * superclass or interfaces, falling back to Object.class whenever no parameterized type exists,
 * the index is out of range, or the argument is not a plain Class.
 */
package com.wk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericUtil {
	private GenericUtil() {
		super();
	}
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenericType(Class clazz){
		return getSuperClassGenericType(clazz, 0);
	}
	/**
	 * Walks up the superclass chain and returns the first parameterized generic superclass, so a
	 * subclass of a parameterized base still resolves.
	 */
	private static ParameterizedType getGenericSuperclass(Class clazz){
		Type genType;
		while(true){
			genType=clazz.getGenericSuperclass();
			if(genType instanceof ParameterizedType){
				return (ParameterizedType) genType;
			}
			clazz = clazz.getSuperclass();
			if(clazz==null||clazz==Object.class){
				break;
			}
		}
		return null;
	}
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenericType(Class clazz,int index){
		ParameterizedType genType = getGenericSuperclass(clazz);
		if (genType == null) {
            return Object.class;
        }
		return getGenericType(genType,index);
	}
	@SuppressWarnings("rawtypes")
	public static Class getSuperInterfaceGenericType(Class clazz){
		ParameterizedType pType = getGenericInterface(clazz);
		// A null from the search fails getGenericType's instanceof check and yields Object.class.
		return getGenericType(pType, 0);
	}
	
	/**
	 * Checks the class's own generic interfaces first, then searches each direct interface's
	 * super-interfaces depth-first.
	 */
	private static ParameterizedType getGenericInterface(Class clazz){
		Type genType;
		for (Type type : clazz.getGenericInterfaces()) {
			if(type instanceof ParameterizedType){
				genType=type;
				return (ParameterizedType) genType;
			}
		}
		for (Class superInterface : clazz.getInterfaces()) {
			ParameterizedType pType = getGenericInterface(superInterface);
			if(pType!=null){
				return pType;
			}
		}
		return null;
	}
	
	@SuppressWarnings("rawtypes")
	public static Class getSuperInterfaceGenericType(Class clazz,int index,int arg_index){
		Type[] genType = clazz.getGenericInterfaces();
		if(genType==null||genType.length<=index){
			return Object.class;
		}
		return getGenericType(genType[index],arg_index);
	}
	
	@SuppressWarnings("rawtypes")
	private static Class getGenericType(Type genType,int index){
		if(!(genType instanceof ParameterizedType)){
			return Object.class;
		}
		Type[] params = ((ParameterizedType)genType).getActualTypeArguments();		
        if(index>=params.length||index<0){
			return Object.class;
		}
		// Type variables, wildcards and parameterized arguments are not Class instances, so they
		// yield Object.class.
		if(!(params[index] instanceof Class)){
			return Object.class;
		}
		return (Class)params[index];
	}
}
