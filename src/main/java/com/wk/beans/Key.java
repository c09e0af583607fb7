/*
 * Immutable description of one injection: the target type with generics (TypeLiteral), a string
 * type that tells apart several implementations, a scope, binding and parameter annotations, the
 * injection point and an optional provider. Every public constructor funnels into the
 * fourteen-argument one. The private copy constructors back withScope, withProvider and withClass,
 * each copying all fields but the ones it replaces. The hash comes only from the target type and
 * the type string. Equality ignores the injection point, provider, paramName, synced and where, so
 * keys that differ only in those are equal.
 */
package com.wk.beans;

import com.wk.lang.Inject;
import com.wk.util.Pair;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 此类保存了一个注入需要的全部信息，所有注入对象都有一个Key<br>
 * <br>
 * 
 * <b>注意：</b><br>
 * 此类是不可变的！<br>
 * 
 */
public final class Key<T> {
	/**
	 * 注入点类型
	 */
	private final TypeLiteral<T> from;
	
	/**
	 * 实体类型 同类多实现用
	 */
	final String type;
	
	/**
	 * 作用域
	 */
	final Scope scope;
	
	/**
	 * 参数
	 */
	final Pair<Object>[] params;
	/**
	 * 属性名
	 */
	final String paramName;
	
	/**
	 * 是否为同步对象
	 */
	final boolean synced;
	
	/**
	 * 注入发生的位置
	 */
	final Class<?> where;
	
	/**
	 * 注解类型
	 */
	final Class<? extends Annotation>[] bindingAnnTypes;
	
	/**
	 * 参数注解
	 */
	final Annotation[] paramAnns;
	
	/**
	 * 注解
	 */
	final Annotation[] bindingAnns;
	
	/**
	 * 是否为标记注解
	 */
	final boolean isMarker;
	
	/**
	 * 注入点注解
	 */
	final Annotation injectAnnotation;
	
	/**
	 * 注入类型
	 */
	final String injectType;
	
	/**
	 * 组件注解
	 */
	final Annotation componentAnnotation;
	
	/**
	 * 组件Provider
	 */
	final ComponentProvider<T> componentProvider;
	
	/**
	 * 注入点，用于存储注入的Field、Method和Constructor信息
	 */
	final InjectionPoint injectionPoint;
	
	/**
	 * 注入实现类
	 */
	final AdvancedProvider<T> provider;
	/**
	 * {@link #provider}是否被设置过
	 */
	final boolean isProviderSet;
	
	/**
	 * Cached result of hashcode(); it depends only on from and type, both compared in equals, so
	 * equal keys share it.
	 */
	final int hashcode;
	
	/**
	 * Copy used by withScope; keeps the provider and isProviderSet as they were.
	 */
	private Key(Key<T> key, Scope scope) {
		this.from = key.from;
		this.type = key.type;
		this.scope = scope;
		
		this.provider = key.provider;
		this.isProviderSet = key.isProviderSet;
		
		this.injectionPoint = key.injectionPoint;
		this.injectAnnotation = key.injectAnnotation;
		this.injectType = key.injectType;
		this.paramAnns = key.paramAnns;
		this.bindingAnnTypes = key.bindingAnnTypes;
		this.bindingAnns = key.bindingAnns;
		this.isMarker = key.isMarker;
		this.componentAnnotation = key.componentAnnotation;
		this.componentProvider = key.componentProvider;
		
		this.params = key.params;
		this.paramName = key.paramName;
		
		this.synced = key.synced;
		
		this.where = key.where;
		
		this.hashcode = hashcode();
	}
	
