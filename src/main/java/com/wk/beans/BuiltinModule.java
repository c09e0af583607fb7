/*
 * Registers the injector's built-in scope annotations, immutable classes, a context listener and
 * the providers for framework services such as DAOs, thread pools, logs, FTP handles and bean
 * copiers. configure() makes all bindings. DataSourceListener stores a data-source name on each
 * context it sees under the "dbsource" attachment. createDao, DBServiceProvider and the DBSource
 * provider later read that name through getDbsource to pick a DBSource. Other providers derive
 * what they build from the key: its inject type string, its generic type arguments, or an
 * annotation looked up on the component or key and, for some, on the class.
 */
package com.wk.beans;

import com.wk.actor.IActor;
import com.wk.cache.RWCache;
import com.wk.cache.RWHashCache;
import com.wk.db.DBName;
import com.wk.db.DBRecordHandleImpl;
import com.wk.db.DBRecordHandler;
import com.wk.db.DBService;
import com.wk.db.DBSource;
import com.wk.db.DaoService;
import com.wk.db.EntityDao;
import com.wk.db.MethodCacheControl;
import com.wk.db.Query;
import com.wk.ftp.FTPService;
import com.wk.ftp.Ftp;
import com.wk.lang.MBean;
import com.wk.lang.New;
import com.wk.lang.Prototype;
import com.wk.lang.ProviderScope;
import com.wk.lang.Remote;
import com.wk.lang.Singleton;
import com.wk.lang.SystemException;
import com.wk.lang.ThreadLocalScope;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.net.ClientCommManager;
import com.wk.net.CommManagers;
import com.wk.net.Msg;
import com.wk.outsystem.RemoteServiceGenerator;
import com.wk.resource.ResourceManager;
import com.wk.resource.impl.ResourceManagerImpl;
import com.wk.threadpool.ThreadDispatch;
import com.wk.threadpool.ThreadDispatchImpl;
import com.wk.threadpool.ThreadPool;
import com.wk.util.BeanClone;
import com.wk.util.BeanCopier;
import com.wk.util.BeanCopy;
import com.wk.util.DeepBeanCopier;
import com.wk.util.MBeanUtil;
import com.wk.util.StringUtil;

class BuiltinModule extends Module {
    /**
     * The one shared instance returned by get(); the private constructor keeps other code from
     * creating more.
     */
    private static final BuiltinModule module = new BuiltinModule();
    private BuiltinModule() {
    }
    public static Module get() {
        return module;
    }
    /**
     * Attachment name under which DataSourceListener stores the resolved data-source name on a
     * context.
     */
    private static final String DBSOURCE_KEY = "dbsource";
    static String getDbsource(InjectorContext<?> context) {
        return (String)context.getAttachment(DBSOURCE_KEY);
    }
    static class DataSourceListener implements ContextListener {
        public void onCreate(InjectorContext<?> context) {
            Key<?> key = context.getKey();
            //check @DBName on key, then on class
            DBName ds = key.getAnnotation(DBName.class);
            // The key annotation takes precedence; the class annotation is only a fallback.
            if (ds == null) ds = key.getFromClass().getAnnotation(DBName.class);
            if (ds != null) {
                String dbsource = ds.value();
                // An empty @DBName value counts as absent, so it falls through to inheritance
                // instead of selecting the empty-name source.
                if (dbsource.length() > 0) {
                    //add dbsource to contextMap
                    context.setAttachment(DBSOURCE_KEY, dbsource);
                    return;
                }
            }

            // Inheriting from the parent lets nested injections reuse the data source chosen by
            // the enclosing context.
            InjectorContext<?> parent = context.getParent();
            if (parent == null) {
                context.setAttachment(DBSOURCE_KEY, "");
            }else {
                context.setAttachment(DBSOURCE_KEY, parent.getAttachment(DBSOURCE_KEY));
            }
        }
    }
    
