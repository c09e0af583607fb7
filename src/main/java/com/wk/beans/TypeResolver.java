/*
 * Builds a map from type variables to literals for one class, then resolves reflective member
 * types through TypeLiteral.literalOf with that map. The TypeLiteral constructor first seeds the
 * map with the literal's own arguments. Both constructors then walk superclasses and interfaces,
 * binding each supertype's variables to the arguments its subtype gives, resolved against the
 * bindings already collected. Because a subtype is walked before its supertypes, a variable passed
 * upward ends at the real argument: in Foo extends Base<Bar> with Base<T> extends Dao<T>, Dao's
 * variable is bound to Bar.
 */
package com.wk.beans;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 在一个类(或完整类型)的上下文中解析泛型类型<br>
 * <br>
 * 类型变量由字面量的泛型参数，以及父类、接口链上给出的实际类型参数替换。
 * 例如：Base&lt;T&gt;中EntityDao&lt;T&gt;类型的字段，在Foo extends Base&lt;Bar&gt;中解析为EntityDao&lt;Bar&gt;。
 * 无法确定的类型变量取其上界。
 */
public class TypeResolver {
	/**
	 * 类型变量 -> 实际类型
	 */
	private final Map<TypeVariable<?>, TypeLiteral<?>> bindings = new HashMap<TypeVariable<?>, TypeLiteral<?>>();
	
	public TypeResolver(Class<?> cls) {
		collectSupertypes(cls, new HashSet<Class<?>>());
	}
	
	public TypeResolver(TypeLiteral<?> type) {
		Class<?> cls = type.getRawType();
		TypeLiteral<?>[] args = type.getArguments();
		TypeVariable<?>[] vars = cls.getTypeParameters();
		// The arguments are used only when their count matches the class's type parameters. A raw
		// literal, or a count that does not match, leaves the class's own variables unbound, and
		// they later erase to their bounds.
		if (args != null && args.length == vars.length) {
			for (int i = 0; i < vars.length; i++) {
				bindings.put(vars[i], args[i]);
			}
		}
		collectSupertypes(cls, new HashSet<Class<?>>());
	}
	
	/**
	 * Walks the generic superclass and interfaces, binding each supertype's type variables to the
	 * actual arguments, resolved against the bindings found so far.
	 */
	private void collectSupertypes(Class<?> cls, Set<Class<?>> visited) {
		// A false result from visited.add skips a class already walked, so an interface reached
		// along several paths is processed only once.
		if (cls == null || !visited.add(cls)) {
			return;
		}
		// The direct generic supertypes are bound before recursing, so their arguments are
		// resolved while this class's bindings are already present.
		bindSupertype(cls.getGenericSuperclass());
		for (Type itf : cls.getGenericInterfaces()) {
			bindSupertype(itf);
		}
		collectSupertypes(cls.getSuperclass(), visited);
		for (Class<?> itf : cls.getInterfaces()) {
			collectSupertypes(itf, visited);
		}
	}
	
	private void bindSupertype(Type supertype) {
		if (supertype instanceof ParameterizedType) {
			ParameterizedType ptype = (ParameterizedType) supertype;
			Class<?> raw = (Class<?>) ptype.getRawType();
			TypeVariable<?>[] vars = raw.getTypeParameters();
			Type[] args = ptype.getActualTypeArguments();
			for (int i = 0; i < vars.length && i < args.length; i++) {
				// The first binding found for a variable is kept and later paths cannot replace
				// it. A raw supertype is not a ParameterizedType and binds nothing, so its
				// variables erase to their bounds.
				if (!bindings.containsKey(vars[i])) {
					bindings.put(vars[i], TypeLiteral.literalOf(args[i], bindings));
				}
			}
		}
	}
	
	/**
	 * 解析类型
	 */
	public TypeLiteral<?> resolve(Type type) {
		return TypeLiteral.literalOf(type, bindings);
	}
	
	/**
	 * 解析方法的全部参数类型
	 */
	public List<TypeLiteral<?>> getParameterTypes(Method method) {
		Type[] types = method.getGenericParameterTypes();
		List<TypeLiteral<?>> list = new ArrayList<TypeLiteral<?>>(types.length);
		for (Type type : types) {
			list.add(resolve(type));
		}
		return list;
	}
	
	/**
	 * 解析方法的返回类型
	 */
	public TypeLiteral<?> getReturnType(Method method) {
		return resolve(method.getGenericReturnType());
	}
}