	/**
	 * Copy used by withProvider; isProviderSet becomes true even when the given provider is null.
	 */
	private Key(Key<T> key, AdvancedProvider<T> provider) {
		this.from = key.from;
		this.type = key.type;
		this.scope = key.scope;
		
		this.provider = provider;
		this.isProviderSet = true;
		
		this.injectionPoint = key.injectionPoint;
		this.injectAnnotation = key.injectAnnotation;
		this.injectType = key.injectType;
		this.paramAnns = key.paramAnns;
		this.bindingAnnTypes = key.bindingAnnTypes;
		this.bindingAnns = key.bindingAnns;
		this.isMarker = key.isMarker;
		this.componentAnnotation = key.componentAnnotation;
		this.componentProvider = key.componentProvider;
		
		this.params = key.params;
		this.paramName = key.paramName;
		
		this.synced = key.synced;
		
		this.where = key.where;
		
		this.hashcode = hashcode();
	}
	
	/**
	 * Copy used by withClass; clears the provider and isProviderSet, so a provider bound for the
	 * old target type is not kept.
	 */
	private Key(Key<T> key, TypeLiteral<T> from) {
		this.from = from;
		this.type = key.type;
		this.scope = key.scope;
		
		this.provider = null;
		this.isProviderSet = false;
		
		this.injectionPoint = key.injectionPoint;
		this.injectAnnotation = key.injectAnnotation;
		this.injectType = key.injectType;
		this.paramAnns = key.paramAnns;
		this.bindingAnnTypes = key.bindingAnnTypes;
		this.bindingAnns = key.bindingAnns;
		this.isMarker = key.isMarker;
		this.componentAnnotation = key.componentAnnotation;
		this.componentProvider = key.componentProvider;
		
		this.params = key.params;
		this.paramName = key.paramName;
		
		this.synced = key.synced;
		
		this.where = key.where;
		
		this.hashcode = hashcode();
	}
	
	
	/**
	 * A new scope replaces only a null or Scopes.NOSCOPE scope, and only when it is non-null and
	 * different. E.g. a NOSCOPE key given SINGLETON yields a new key, while a SINGLETON key given
	 * NOSCOPE, or any key given null, returns this unchanged.
	 */
	public Key<T> withScope(Scope scope) {
		if (scope == null
				|| this.scope == scope
				|| this.scope != null && this.scope != Scopes.NOSCOPE) {
			return this;
		}
		
		return new Key<T>(this, scope);
	}
	
	
	/**
	 * Always builds a new key, even when the provider equals the current one.
	 */
	public Key<T> withProvider(AdvancedProvider<T> provider) {
		return new Key<T>(this, provider);
	}
	
	
	public Key<T> withClass(Class<T> from) {
		return withClass(new TypeLiteral<T>(from));
	}
	
	
	/**
	 * Keeps type arguments. If the new literal has its own, it is used as is; otherwise this key's
	 * arguments are grafted onto the new raw type. E.g. a key for List<String> switched to a raw
	 * ArrayList literal becomes ArrayList with String as its argument.
	 */
	public Key<T> withClass(TypeLiteral<T> from) {
		TypeLiteral<?>[] params = from.params;
		if (params != null) {
			return new Key<T>(this, from);
		}
		
		params = this.from.params;
		if (params != null) {
			return new Key<T>(this, new TypeLiteral<T>(from.type, params));
		}
		
		return new Key<T>(this, from);
	}
	
	
	/**
	 * The target type's hash is shifted left eight bits and OR'd with the type string's hash; type
	 * must be non-null or this throws NullPointerException, and the short constructors pass an
	 * empty string.
	 */
	private int hashcode() {
		return (from.hashCode() << 8) | type.hashCode();
	}
	