    /**
     * Builds a DAO from the DBSource named by the context's attachment. An EntityDao key must
     * carry exactly one type argument, the entity class, which selects the entity DAO; any other
     * key class goes to getDao unchanged. When the key class is concrete, the bean is also passed
     * to the context's injector so its own dependencies are filled in.
     */
    private static <T> T createDao(final InjectorContext<T> context) {
        final Key<T> key = context.getKey();
        Class<T> from = key.getFromClass();
        String dbsource = getDbsource(context);
        
        T bean;
        if (from == EntityDao.class) {
            TypeLiteral<?>[] targs = key.getTypeArguments();
            // Zero or several type arguments, such as a raw EntityDao field, name no entity, so
            // this fails with the declaring class and, for fields, the field as scene.
            if (targs != null && targs.length == 1) {
                Class<?> entity = targs[0].getRawType();
                bean = (T)DBSource.get(dbsource).getEntityDao(entity);
            }else {
                throw new SystemException("SYS_INJECT_NO_ENTITY_CLASS_IN_FIELD").
                        addScene("Class", key.getWhere()).
                        addScene(key.isField(), "Field", key.getField());
            }
        }else {
            bean = DBSource.get(dbsource).getDao(from);
        }
        // Only concrete key classes are handed to the injector; for interface keys the bean is
        // returned exactly as DBSource built it.
        if (!from.isInterface()){
            Injector injector = context.getInjector();
            injector.inject(context, bean);
        }
        return bean;
    }
    /**
     * Component provider bound to the DaoService and Query annotations; it delegates to createDao
     * and reports singleton scope.
     */
    public static class DaoProvider<T> implements ComponentProvider<T> {
        public T get(InjectorContext<T> context) {
            return createDao(context);
        }

        public Scope getScope(TypeLiteral<T> type) {
            return Scopes.SINGLETON;
        }
    }
    /**
     * Component provider for DBService: asks the resolved DBSource for a service of the key's
     * class, passing the key's params and true, then injects into the bean when the class is
     * concrete, as createDao does.
     */
    static class DBServiceProvider<T> implements ComponentProvider<T> {
        public T get(InjectorContext<T> context) {
            final Key<T> key = context.getKey();
            Class<T> from = key.getFromClass();
            String dbsource = getDbsource(context);
            T bean = DBSource.get(dbsource).getDBService(from, key.params, true);

            if (!from.isInterface()){
                Injector injector = context.getInjector();
                injector.inject(context, bean);
            }
            return bean;
        }

        public Scope getScope(TypeLiteral<T> type) {
            return Scopes.SINGLETON;
        }
    }
    static class ParentProvider<T> implements ComponentProvider<T> {
        @SuppressWarnings("unchecked")
        public T get(InjectorContext<T> context) {
            Key<T> key = context.getKey();
            Class<T> from = key.getFromClass();
            //check @Parent on component itself
            Parent parent = (Parent)key.getComponentAnnotation();
            if (parent == null) {
                //check @Parent on key
                parent = key.getAnnotation(Parent.class);
                if (parent == null) {
                    //check @Parent on class
                    parent = from.getAnnotation(Parent.class);
                }
            }
            boolean force = false;
            if (parent != null) {
                force = parent.force();
            }
            Object obj = context.getParentObject();
            if (force && obj == null) 
                throw new SystemException("SYS_PARENT_MUST_BE_NON_NULL").addScene("Class", from);
            // isInstance is false for null, so a null parent without force also reaches this
            // branch and ends up returned as null.
            if (!from.isInstance(obj)) {
                if (force)
                    throw new SystemException("SYS_PARENT_OBJECT_TYPE_MISMATCH").
                            addScene("ParentClass", obj.getClass()).
                            addScene("ExpectClass", from);
                else {
                    obj = null;
                }
            }
            return (T)obj;
        }

        public Scope getScope(TypeLiteral<T> type) {
            return Scopes.SINGLETON;
        }
    }
    static class MBeanProvider<T> implements ComponentProvider<T> {
        @SuppressWarnings("unchecked")
        public T get(InjectorContext<T> context) {
            Key<T> key = context.getKey();
            Class<T> from = key.getFromClass();
            T bean;
            if (MBeanUtil.isMBeanClass(from)) {
                try {
                    // Constructor failures are wrapped in a SystemException carrying the class as
                    // scene.
                    bean = from.newInstance();
                } catch (Exception e) {
                    throw new SystemException("SYS_GEN_CREATE_MBEAN", e).addScene("Class", from);
                }
            }else {
                bean = (T)MBeanUtil.createMBeanFrom(from);
            }
            Injector injector = context.getInjector();
            injector.inject(context, bean);
            
            MBean mbeaninfo = (MBean)key.getComponentAnnotation();
            if (mbeaninfo == null) {
                mbeaninfo = key.getAnnotation(MBean.class);
                if (mbeaninfo == null) 
                    mbeaninfo = from.getAnnotation(MBean.class);
            }
            String type = null;
            String name = null;
            if (mbeaninfo != null) {
                type = mbeaninfo.type();
                name = mbeaninfo.name();
            }
            // An absent or empty type falls back to the class's fully qualified name; name may
            // stay null.
            if (type == null || type.length() == 0)
                type = from.getName();
            MBeanUtil.registerMBean(bean, type, name);
            return bean;
        }

