/*
 * Builds and caches an implementation object for each class or interface annotated with @Query. On
 * the first get() for a type, the cache calls genEntityImpl. genEntityImpl uses ClassCreator to
 * generate a class that implements or extends the type. The generated class supplies a dbsource
 * field and a getSession() method when they are missing, and one field and one method per abstract
 * query method. All field initializations are gathered into a generated constructor that takes a
 * DBSource. That constructor is then invoked reflectively with this manager's dbsource. Only
 * select, count and page methods are accepted.
 */
package com.wk.db;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.Class2;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.ClassUtil;
import com.wk.util.Method2;
import com.wk.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The manager to manage Query class that is defined by user.
 * The implemented class will be generated automatically.
 */
class QueryManager extends GeneratorBase {
    private static final Log logger = LogFactory.getLog();

    private class QueryObjectCreator implements CacheObjectCreator<Class<?>, Object> {
        public Object create(Class<?> t) {
            return genEntityImpl(t);
        }
    }

    private final CacheObjectCreator<Class<?>, Object> QUERY_OBJECT_CREATOR = new QueryObjectCreator();
    /**
     * On a miss, the cache calls QueryObjectCreator, so each class is generated once per
     * QueryManager and later calls return the same instance.
     */
    private final Cache<Class<?>, Object> cache = new HashCache<Class<?>, Object>(QUERY_OBJECT_CREATOR);

    QueryManager(DBSource dbsource) {
        super(dbsource);
    }

    private Object genEntityImpl(Class<?> t) {
        Class2 query = Class2.get(t);
        if (ClassUtil.getAnnotation(t, Query.class) == null) {
            throw new DBException("SYS_DB_NO_QUERY_ANNOTATION").addScene("Class", query);
        }

        // In this constructor template, @ClassName, @FieldInitialize and @DaoField are replaced
        // once all methods have been processed.
        String cons = "public @ClassName(com.wk.db.DBSource dbsource) {\n"
            + "    this.dbsource = dbsource;\n"
            + "@FieldInitialize\n"
            + "@DaoField}\n";
        String dbsource_field = "private final com.wk.db.DBSource dbsource;\n";
        String get_session_str = "public com.wk.db.Session getSession() {\n"
            + "    return dbsource.openSession();\n"
            + "}\n";
        String clsName = ClassNameGenerator.getImplClassName(t);
        ClassCreator ci = new ClassCreator();
        ci.setClassName(clsName);
        // An interface is implemented. Any other type is extended, so its non-abstract methods are
        // inherited unchanged.
        if (query.isInterface())
            ci.addInterface(t);
        else
            ci.setSuperClass(t);

        // check whether member field 'dbsource' has been defined
        if (ClassUtil.getField(t, "dbsource", true) == null) {
            // The generated constructor assigns this.dbsource, so the field is added only when the
            // type lacks one.
            ci.addField(dbsource_field);
        }


        // check whether method 'getSession' has been defined
        Method get_session_method = ClassUtil.getExactMethod(t, "getSession");
        // A generated getSession() opens a session from dbsource. It is added when the type has no
        // such method or only an abstract one.
        if (get_session_method == null || ClassUtil.isAbstract(get_session_method)) {
            ci.addMethod(get_session_str);
        }

        // the constructor with 'DBSource' parameter should not be defined in the base class
        if (ClassUtil.getExactConstructor(t, DBSource.class) != null) {
            // The generated class declares its own DBSource constructor, so the base type must not
            // have one.
            throw new DBException("SYS_DB_CANNOT_DEFINE_CONSTRUCTOR_WITH_DBSOURCE_PARAM").addScene("Class", t);
        }

        // methods
        Method2[] methods = query.getDeclaredMethods();
        StringBuilder sbfield = new StringBuilder(256);
        // The method index i is passed to the field and method generators, so each method gets its
        // own generated SQL field.
        for (int i = 0; i < methods.length; ++i) {
            Method2 method = methods[i];
            // skip non-abstract methods and getSession
            if (!method.isAbstract() || "getSession".equals(method.getName()))
                continue;

            // Every abstract method needs a SqlParam annotation, SQL that resolves from it, and a
            // known method type. Otherwise generation stops with the offending class and method
            // name.
            SqlParam sqlparam = AnnotationUtil.getSqlParam(method);
            if (sqlparam == null) {
                throw new DBException("SYS_DB_QUERY_NO_SQLPARAM").addScene("MethodClass", method.getDeclaringClass()).addScene("MethodName", method.getName());
            }
            SqlInfo nsql = getSql(sqlparam);
            if (nsql == null) {
                throw new DBException("SYS_DB_QUERY_NO_SQL").addScene("MethodClass", method.getDeclaringClass()).addScene("MethodName", method.getName());
            }

            SqlType type = getMethodType(method, sqlparam);
            if (type == SqlType.UNKNOWN) {
                throw new DBException("SYS_DB_UNKNOWN_METHOD_TYPE").addScene("MethodClass", method.getDeclaringClass()).addScene("MethodName", method.getName());
            }

            // Write statements are rejected because this manager only generates read methods.
            if ((type == SqlType.INSERT) || (type == SqlType.UPDATE)
                || (type == SqlType.DELETE)) {
                throw new DBException("SYS_DB_QUERY_MANAGER_UNSUPPORTTED_METHOD_TYPE")
                    .addScene("MethodClass", method.getDeclaringClass())
                    .addScene("MethodName", method.getName());
            }

            String field_define = genSqlFieldDefine(nsql, i, sqlparam);
            ci.addField(field_define);
            // The field's initialization code is collected here and inserted into the constructor
            // at @FieldInitialize.
            sbfield.append(genSqlFieldInitialize(nsql, i, sqlparam));

            String method_str = genMethod(method, i, type, sqlparam);
            ci.addMethod(method_str);
        }

        // generate constructor
        ci.addConstructor(StringUtil.replace(cons,
            new String[]{"@ClassName", "@FieldInitialize", "@DaoField"},
            new String[]{StringUtil.lastPart(clsName), sbfield.toString(),
            getDaoFieldString(query)}));

        try {
            // Any failure while compiling, looking up the constructor or instantiating is wrapped
            // in a SystemException that names the query class.
            Class clazz = ci.makeClass(t);
            Constructor con = clazz.getConstructor(DBSource.class);
            return con.newInstance(this.dbsource);
        } catch (Exception e) {
            throw new SystemException("SYS_GEN_QUERY_IMPL", e)
                .addScene("QueryClass", query);
        }
    }

    private static String genMethod(Method2 method, int index, SqlType type, SqlParam sqlparam) {
        // Select, count and page methods have their return type checked, and are then generated
        // against the entity class taken from the method's annotations. Other types end in a
        // DBException.
        if (type == SqlType.SELECT || type == SqlType.COUNT || type == SqlType.PAGE) {
            // check return type
            checkQueryReturnType(method, type);

            Class entity = AnnotationUtil.getEntityClass(method);
            return genQueryMethodDirect(method, entity, method.getName(), index, sqlparam, type);
        } else {
            throw new DBException("SYS_DB_UNREACHABLE_CODE");
        }
    }

    /**
     * The cast is unchecked. The cached object was generated to implement or extend t.
     */
    public <T> T get(Class<T> t) {
        return (T)cache.get(t);
    }
}
