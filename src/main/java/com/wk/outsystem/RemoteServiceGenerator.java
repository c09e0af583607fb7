/*
 * Generates at run time an implementation of a type whose abstract methods map to remote services,
 * cached per system name and class. The generated class holds a RemoteSystem field set in its
 * constructor. Each abstract method calls service with its @RemoteService id and optional single
 * argument. The result then goes through Util.convertResult, which returns a converted value or
 * throws. The system name comes from the caller or from the type's @Remote annotation.
 */
package com.wk.outsystem;

import com.wk.bytecode.BClass;
import com.wk.bytecode.BField;
import com.wk.bytecode.BMethod;
import com.wk.bytecode.Code;
import com.wk.bytecode.Local;
import com.wk.bytecode.Stmts;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.AuthorizeException;
import com.wk.lang.ConfirmException;
import com.wk.lang.Remote;
import com.wk.lang.RemoteService;
import com.wk.lang.RuntimeBussinessException;
import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;
import com.wk.service.ServiceResult;
import com.wk.util.Class2;
import com.wk.util.ClassNameGenerator;
import com.wk.util.ConverterUtil;
import com.wk.util.Method2;

import java.lang.reflect.Constructor;

public class RemoteServiceGenerator {
	
	/**
	 * Cache key of system name and class; equal keys need equal names and the identical Class
	 * object.
	 */
	static class Key {
		final String name;
		final Class<?> clazz;
		public Key(String name, Class<?> clazz) {
			this.name =name;
			this.clazz = clazz;
		}
		
		@Override
		public int hashCode() {
			// Bitwise OR of both hashes; equal keys have equal parts, so this agrees with equals.
			return name.hashCode() | clazz.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if(obj == this)	return true;
			if(!(obj instanceof Key)) return false;
			Key key = (Key)obj;
			if(name.equals(key.name) && clazz == key.clazz) return true;
			return false;
		}
	}
	
	/**
	 * The cache's creator builds an implementation by calling createObject with the key's name and
	 * class.
	 */
	private final static Cache<Key, Object> cache = new HashCache<Key, Object>(new CacheObjectCreator<Key, Object>() {

		@Override
		public Object create(Key key) {
			return createObject(key.name, key.clazz);
		}
		
	});
	
	public static <T> T get(Class<T> cls) {
		return get(null, cls);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String name, Class<T> cls) {
		Class2 clazz = Class2.get(cls);
		
		// Without an explicit name, the class's @Remote value is used, or
		// SYS_REMOTE_NO_OUT_SYSTEM_NAME is raised. The name is resolved before the key is built,
		// so get(cls) and get(value, cls) share one cache entry.
		if(name == null) {
			Remote rmt = clazz.getAnnotation(Remote.class);
			if(rmt == null)
				throw new SystemException("SYS_REMOTE_NO_OUT_SYSTEM_NAME")
				.addScene("Class", clazz);
			name = rmt.value();
		}
		

		return (T)cache.get(new Key(name, cls));
	}

	private static <T> T createObject(String name, Class<T> cls) {
		Class2 clazz = Class2.get(cls);
		
		String clsName = ClassNameGenerator.getImplClassName(cls);
		
		BClass bcls = new BClass(clsName, cls);
		
		BField field_out_system = bcls.createField("out_system", RemoteSystem.class);
		
		BMethod con = bcls.createConstructor(String.class);
		Code bc = con.getCode();
		// The emitted constructor calls super, then stores in out_system the RemoteSystem looked
		// up by the name passed to this method.
		bc.STMTS(bc.THIS().CALL_SUPER(),
				 bc.THIS().field(field_out_system).assign(Stmts.call(OutSystems.class, "getRemoteSystem", name)),
				 Stmts.RETURN());

		// Only declared abstract methods are implemented. Each needs a non-empty @RemoteService id
		// and at most one parameter, or generation fails with a SystemException naming class and
		// method.
		Method2[] methods = clazz.getDeclaredMethods();
		for(Method2 method : methods) {
			if(method.isAbstract()) {
				RemoteService rmt_svc = method.getAnnotation(RemoteService.class);
				if(rmt_svc == null)	throw new SystemException("SYS_REMOTE_METHOD_WITHOUT_REMOTESERVICE_ANNOTATION")
					.addScene("Class", clazz)
					.addScene("Method", method);
				
				String serviceId = rmt_svc.value();
				if(serviceId == null || serviceId.equals(""))
					throw new SystemException("SYS_REMOTE_METHOD_NULL_SERVICEID")
					.addScene("Class", clazz)
					.addScene("Method", method);
				
				Class[] params = method.getParameterTypes();
				
				if(params.length > 1)
					throw new SystemException("SYS_REMOTE_METHOD_MORE_THAN_ONE_PARAM")
					.addScene("Class", clazz)
					.addScene("Method", method);
				
				Class<?> resultType = method.getReturnType();

				BMethod bm = bcls.createMethod(method.getMethod());
				bc = bm.getCode();
				Local result = Stmts.new_local(ServiceResult.class);
				// Stores out_system.service(serviceId, arg) in a local, sending an empty string
				// when the method has no parameter. Non-void methods return the converted result
				// cast to the return type. Void methods call the one-argument convertResult, which
				// returns only on success.
				bc.STMTS(
						result.assign(bc.THIS().field(field_out_system).call("service", serviceId, params.length == 1 ? bc.ARG(0) : "")),
						(resultType != void.class) ? 
								Stmts.RETURN(Stmts.call(Util.class, "convertResult", result, resultType).cast_to(resultType))
							: Stmts.RETURN(Stmts.call(Util.class, "convertResult", result))
								);
			}
		}
		
		try {
			// Any failure while making the class, finding its String constructor or creating the
			// instance is wrapped as SYS_GEN_REMOTE_SERVICE with the system name.
			Class implCls = bcls.makeClass(cls);
			Constructor ctor = implCls.getConstructor(String.class);
			T obj = (T)ctor.newInstance(name);
			return obj;
			
		} catch(Exception e) {
			throw new SystemException("SYS_GEN_REMOTE_SERVICE", e)
			.addScene("Name", name);
		}
	}

	/**
	 * Generated methods call these helpers by class and method name, so renaming them or changing
	 * their signatures breaks generated code.
	 */
	public static class Util {
		/**
		 * Returns normally for a success result; throws for fail, except, auth and confirm results
		 * in that order, otherwise SYS_UNKNOWN_SERVICE_RESULT_STATUS.
		 */
		public static void convertResult(ServiceResult<ServiceData> result) {
			if (result.isSuccess()) {
				return;
			}
			if (result.isFail()) {
				throw new RuntimeBussinessException(result.getInnerMessage());
			}
			if (result.isExcept()) {
				throw result.getException();
			}
			if (result.isAuth()) {
				throw new AuthorizeException(result.getInnerMessage());
			}
			if (result.isConfirm()) {
				throw new ConfirmException(result.getInnerMessage(), result
						.getConfirmId());
			}
			throw new SystemException("SYS_UNKNOWN_SERVICE_RESULT_STATUS");
		}
		
		/**
		 * On success it returns the ServiceData itself or a bean of resultRawType mapped from it;
		 * otherwise the one-argument form throws.
		 */
		public static Object convertResult(ServiceResult<ServiceData> result, Class<?> resultRawType) {
			if (result.isSuccess()) {
				if(resultRawType == ServiceData.class)
					return result.getResult();
				else
					return ConverterUtil.serviceData2Bean(result.getResult(), resultRawType);
			}

			convertResult(result);
			return null; // Can't go here.
		}
	}
}
