/*
 * Base for configuration modules. Subclasses implement configure and call the protected helpers,
 * each of which forwards its arguments unchanged to the Binder held in the binder field and
 * returns its result. This class never assigns that field; it must be set by code in com.wk.beans
 * before any helper runs, or the helper throws NullPointerException.
 */
package com.wk.beans;

import java.lang.annotation.Annotation;

public abstract class AbstractModule implements IModule {

    /**
     * Package-private, so only code in com.wk.beans can assign it; it stays null until then.
     */
    Binder binder;

    public abstract void configure(Binder binder);

    protected Binder binder() {
        return binder;
    }

    /**
     * Handing the nested module to the same binder puts its bindings into the same configuration
     * as this module's.
     */
    protected void install(IModule module) {
        binder.install(module);
    }

    protected void addImmutableClass(Class<?>... classes) {
        binder.addImmutableClass(classes);
    }

    protected void addContextListener(ContextListener... listeners) {
        binder.addContextListener(listeners);
    }

    /**
     * Associates a scope annotation with the Scope implementation that the binder applies to beans
     * carrying it.
     */
    protected void bindScope(Class<? extends Annotation> scopeAnnotation, Scope scope) {
        binder.bindScope(scopeAnnotation, scope);
    }

    /**
     * Registers a component provider for an annotation, either as a ready instance or as a
     * provider class for the binder to create.
     */
    public void bindComponent(Class<? extends Annotation> annotation, ComponentProvider<?> provider) {
        binder.bindComponent(annotation, provider);
    }

    public void bindComponent(Class<? extends Annotation> annotation, Class<? extends ComponentProvider> providerClass) {
        binder.bindComponent(annotation, providerClass);
    }

    /**
     * Links a type to a component, named either by the annotation registered above or by a
     * provider given directly.
     */
    public <T> void bindToComponent(Class<T> classType, Class<? extends Annotation> annotation) {
        binder.bindToComponent(classType, annotation);
    }

    public <T> void bindToComponent(Class<T> classType, ComponentProvider<? extends T> provider) {
        binder.bindToComponent(classType, provider);
    }

    /**
     * Attaches annotations to a class or a generic type literal, either as instances or as an
     * annotation type.
     */
    public void bindAnnotation(Class<?> classType, Annotation... annotations) {
        binder.bindAnnotation(classType, annotations);
    }

    public void bindAnnotation(TypeLiteral<?> typeLiteral, Annotation... annotations) {
        binder.bindAnnotation(typeLiteral, annotations);
    }

    public void bindAnnotation(Class<?> classType, Class<? extends Annotation> annotationType) {
        binder.bindAnnotation(classType, annotationType);
    }

    public void bindAnnotation(TypeLiteral<?> typeLiteral, Class<? extends Annotation> annotationType) {
        binder.bindAnnotation(typeLiteral, annotationType);
    }

    /**
     * Each bind overload returns a BinderWithAnnotation, so the caller can go on to qualify the
     * binding. The four variants cover Class and TypeLiteral on either side, with the target
     * constrained to a subtype of the source.
     */
    protected <T> BinderWithAnnotation bind(Class<T> from, Class<? extends T> to) {
        return binder.bind(from, to);
    }

    protected <T> BinderWithAnnotation bind(Class<T> from, TypeLiteral<? extends T> to) {
        return binder.bind(from, to);
    }

    protected <T> BinderWithAnnotation bind(TypeLiteral<T> from, Class<? extends T> to) {
        return binder.bind(from, to);
    }

    protected <T> BinderWithAnnotation bind(TypeLiteral<T> from, TypeLiteral<? extends T> to) {
        return binder.bind(from, to);
    }

    /**
     * Binds to one existing object instead of a type.
     */
    protected <T> BinderWithAnnotation bindInstance(Class<T> from, T to) {
        return binder.bindInstance(from, to);
    }

    protected <T> BinderWithAnnotation bindInstance(TypeLiteral<T> from, T to) {
        return binder.bindInstance(from, to);
    }

    /**
     * Binds to a provider, given as a ready instance or as a provider class for the binder to
     * create.
     */
    protected <T> BinderWithAnnotation bindToProvider(Class<T> from, IProvider<? extends T> to) {
        return binder.bindToProvider(from, to);
    }

    protected <T> BinderWithAnnotation bindToProvider(Class<T> from, Class<? extends IProvider<? extends T>> to) {
        return binder.bindToProvider(from, to);
    }

    protected <T> BinderWithAnnotation bindToProvider(TypeLiteral<T> from, IProvider<? extends T> to) {
        return binder.bindToProvider(from, to);
    }

    protected <T> BinderWithAnnotation bindToProvider(TypeLiteral<T> from, Class<? extends IProvider<? extends T>> to) {
        return binder.bindToProvider(from, to);
    }
}