        public Scope getScope(TypeLiteral<T> type) {
            return Scopes.SINGLETON;
        }
    }
    static class RemoteProvider<T> implements ComponentProvider<T> {
        public T get(InjectorContext<T> context) {
            Key<T> key = context.getKey();
            Class<T> from = key.getFromClass();
            String name = null;
            Remote rmt = (Remote)key.getComponentAnnotation();
            if (rmt == null) rmt = key.getAnnotation(Remote.class);
            if (rmt != null) name = rmt.value();
            return RemoteServiceGenerator.get(name, from);
        }

        public Scope getScope(TypeLiteral<T> type) {
            return Scopes.SINGLETON;
        }
    }
    
    @Override
    public void configure() {
        // Maps each scope annotation to a scope; New is a second annotation for the prototype
        // scope alongside Prototype.
        bindScope(Singleton.class, Scopes.SINGLETON);
        bindScope(Prototype.class, Scopes.PROTOTYPE);
        bindScope(New.class, Scopes.PROTOTYPE);
        bindScope(ThreadLocalScope.class, Scopes.THREADLOCAL);
        bindScope(ProviderScope.class, Scopes.PROVIDERSCOPE);
        
        // DBSource is registered with addImmutableClass here, and String with five boxed types
        // below.
        addImmutableClass(DBSource.class);
        
        addImmutableClass(String.class);
        addImmutableClass(Integer.class);
        addImmutableClass(Short.class);
        addImmutableClass(Double.class);
        addImmutableClass(Float.class);
        addImmutableClass(Boolean.class);
        
        // Registered before the bindings that read the "dbsource" attachment: the DAO, DBService
        // and DBSource providers.
        addContextListener(new DataSourceListener());
        
        // Binds annotation types to component provider classes; DaoService and Query share
        // DaoProvider.
        bindComponent(DaoService.class, DaoProvider.class);
        bindComponent(Query.class, DaoProvider.class);
        bindComponent(DBService.class, DBServiceProvider.class);
        bindComponent(Parent.class, ParentProvider.class);
        bindComponent(MBean.class, MBeanProvider.class);
        bindComponent(Remote.class, RemoteProvider.class);
        
        addImmutableClass(ThreadPool.class);
        // The key's inject type is the pool name, and the flag is true only for a prototype-scoped
        // key; e.g. inject type "io" with prototype scope calls getThreadPool("io", true).
        bindToProvider(ThreadPool.class, new AdvancedProvider<ThreadPool>(){
            public ThreadPool get(InjectorContext<ThreadPool> context) {
                Key<ThreadPool> key = context.getKey();
                String poolname = key.getInjectType();
                return ThreadPool.getThreadPool(poolname, key.getScope() == Scopes.PROTOTYPE);
            }
            public Scope getScope() {
                return Scopes.SINGLETON;
            }
        });
        
        // RWCache requests are served by RWHashCache.
        bind(RWCache.class, RWHashCache.class);
        
        // Returns the DBSource for the name resolved by DataSourceListener, the empty name for
        // contexts where none was found.
        bindToProvider(DBSource.class, new AdvancedProvider<DBSource>(){
            public DBSource get(InjectorContext<DBSource> context) {
                return DBSource.get(getDbsource(context));
            }
            public Scope getScope() {
                return Scopes.SINGLETON;
            }
        });
        bindToProvider(ResourceManager.class, new AdvancedProvider<ResourceManager>(){
            public ResourceManager get(InjectorContext<ResourceManager> context) {
                return ResourceManagerImpl.getInstance();
            }
            public Scope getScope() {
                return Scopes.SINGLETON;
            }
        });
        // Injecting Injector yields the injector resolving the current context.
        bindToProvider(Injector.class, new AdvancedProvider<Injector>(){
            public Injector get(InjectorContext<Injector> context) {
                return context.getInjector();
            }
            public Scope getScope() {
                return Scopes.SINGLETON;
            }
        });
        // The inject type string selects the MethodCacheControl.
        bindToProvider(MethodCacheControl.class, new AdvancedProvider<MethodCacheControl>(){
            public MethodCacheControl get(InjectorContext<MethodCacheControl> context) {
                Key<MethodCacheControl> key = context.getKey();
                String type = key.getInjectType();
                return MethodCacheControl.get(type);
            }
            public Scope getScope() {
                return Scopes.SINGLETON;
            }
        });
        // Prototype scoped. An empty inject type names the log after the class where the injection
        // occurs (the key's where), and that class must be non-null; any other inject type string
        // is used as the log name directly.
        bindToProvider(Log.class, new AdvancedProvider<Log>(){
            public Log get(InjectorContext<Log> context) {
                Key<Log> key = context.getKey();
                String type = key.getInjectType();
                if (type.equals("")) {
                    Class<?> where = key.getWhere();
                    if (where == null) {
                        throw new SystemException("SYS_INJECT_LOG_WITH_NULL_CLASS");
                    }
                    return LogFactory.getLog(where);
                }else {
                    return LogFactory.getLog(type);
                }
            }
            public Scope getScope() {
                return Scopes.PROTOTYPE;
            }
        });
        // Anonymous TypeLiteral subclass, the usual way to capture a generic type at runtime.
        TypeLiteral<ClientCommManager> ccmanager_key = new
        TypeLiteral<ClientCommManager>(){};
        // Needs exactly two type arguments, the message class then the response actor class, plus
        // a non-empty inject type as the comm name; e.g. ClientCommManager<M, A> with inject type
        // "c" calls getClientCommManager("c", M, A). Zero or a wrong count of arguments, or a
        // missing name, each throw their own error.
        bindToProvider(ccmanager_key, new AdvancedProvider<ClientCommManager>(){

            @SuppressWarnings("unchecked")
            public ClientCommManager get(InjectorContext<ClientCommManager> context) {
                Key<ClientCommManager> key = context.getKey();
                TypeLiteral<?>[] params = key.getTypeArguments();
                if (params == null || params.length == 0) {
                    throw new SystemException("SYS_INJECT_CLIENT_CONNECTION_MANAGER_NO_GENERIC_TYPES");
                }else {
                    if (params.length != 2) {

                        throw new SystemException("SYS_INJECT_CLIENT_CONNECTION_MANAGER_MUST_HAVE_TWO_GENERIC_TYPE_ARGUMENTS");
                    }
                    String comm_name = key.getInjectType();
                    if (StringUtil.isEmpty(comm_name))
                        throw new SystemException("SYS_INJECT_CLIENT_CONNECTION_MANAGER_MUST_SPECIFY_COMM_NAME");
                    Class<? extends Msg> msg_clazz = (Class<? extends Msg>)params[0].getRawType();
                    Class<? extends IActor> resp_actor_clazz = (Class<? extends IActor>)params[1].getRawType();
                    return CommManagers.getClientCommManager(comm_name, msg_clazz, resp_actor_clazz);
                }
            }

            public Scope getScope() {
                return Scopes.SINGLETON;
            }
        });
        
        // BeanClone takes one type argument, the class to clone; BeanCopier and DeepBeanCopier
        // below take two, source then target.
        TypeLiteral<BeanClone> bc_key = new TypeLiteral<BeanClone>(){};
        
        bindToProvider(bc_key, new AdvancedProvider<BeanClone>(){

            public BeanClone get(InjectorContext<BeanClone> context) {
                Key<BeanClone> key = context.getKey();
                TypeLiteral<?>[] params = key.getTypeArguments();
                if (params == null || params.length == 0) {
                    throw new SystemException("SYS_INJECT_BEANCOPY_NO_GENERIC_TYPES");
                }else {
                    if (params.length != 1) {
                        throw new SystemException("SYS_INJECT_BEANCOPY_NO_GENERIC_TYPES_UNMATCH");
                    }
                    Class<?> type = params[0].getRawType();
                    return BeanCopy.getBeanClone(type);
                }
            }

            public Scope getScope() {
                return Scopes.SINGLETON;
            }});
        
        // Source class first, target second; the pair selects the copier from BeanCopy.
        TypeLiteral<BeanCopier> bcp_key = new TypeLiteral<BeanCopier>(){};
        
        bindToProvider(bcp_key, new AdvancedProvider<BeanCopier>(){

            public BeanCopier get(InjectorContext<BeanCopier> context) {
                Key<BeanCopier> key = context.getKey();
                TypeLiteral<?>[] params = key.getTypeArguments();
                if (params == null || params.length == 0) {
                    throw new SystemException("SYS_INJECT_BEANCOPY_NO_GENERIC_TYPES");
                }else {
                    if (params.length != 2) {
                        throw new SystemException("SYS_INJECT_BEANCOPY_NO_GENERIC_TYPES_UNMATCH");
                    }
                    Class<?> from = params[0].getRawType();
                    Class<?> to = params[1].getRawType();
                    return BeanCopy.getBeanCopier(from, to);
                }
            }

            public Scope getScope() {
                return Scopes.SINGLETON;
            }});
        
        TypeLiteral<DeepBeanCopier> dbcp_key = new TypeLiteral<DeepBeanCopier>(){};
        
        // Same two-argument rule as BeanCopier, with its own error codes, returning BeanCopy's
        // deep copier.
        bindToProvider(dbcp_key, new AdvancedProvider<DeepBeanCopier>(){

            public DeepBeanCopier get(InjectorContext<DeepBeanCopier> context) {
                Key<DeepBeanCopier> key = context.getKey();
                TypeLiteral<?>[] params = key.getTypeArguments();
                if (params == null || params.length == 0) {
                    throw new SystemException("SYS_INJECT_DEEP_BEANCOPY_NO_GENERIC_TYPES");
                }else {
                    if (params.length != 2) {
                        throw new SystemException("SYS_INJECT_DEEP_BEANCOPY_NO_GENERIC_TYPES_UNMATCH");
                    }
                    Class<?> from = params[0].getRawType();
                    Class<?> to = params[1].getRawType();
                    return BeanCopy.getDeepBeanCopier(from, to);
                }
            }

            public Scope getScope() {
                return Scopes.SINGLETON;
            }});
        
        
        // Exactly one type argument, whose raw class is passed to ThreadDispatchImpl.getHandler;
        // unlike the record-handler binding below, this one reports prototype scope.
        bindToProvider(ThreadDispatch.class, new AdvancedProvider<ThreadDispatch>() {
			@Override
			public ThreadDispatch get(InjectorContext<ThreadDispatch> context) {
                Key<ThreadDispatch> key = context.getKey();
                TypeLiteral<?>[] params = key.getTypeArguments();
                if (params == null || params.length == 0) {
                    throw new SystemException("SYS_INJECT_THREAD_DISPATCH_HANDLE_NO_GENERIC_TYPES");
                }else {
                    if (params.length != 1) {
                        throw new SystemException("SYS_INJECT_THREAD_DISPATCH_HANDLE_MORE_GENERIC_TYPES_UNMATCH");
                    }
                    Class<?> bcls = params[0].getRawType();
                    return ThreadDispatchImpl.getHandler(bcls);
                }
			}

			@Override
			public Scope getScope() {
				return Scopes.PROTOTYPE;
			}
        });
        // Exactly one type argument selects the record handler from DBRecordHandleImpl; reports
        // singleton scope.
        bindToProvider(DBRecordHandler.class, new AdvancedProvider<DBRecordHandler>() {
			@Override
			public DBRecordHandler get(InjectorContext<DBRecordHandler> context) {
                Key<DBRecordHandler> key = context.getKey();
                TypeLiteral<?>[] params = key.getTypeArguments();

                if (params == null || params.length == 0) {
                    throw new SystemException("SYS_INJECT_DBRECORD_HANDLE_NO_GENERIC_TYPES");
                }else {
                    if (params.length != 1) {
                        throw new SystemException("SYS_INJECT_DBRECORD_HANDLE_MORE_GENERIC_TYPES_UNMATCH");
                    }
                    Class<?> bcls = params[0].getRawType();
                    return DBRecordHandleImpl.getDBRecordHandler(bcls);
                }
			}
			@Override
			public Scope getScope() {
				return Scopes.SINGLETON;
			}
        });
        
        // The inject type names the FTP server; null or empty throws instead of picking a default.
        // Reports prototype scope.
        bindToProvider(Ftp.class, new AdvancedProvider<Ftp>(){
            public Ftp get(InjectorContext<Ftp> context) {
                Key<Ftp> key = context.getKey();
                String ftpServerName = key.getInjectType();
                if (ftpServerName != null && !ftpServerName.equals(""))
                	return FTPService.getFTP(ftpServerName);
                else
                	throw new SystemException("SYS_INJECT_FTP_HANDLE_NO_SERVICE_NAME");
            }
            public Scope getScope() {
                return Scopes.PROTOTYPE;
            }
        });
    }
}
