/*
 * Builds MsgCreator objects for message classes by generating a class at runtime whose method
 * turns a ChannelBuffer argument into a message. getMsgCreator asks a HashCache whose creator
 * delegates to create0. create0 rejects private classes. It looks for a non-private one-argument
 * ChannelBuffer constructor, and only if none exists for a static create method of that shape. It
 * then emits code calling whichever was found and instantiates the generated class.
 */
package com.wk.net.util;

import com.wk.bytecode.BClass;
import com.wk.bytecode.Code;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmts;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.SystemException;
import com.wk.net.Msg;
import com.wk.net.MsgCreator;
import com.wk.nio.ChannelBuffer;
import com.wk.util.ClassUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 消息对象创建器相关工具类。
 * 
 */
public class MsgCreatorUtil {

	
	/**
	 * Adapter that lets the cache build a missing entry by delegating to create0.
	 */
	private static class MsgCreatorCreator implements CacheObjectCreator<Class<?>, MsgCreator<?>> {
		public MsgCreator<?> create(Class<?> key) {
			return create0(key);
		}
	}
	
	private MsgCreatorUtil() {

	}
	
	
	private static MsgCreatorCreator MSG_CREATOR_CREATOR = new MsgCreatorCreator();
	
	private static Cache<Class<?>, MsgCreator<?>> cache = new HashCache<>(MSG_CREATOR_CREATOR);
	
	@SuppressWarnings({ "unchecked" })
	public static <T extends Msg> MsgCreator<T> getMsgCreator(Class<T> msg_clazz) {
		return (MsgCreator<T>)cache.get(msg_clazz);
	}
	
	private static MsgCreator<?> create0(Class<?> msg_clazz) {
		if (Modifier.isPrivate(msg_clazz.getModifiers())) {
			throw new SystemException("SYS_NET_CANNOT_CREATE_MSG_CREATOR_FOR_PRIVATE_CLASS").addScene("MsgClass", msg_clazz);
		}
		
		// The constructor takes precedence: method stays null when a constructor is found, so the
		// generated code uses new_object.
		Constructor con_channel_buffer = getChannelBufferConstructor(msg_clazz); 
		Method method = null;
		if (con_channel_buffer == null) {
			method = getChannelBufferCreateMethod(msg_clazz);
			if (method == null) {
				throw new SystemException("SYS_NET_CHANNEL_BUFFER_CREATE_METHOD_NOT_FOUND").addScene("MsgClass", msg_clazz);
			}
		}
		
		// For example, com.x.LoginMsg yields a generated class named com.x.LoginMsgCreator.
		BClass bcls = new BClass(msg_clazz.getName() + "Creator");
		bcls.setInterfaces(MsgCreator.class);
		// Implements the first public method that reflection reports for MsgCreator.
		Code bc = bcls.createMethod(MsgCreator.class.getMethods()[0]).getCode();
		// 生成的方法：优先调用静态 create(ChannelBuffer)，否则调用 ChannelBuffer 构造函数
		bc.STMTS(Stmts.RETURN(method != null ? Stmts.call(method, new RightValue[]{bc.ARG(0)})
				: Stmts.new_object(msg_clazz, new RightValue[]{bc.ARG(0)})));
		Class clazz = null;
		try {
			clazz = bcls.makeClass(msg_clazz);
			// Any failure in generating or instantiating the class is wrapped in
			// SYS_GEN_MSG_CREATOR_CLASS_FAIL, with the message class attached.
			return (MsgCreator<?>)clazz.newInstance();
		} catch (Exception e){
			throw new SystemException("SYS_GEN_MSG_CREATOR_CLASS_FAIL", e).addScene("MsgClass", msg_clazz);
		}
	}	
	
	private static Constructor getChannelBufferConstructor(Class<?> msg_clazz) {
		Constructor[] cons = msg_clazz.getDeclaredConstructors();
		for (Constructor con : cons) {
			// Private constructors are skipped because the generated class cannot invoke them.
			if (Modifier.isPrivate(con.getModifiers())) continue;
			
			Class[] param_types = con.getParameterTypes();
			if (param_types.length != 1) {
				continue;
			}
			
			// The parameter must be ChannelBuffer itself or a subtype of it; the first match in
			// reflection order is returned.
			if (ChannelBuffer.class.isAssignableFrom(param_types[0])) {
				return con;
			}
		}
		
		return null;
	}
	
	private static Method getChannelBufferCreateMethod(Class<?> msg_clazz) {
		List<Method> methods = ClassUtil.getAllMethods(msg_clazz);
		for (Method method : methods) {
			int mod = method.getModifiers();
			if (Modifier.isPrivate(mod)) continue;
			// Must be static because the generated code calls it without an instance.
			if (!Modifier.isStatic(mod)) continue;
			
			if (!method.getName().equals("create")) {
				continue;
			}
			
			Class[] param_types = method.getParameterTypes();
			if (param_types.length != 1) {
				continue;
			}
			
			if (ChannelBuffer.class.isAssignableFrom(param_types[0])) {
				return method;
			}
			
		}
		
		return null;
	}

}
