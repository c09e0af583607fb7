/*
 * Provides instances of a bound target type through the injector, lazily building and caching one
 * constructor injector for that target. get() reuses it unless the key is generic while the target
 * is raw, in which case it builds one for the target class with the key's type arguments.
 * getScope() falls back to the cached injector's scope when none was bound.
 */
package com.wk.beans;

class ClassProvider<T> implements AdvancedProvider<T> {
    final Injector injector;
    final TypeLiteral<T> to;
    private volatile Scope scope;
    private volatile boolean scopeIsSet = false;
    
    ClassProvider(Injector injector, TypeLiteral<T> to, Scope scope) {
        this.injector = injector;
        this.to = to;
        this.scope = scope;
        if (scope != null) scopeIsSet = true;
    }
    private volatile Injector.ConstructorInjector<T> ci;
    
    @SuppressWarnings("unchecked")
	public T get(InjectorContext<T> context) {
        this.createConstructorInjector();
        
        Key<T> key = context.getKey();
        TypeLiteral<T> from = key.getFrom();
        Injector.ConstructorInjector<T> ci;
        // Example: key List<String> bound to raw ArrayList builds an injector for
        // ArrayList<String>.
        if (to.getArgumentCount() > 0 || from.getArgumentCount() == 0) {
            ci =  this.ci;
        }else {
            ci = injector.getConstructorInjector(from.withRawType(to.getRawType()));
        }
        
        return injector.getBeanFromKey(context.getParent(), key.withClass(to), ci);
    }

    private void createConstructorInjector() {
        if (ci == null) {
            synchronized(this) {
                if (ci == null) ci = injector.getConstructorInjector(to);
            }
        }
    }

    public Scope getScope() {
        if (!scopeIsSet) {
            synchronized(this) {
                if (!scopeIsSet) {
                    createConstructorInjector();
                    scope = ci.scope;
                    scopeIsSet = true;
                }
            }
        }
        return scope;
    }
}
