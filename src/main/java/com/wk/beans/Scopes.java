/*
 * Built-in Scope constants, each turning an unscoped provider into one that decides when a new
 * instance is made. SINGLETON caches one instance for each scoped provider, and THREADLOCAL caches
 * one for each thread. PROTOTYPE, PROVIDERSCOPE and NOSCOPE all return the unscoped provider
 * unchanged and differ only in toString.
 */
package com.wk.beans;

/**
 * 内置作用域，按对象标识比较
 */
public final class Scopes {
	private Scopes() {
	}
	
	/**
	 * 单例：第一次取得的对象一直使用下去。
	 * 注入器对单例另有自己的处理，不经过此作用域。
	 */
	public static final Scope SINGLETON = new Scope() {
		public <T> Provider<T> scope(InjectorContext<T> context, final Provider<T> unscoped) {
			return new Provider<T>() {
				// volatile ensures that a thread reading a non-null field also sees the object's
				// constructed state, which the unlocked first check relies on.
				private volatile T instance;
				
				public T get() {
					if (instance == null) {
						synchronized (this) {
							// The second check inside the lock stops two threads that both saw
							// null from creating two instances. A null from unscoped is not
							// cached, so the next get calls it again.
							if (instance == null) {
								instance = unscoped.get();
							}
						}
					}
					return instance;
				}
			};
		}
		
		@Override
		public String toString() {
			return "Scopes.SINGLETON";
		}
	};
	
	/**
	 * 原型：每次都创建新对象
	 */
	public static final Scope PROTOTYPE = new Scope() {
		public <T> Provider<T> scope(InjectorContext<T> context, Provider<T> unscoped) {
			return unscoped;
		}
		
		@Override
		public String toString() {
			return "Scopes.PROTOTYPE";
		}
	};
	
	/**
	 * 线程：每个线程持有自己的对象，不能被其他线程共享
	 */
	public static final Scope THREADLOCAL = new Scope() {
		public <T> Provider<T> scope(InjectorContext<T> context, final Provider<T> unscoped) {
			// A new ThreadLocal is made for each scoped provider, so each binding keeps its own
			// instance per thread. As in SINGLETON, a null result is fetched again on the next
			// get.
			final ThreadLocal<T> local = new ThreadLocal<T>();
			return new Provider<T>() {
				public T get() {
					T instance = local.get();
					if (instance == null) {
						instance = unscoped.get();
						local.set(instance);
					}
					return instance;
				}
			};
		}
		
		@Override
		public String toString() {
			return "Scopes.THREADLOCAL";
		}
	};
	
	/**
	 * 对象构造提供者：每次经提供者(代理)取对象时都构造新对象
	 */
	public static final Scope PROVIDERSCOPE = new Scope() {
		public <T> Provider<T> scope(InjectorContext<T> context, Provider<T> unscoped) {
			return unscoped;
		}
		
		@Override
		public String toString() {
			return "Scopes.PROVIDERSCOPE";
		}
	};
	
	/**
	 * 未指定作用域：使用默认作用域，由注入器替换
	 */
	public static final Scope NOSCOPE = new Scope() {
		public <T> Provider<T> scope(InjectorContext<T> context, Provider<T> unscoped) {
			return unscoped;
		}
		
		@Override
		public String toString() {
			return "Scopes.NOSCOPE";
		}
	};
}