	/**
	 * @param from 注入类
	 * @param scope 作用域
	 */
	public Key(Class<T> from, Scope scope) {
		this(new TypeLiteral<T>(from), "", scope);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 */
	public Key(Class<T> from, String type, Scope scope) {
		this(new TypeLiteral<T>(from), type, scope, null, null);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param bindingAnnTypes 注解类型数组
	 */
	public Key(Class<T> from, String type, Scope scope, Class<? extends Annotation>[] bindingAnnTypes) {
		this(new TypeLiteral<T>(from), type, scope, bindingAnnTypes, null);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param bindingAnns 注解数组
	 */
	public Key(Class<T> from, String type, Scope scope, Annotation[] bindingAnns) {
		// Annotation types are derived from the given instances through
		// Annotations.annotationTypes, so callers pass only the instances.
		this(new TypeLiteral<T>(from), type, scope, Annotations.annotationTypes(bindingAnns), bindingAnns);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param bindingAnnTypes 注解类型数组
	 * @param bindingAnns 注解数组
	 */
	public Key(Class<T> from, String type, Scope scope, Class<? extends Annotation>[] bindingAnnTypes,
			Annotation[] bindingAnns) {
		this(new TypeLiteral<T>(from), type, scope, bindingAnnTypes, bindingAnns);
	}
	
	/**
	 * @param from 注入类
	 * @param scope 作用域
	 */
	public Key(TypeLiteral<T> from, Scope scope) {
		this(from, "", scope);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 */
	public Key(TypeLiteral<T> from, String type, Scope scope) {
		this(from, type, scope, null, null);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param bindingAnnTypes 注解类型数组
	 */
	public Key(TypeLiteral<T> from, String type, Scope scope, Class<? extends Annotation>[] bindingAnnTypes) {
		this(from, type, scope, bindingAnnTypes, null);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param bindingAnns 注解数组
	 */
	public Key(TypeLiteral<T> from, String type, Scope scope, Annotation[] bindingAnns) {
		this(from, type, scope, Annotations.annotationTypes(bindingAnns), bindingAnns);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param bindingAnnTypes 注解类型数组
	 * @param bindingAnns 注解数组
	 */
	public Key(TypeLiteral<T> from, String type, Scope scope, Class<? extends Annotation>[] bindingAnnTypes,
			Annotation[] bindingAnns) {
		// The casts select the full constructor among the overloads; the key gets no injection
		// point, inject annotation, params or where, and synced false.
		this(from, type, scope, (InjectionPoint) null, (Annotation) null, (Annotation[]) null, bindingAnnTypes,
				bindingAnns, (Annotation) null, (ComponentProvider<T>) null, (Pair<Object>[]) null, (String) null,
				false, (Class<?>) null);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param bindingAnns 注解列表
	 */
	public static <T> Key<T> get(TypeLiteral<T> from, String type, Scope scope, Annotation[] bindingAnns) {
		return new Key<T>(from, type, scope, bindingAnns);
	}
	
	/**
	 * @param from 注入类
	 * @param type 实体类型
	 * @param scope 作用域
	 * @param injectionPoint 注入点
	 * @param injectAnnotation 注入注解
	 * @param paramAnns 参数注解
	 * @param bindingAnnTypes 注解类型数组
	 * @param bindingAnns 注解列表
	 * @param componentAnnotation 组件注解
	 * @param componentProvider 组件提供者
	 * @param params 参数
	 * @param paramName 参数名
	 * @param synced 是否为同步注入
	 * @param where 注入发生的位置
	 */
	public Key(TypeLiteral<T> from, String type, Scope scope, InjectionPoint injectionPoint,
			Annotation injectAnnotation, Annotation[] paramAnns, Class<? extends Annotation>[] bindingAnnTypes,
			Annotation[] bindingAnns, Annotation componentAnnotation, ComponentProvider<T> componentProvider,
			Pair<Object>[] params, String paramName, boolean synced, Class<?> where) {
		this.from = from;
		this.type = type;
		this.scope = scope;
		
		// Starts without a provider; only withProvider sets one and marks isProviderSet.
		this.provider = null;
		
		this.injectionPoint = injectionPoint;
		this.injectAnnotation = injectAnnotation;
		
		// Defaults to an empty string and takes Inject's value only when the inject annotation is
		// an Inject; it is kept non-null because equals and toString call methods on it.
		String injectType = "";
		if (injectAnnotation instanceof Inject) {
			injectType = ((Inject) injectAnnotation).value();
			if (injectType == null) {
				injectType = "";
			}
		}
		this.injectType = injectType;
		
		this.paramAnns = paramAnns;
		this.bindingAnnTypes = bindingAnnTypes;
		this.bindingAnns = bindingAnns;
		// Computed once here; equals uses it to skip comparing the annotation instances.
		this.isMarker = Annotations.isMarker(bindingAnns);
		this.componentAnnotation = componentAnnotation;
		this.componentProvider = componentProvider;
		
		this.params = params;
		this.paramName = paramName;
		
		this.synced = synced;
		
		this.where = where;
		
		this.isProviderSet = false;
		
		// hashcode() reads from and type, so it must run after both are assigned.
		this.hashcode = hashcode();
	}
	
	
	/**
	 * 获取完整类型(包含泛型信息)的注入点类型
	 */
	public TypeLiteral<T> getFrom() {
		return from;
	}
	
	
	/**
	 * 获取（非完整类型）注入点类型
	 */
	public Class<T> getFromClass() {
		return from.type;
	}
	
	
	/**
	 * 获取注入点作用域
	 */
	public Scope getScope() {
		return scope;
	}
	
	/**
	 * 获取实体类型
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * 获取注入类型
	 */
	public String getInjectType() {
		return injectType;
	}
	
	/**
	 * 获取注入发生的位置
	 */
	public Class<?> getWhere() {
		return where;
	}
	
	
	/**
	 * 获得泛型参数
	 */
	public TypeLiteral<?>[] getTypeArguments() {
		return from.getArguments();
	}
	
	
	/**
	 * 获取注入点
	 */
	public InjectionPoint getInjectionPoint() {
		return injectionPoint;
	}
	
	
	/**
	 * 获取指定的注解类型对象
	 */
	@SuppressWarnings("unchecked")
	public <T extends Annotation> T getBindingAnnotation(Class<T> t) {
		// Returns the first binding annotation whose annotationType is exactly t; null when none
		// matches or no binding annotations were given.
		if (bindingAnns != null) {
			for (Annotation ann : bindingAnns) {
				if (ann.annotationType() == t) {
					return (T) ann;
				}
			}
			
			return null;
		}
		
		return null;
	}
	
	
	/**
	 * 是否包含指定的注解类型对象
	 */
	public boolean isBindingAnnotationPresent(Class<? extends Annotation> t) {
		// Checks bindingAnnTypes rather than bindingAnns, so it also answers for keys built with
		// annotation types only, where getBindingAnnotation returns null.
		if (bindingAnnTypes != null) {
			for (Class<? extends Annotation> annType : bindingAnnTypes) {
				if (annType == t) {
					return true;
				}
			}
			return false;
		}
		
		return false;
	}
	
	
	/**
	 * 获取指定类型的参数注解
	 */
	@SuppressWarnings("unchecked")
	public <T extends Annotation> T getParamAnnotation(Class<T> t) {
		if (paramAnns != null) {
			for (Annotation ann : paramAnns) {
				if (ann.annotationType() == t) {
					return (T) ann;
				}
			}
			
			return null;
		}
		
		return null;
	}
	
	
	/**
	 * 是否包含了指定的参数注解
	 */
	public boolean isParamAnnotationPresent(Class<? extends Annotation> t) {
		if (getParamAnnotation(t) != null) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 获取组件注解
	 */
	public Annotation getComponentAnnotation() {
		return componentAnnotation;
	}
	
	
	/**
	 * 获取注入点注解
	 */
	public Annotation getInjectAnnotation() {
		return injectAnnotation;
	}
	
	
	/**
	 * 获得参数名
	 */
	public String getParamName() {
		return paramName;
	}
	
	
	/**
	 * 获得所有参数
	 */
	public Pair<Object>[] getParams() {
		return params;
	}
	
	
	/**
	 * 获得指定的参数值
	 */
	public Object getParam(String name) {
		// Linear search by name, first match wins; a stored null value cannot be told apart from
		// an absent name.
		if (params != null) {
			for (Pair<Object> pair : params) {
				if (pair.name.equals(name)) {
					return pair.value;
				}
			}
			
			return null;
		}
		
		return null;
	}
	
	
	/**
	 * 是否为字段注入点
	 */
	public boolean isField() {
		// Each injection-point getter below answers false or null when the key has no injection
		// point, and otherwise forwards to it.
		if (injectionPoint == null) {
			return false;
		}
		
		return injectionPoint.isField();
	}
	
	
	/**
	 * 获取字段注入点字段
	 */
	public Field getField() {
		if (injectionPoint == null) {
			return null;
		}
		
		return injectionPoint.getField();
	}
	
	
	/**
	 * 是否为方法注入点
	 */
	public boolean isMethod() {
		if (injectionPoint == null) {
			return false;
		}
		
		return injectionPoint.isMethod();
	}
	
	
	/**
	 * 获取方法注入点方法
	 */
	public Method getMethod() {
		if (injectionPoint == null) {
			return null;
		}
		
		return injectionPoint.getMethod();
	}
	
	
	/**
	 * 是否为参数注入点
	 */
	public boolean isParam() {
		if (injectionPoint == null) {
			return false;
		}
		
		return injectionPoint.isParam();
	}
	
	
	/**
	 * 获取参数注入点的位置
	 */
	public int getParamIndex() {
		// -1 means the key has no injection point.
		if (injectionPoint == null) {
			return -1;
		}
		return injectionPoint.getParamIndex();
	}
	
	
	/**
	 * 是否为构造器注入点
	 */
	public boolean isConstructor() {
		if (injectionPoint == null) {
			return false;
		}
		
		return injectionPoint.isConstructor();
	}
	
	
	/**
	 * 获取构造器注入点构造器
	 */
	public Constructor getConstructor() {
		if (injectionPoint == null) {
			return null;
		}
		
		return injectionPoint.getConstructor();
	}
	
	/**
	 * 注入点是否标注了指定的注解
	 * 
	 * @param annType 注解类型
	 */
	public boolean isAnnotationPresent(Class<? extends Annotation> annType) {
		if (injectionPoint == null) {
			return false;
		}
		
		return injectionPoint.isAnnotationPresent(annType);
	}
	
	/**
	 * 取注入点的指定注解，没有为null
	 * 
	 * @param annType 注解类型
	 */
	public <T extends Annotation> T getAnnotation(Class<T> annType) {
		if (injectionPoint == null) {
			return null;
		}
		
		return injectionPoint.getAnnotation(annType);
	}
	
	
	/**
	 * 取注入点的全部注解
	 */
	public Annotation[] getAnnotations() {
		if (injectionPoint == null) {
			return null;
		}
		
		return injectionPoint.getAnnotations();
	}
	
	
	/**
	 * 是否为同步对象
	 */
	public boolean isSynced() {
		return synced;
	}
	
	
	@Override
	public int hashCode() {
		return hashcode;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Key)) {
			return false;
		}
		Key<?> key = (Key<?>) obj;
		// Scope is compared by identity. When isMarker is true only the annotation types are
		// compared, not the instances; provider, injection point, paramName, synced and where play
		// no part.
		return scope == key.scope
				&& from.equals(key.from)
				&& type.equals(key.type)
				&& injectType.equals(key.injectType)
				&& isMarker == key.isMarker
				&& Arrays.equals(bindingAnnTypes, key.bindingAnnTypes)
				&& Arrays.equals(params, key.params)
				&& (isMarker || Annotations.equals(bindingAnns, key.bindingAnns))
				&& Annotations.equals(componentAnnotation, key.componentAnnotation);
		
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(128);
		sb.append("Class=").append(from);
		if (scope != null) {
			sb.append(" Scope=").append(scope);
		}
		// An empty type or inject type is left out of the text.
		if (type.length() > 0) {
			sb.append(" Type=").append(type);
		}
		if (injectType.length() > 0) {
			sb.append(" InjectType=").append(injectType);
		}
		if (injectionPoint != null) {
			sb.append(" InjectionPoit=").append(injectionPoint);
		}
		if (componentAnnotation != null) {
			sb.append(" ComponentAnnotation=").append(componentAnnotation);
		}
		
		return sb.toString();
	}
	
}
