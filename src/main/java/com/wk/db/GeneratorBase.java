/*
 * Builds Java source text, as strings, for the methods and fields of generated DAO classes, and
 * checks each DAO method's signature while doing so. A method's SqlParam is first resolved to SQL
 * text by getSql, classified by getMethodType and, for queries, validated by checkQueryReturnType.
 * The gen* methods then fill text templates whose @Placeholders are swapped with
 * StringUtil.replace, producing bodies that call a session, the entity DAO's superclass helpers,
 * or caches. Declarations name parameters arg1..argN and every body helper relies on that
 * numbering. Fields named from an index, such as f$sqlt3, link a generated SQLTemplate field to
 * the bodies that use it. The only instance state is dbsource; the helpers are static.
 */
package com.wk.db;

import com.wk.lang.EIterable;
import com.wk.lang.EIterator;
import com.wk.util.BeanProperty;
import com.wk.util.BeanUtil;
import com.wk.util.Class2;
import com.wk.util.ClassUtil;
import com.wk.util.Field2;
import com.wk.util.GeneralKey;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.KeyFactory;
import com.wk.util.PrimitiveUtil;
import com.wk.util.StringUtil;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * <b>*本类只供软件内部使用，请勿在外部使用*</b>
 *
 */
abstract class GeneratorBase {

    /**
     * Source whose database type getSql checks to pick DB2 or Oracle variants of a statement.
     */
    protected final DBSource dbsource;

    /**
     * Stores the source unchanged; nothing here checks it for null, and getSql dereferences it.
     */
    GeneratorBase(DBSource dbsource) {
        this.dbsource = dbsource;
    }

    /**
     * The DAOs this generator made. Only DaoManager makes DAOs; Query and DBService generators
     * have none.
     */
    public Iterator<EntityDao> eachDao() {
        // A new empty iterator, so callers can loop over the result without a null check.
        return java.util.Collections.emptyIterator();
    }

    /**
     * Emits one assignment line per declared field that AnnotationUtil marks as a DAO, in
     * getDeclaredFields order; the result is empty when there are none. The lines expect a
     * variable named dbsource where they are pasted. Example: a field orders of type EntityDao
     * annotated with entity com.x.Order yields "    orders =
     * (com.wk.db.EntityDao)dbsource.getEntityDao(com.x.Order.class);" followed by a newline.
     */
    protected static String getDaoFieldString(Class2 dao) {
        // Four placeholders, filled per field below; the cast uses the field's declared type while
        // the lookup uses the DAO or entity class.
        String fstr = "    @FieldName = (@FieldType)dbsource.@GetDao(@DaoType.class);\n";

        StringBuilder sb = new StringBuilder(64);
        Field2[] fields = dao.getDeclaredFields();
        for (Field2 field : fields) {
            if (AnnotationUtil.isDao(field)) {
                String dao_type, get_dao_string;
                Class type = field.getType();
                // A plain EntityDao field gives no entity by its type, so the entity must come
                // from its annotation and the lookup goes through getEntityDao; any other DAO type
                // is fetched by its own class with getDao.
                if (type == EntityDao.class) {
                    Class entity = AnnotationUtil.getEntityClass(field);
                    // Without an entity class the getEntityDao call could not be written, so
                    // generation stops here with the DAO class and field attached.
                    if (entity == null) {
                        throw new DBException("SYS_DB_NO_ENTITY_CLASS_IN_FIELD")
                            .addScene("DaoClass", dao)
                            .addScene("Field", field);
                    }
                    get_dao_string = "getEntityDao";
                    dao_type = entity.getName();
                } else {
                    get_dao_string = "getDao";
                    dao_type = type.getName();
                }
                sb.append(StringUtil.replace(fstr,
                        new String[] { "@FieldName", "@FieldType", "@DaoType", "@GetDao" },
                        new String[] { field.getName(), type.getName(), dao_type, get_dao_string }));
            }
        }
        return sb.toString();
    }

    /**
     * Resolves the SQL for one method in a fixed order: the DB2 or Oracle variant when the source
     * is that database, then the generic sql text, then a named statement from SQLManager. Inline
     * text keeps the dynamic flag from sqlparam; a named statement comes back as SQLManager's own
     * SqlInfo. Returns null only when no inline text and no name are given.
     */
    protected SqlInfo getSql(SqlParam sqlparam) {
        //自动跟据数据库类型转换SQL语句
        String sql = "";
        if (dbsource.isDB2())
            sql = sqlparam.db2sql();
        else if (dbsource.isOracle())
            sql = sqlparam.oraclesql();
        // An empty database-specific variant, or a source that is neither DB2 nor Oracle, falls
        // back to the generic text.
        if (StringUtil.isEmpty(sql))
            sql = sqlparam.sql();
        if (!StringUtil.isEmpty(sql))
            return new SqlInfo(sql, sqlparam.dynamic());
        //通过sqlname判断SQL语句
        String sqlname = sqlparam.sqlname();
        // A name that is given but not registered is an error, not a null, so a misspelt name
        // fails at generation time.
        if (!StringUtil.isEmpty(sqlname)) {
            SqlInfo nsql = SQLManager.get(sqlname);
            if (nsql != null)
                return nsql;
            DBException ex = new DBException("SYS_DB_SQL_NOT_EXIST");
            ex.addScene("SqlName", sqlname);
            throw ex;
        }
        // Callers such as getMethodType read null as "no SQL", which leaves the type undecided by
        // the SQL.
        return null;
    }
    
    //返回SQL语句的类型
    protected SqlType getMethodType(com.wk.util.Method2 method, SqlParam sqlparam) {
        SqlType type = sqlparam.type();

        if (type == SqlType.UNKNOWN) {
            type = getMethodTypeFromName(method.getName());
            SqlType type_from_sql = SqlType.UNKNOWN;
            // getSql may throw here for an unknown sqlname, so a bad name fails even when the type
            // could be told from the method name.
            SqlInfo nsql = getSql(sqlparam);
            if (nsql != null)
                type_from_sql = getMethodTypeFromSql(nsql.sql);

            // A data-changing keyword in the SQL always beats the name.
            if (type_from_sql == SqlType.INSERT || type_from_sql == SqlType.DELETE || type_from_sql == SqlType.UPDATE)
                type = type_from_sql;
            else if (type_from_sql == SqlType.SELECT) {
                //当是查询语句时用方法名判断查询类型:SELECT、PAGE
                if (type == SqlType.UNKNOWN || type == SqlType.COUNT) //SELECT、PAGE时不覆盖
                    type = type_from_sql;
            }
            // Only when neither name nor SQL decided does the presence of an update set or a query
            // set pick UPDATE or SELECT; with neither the result stays UNKNOWN.
            if (type == SqlType.UNKNOWN) {
                //根据用户输入的查询字段和修改字段进行判断
                if (!StringUtil.isEmpty(sqlparam.updateSet()))
                    type = SqlType.UPDATE;
                else if (!StringUtil.isEmpty(sqlparam.querySet()))
                    type = SqlType.SELECT;
            }
        }
        // Runs for explicit and inferred PAGE alike; the return type must be exactly List, so
        // ArrayList or any iterator type is refused here.
        if (type == SqlType.PAGE) {
            if (method.getReturnType() != List.class) {
                throw new DBException("SYS_DB_PAGE_QUERY_ONLY_RETURN_LIST_TYPE")
                    .addScene("DaoClass", method.getDeclaringClass().getClazz())
                    .addScene("ReturnType", method.getReturnType().getName())
                    .addScene("MethodName", method.getName());
            }
        }

        return type;
    }

    /**
     * Case-sensitive prefix test, so "Get..." is UNKNOWN and any name starting with "add", such as
     * addressOf, counts as INSERT. Prefixes are tried in the order written.
     */
    private static SqlType getMethodTypeFromName(String name) {
        if (name.startsWith("get")
                || name.startsWith("find")
                || name.startsWith("list")
                || name.startsWith("query")
                || name.startsWith("iterator")
                || name.startsWith("iterable"))
            return SqlType.SELECT;
        else if (name.startsWith("count"))
            return SqlType.COUNT;
        else if (name.startsWith("page"))
            return SqlType.PAGE;
        else if (name.startsWith("update"))
            return SqlType.UPDATE;
        else if (name.startsWith("delete"))
            return SqlType.DELETE;
        else if (name.startsWith("insert") || name.startsWith("add"))
            return SqlType.INSERT;
        else
            return SqlType.UNKNOWN;
    }

    /**
     * Lowercases but does not trim, so SQL with leading whitespace or a leading comment gives
     * UNKNOWN.
     */
    protected static SqlType getMethodTypeFromSql(String sql) {
        if (sql == null)
            return SqlType.UNKNOWN;
        sql = sql.toLowerCase();
        if (sql.startsWith("select"))
            return SqlType.SELECT;
        else if (sql.startsWith("update"))
            return SqlType.UPDATE;
        else if (sql.startsWith("delete"))
            return SqlType.DELETE;
        else if (sql.startsWith("insert"))
            return SqlType.INSERT;
        else
            return SqlType.UNKNOWN;
    }

    /**
     * True for the boxed Integer, Double and Long, String, the three Ja date and time classes, and
     * any EnumValue type; primitives such as int.class are never matched.
     */
    protected static boolean isSimpleObjectType(Class clazz) {
        if (clazz == Integer.class
                || clazz == Double.class
                || clazz == Long.class
                || clazz == String.class
                || clazz == JaDate.class
                || clazz == JaTime.class
                || clazz == JaDateTime.class
                || EnumValue.class.isAssignableFrom(clazz)) {
            return true;
        }
        return false;
    }

    /**
     * Validates a query method's return type against its SqlType and throws a DBException with the
     * DAO class, return type and method name on a mismatch. COUNT allows int, long or double in
     * primitive or boxed form, or String; float is not among them. List and iterator returns need
     * an element type that is either a listed scalar or a class from a non-bootstrap loader that
     * is not an EnumValue.
     */
    protected static void checkQueryReturnType(com.wk.util.Method2 method, SqlType type) {
        Class raw_clazz = method.getReturnType();

        if (type == SqlType.COUNT) {
            if (raw_clazz == int.class
                    || raw_clazz == Integer.class
                    || raw_clazz == double.class
                    || raw_clazz == Double.class
                    || raw_clazz == long.class
                    || raw_clazz == Long.class
                    || raw_clazz == String.class) {
            } else {
                throw new DBException("SYS_DB_UNSUPPORTTED_RETURN_TYPE_FOR_COUNT")
                    .addScene("DaoClass", method.getDeclaringClass().getClazz())
                    .addScene("ReturnType", raw_clazz)
                    .addScene("MethodName", method.getName());
            }
        } else if (isListReturnType(raw_clazz) || isIteratorReturnType(raw_clazz)) {
            // Paging returns a List, so any iterator-style return is refused for PAGE before the
            // element type is looked at.
            if (type == SqlType.PAGE && isIteratorReturnType(raw_clazz)) {
                throw new DBException("SYS_DB_PAGE_QUERY_CANNOT_RETURN_ITERATOR_TYPE")
                    .addScene("DaoClass", method.getDeclaringClass().getClazz())
                    .addScene("ReturnType", raw_clazz)
                    .addScene("MethodName", method.getName());
            }
            // The element type comes from the method's annotation, not from generics, so a List
            // without it cannot be mapped.
            Class clazz = AnnotationUtil.getEntityClass(method);
            if (clazz == null) {
                throw new DBException("SYS_DB_MUST_SPECIFY_GENERIC_TYPE_FOR_LIST_OR_ITERATOR")
                    .addScene("DaoClass", method.getDeclaringClass().getClazz())
                    .addScene("ReturnType", raw_clazz)
                    .addScene("MethodName", method.getName());
            } else if (clazz == Integer.class
                    || clazz == Double.class
                    || clazz == Long.class
                    || clazz == String.class
                    || clazz == JaDate.class
                    || clazz == JaTime.class
                    || clazz == JaDateTime.class) {
                // A page of scalars is refused; scalar lists are fine for plain queries.
                if (type == SqlType.PAGE) {
                    throw new DBException("SYS_DB_UNSUPPORTTED_RETURN_GENERIC_TYPE_FOR_PAGE")
                        .addScene("DaoClass", method.getDeclaringClass().getClazz())
                        .addScene("ReturnType", raw_clazz)
                        .addScene("ReturnGenericType", clazz)
                        .addScene("MethodName", method.getName());
                }
            } else if (clazz.getClassLoader() == null || EnumValue.class.isAssignableFrom(clazz)) {
                // A null class loader marks a bootstrap class such as Boolean, which is neither a
                // listed scalar nor a bean; EnumValue element types are refused as well.
                throw new DBException("SYS_DB_UNSUPPORTTED_RETURN_GENERIC_TYPE_FOR_PAGE_OR_LIST")
                    .addScene("DaoClass", method.getDeclaringClass().getClazz())
                    .addScene("ReturnType", raw_clazz)
                    .addScene("ReturnGenericType", clazz)
                    .addScene("MethodName", method.getName());
            }
        } else if (raw_clazz != int.class
                && raw_clazz != Integer.class
                && raw_clazz != double.class
                && raw_clazz != Double.class
                && raw_clazz != long.class
                && raw_clazz != Long.class
                && raw_clazz != String.class
                && raw_clazz != JaDate.class
                && raw_clazz != JaTime.class
                && raw_clazz != JaDateTime.class
                && raw_clazz.getClassLoader() != null) {
        }
    }

    /**
     * Declares and initialises a template field in one statement. Example: index 3, SQL select *
     * from t where n = "x", dynamic false gives final com.wk.db.SQLTemplate f$sqlt3 =
     * com.wk.db.SQLTemplate.get(dbsource, "select * from t where n = \"x\"", false);
     */
    protected static String genSqlField(SqlInfo nsql, int index, SqlParam sqlparam) {
        StringBuilder sb = new StringBuilder();
        sb.append("final com.wk.db.SQLTemplate ");
        sb.append(getSqlTemplateFieldName(index));
        sb.append(" = com.wk.db.SQLTemplate.get(dbsource, \"");
        // Double quotes are escaped so the SQL stays one Java string literal in the generated
        // code.
        sb.append(StringUtil.replace(nsql.sql, "\"", "\\\""));
        sb.append("\", ");
        sb.append(String.valueOf(nsql.dynamic));
        sb.append(");");
        return sb.toString();
    }

    /**
     * Declaration only, to pair with genSqlFieldInitialize; since the field is final, the
     * generated class must assign it exactly once in a constructor or initializer.
     */
    protected static String genSqlFieldDefine(SqlInfo nsql, int index, SqlParam sqlparam) {
        StringBuilder sb = new StringBuilder();
        sb.append("final com.wk.db.SQLTemplate ");
        sb.append(getSqlTemplateFieldName(index));
        sb.append(";");
        return sb.toString();
    }

    /**
     * Same assignment text as genSqlField without the declaration, ended with a newline so several
     * can be stacked in one constructor body.
     */
    protected static String genSqlFieldInitialize(SqlInfo nsql, int index, SqlParam sqlparam) {
        StringBuilder sb = new StringBuilder();
        sb.append(getSqlTemplateFieldName(index));
        sb.append(" = com.wk.db.SQLTemplate.get(dbsource, \"");
        sb.append(StringUtil.replace(nsql.sql, "\"", "\\\""));
        sb.append("\", ");
        sb.append(String.valueOf(nsql.dynamic));
        sb.append(");\n");
        return sb.toString();
    }

    /**
     * Boxes int, long, double, float and boolean arguments with explicit constructors so they fit
     * an Object[] or a single Object parameter; e.g. (long, "arg2") gives "new Long(arg2)". Any
     * other type, short, byte and char included, is passed through as the bare name.
     */
    private static String getWrapper(Class type, String arg) {
        if (type == int.class)
            return new StringBuilder("new Integer(").append(arg).append(")").toString();
        else if (type == long.class)
            return new StringBuilder("new Long(").append(arg).append(")").toString();
        else if (type == double.class)
            return new StringBuilder("new Double(").append(arg).append(")").toString();
        else if (type == float.class)
            return new StringBuilder("new Float(").append(arg).append(")").toString();
        else if (type == boolean.class)
            return new StringBuilder("new Boolean(").append(arg).append(")").toString();
        else
            return arg;
    }

    /**
     * Plain pass-through list, e.g. three parameters give "arg1, arg2, arg3" and none give an
     * empty string.
     */
    private static String getOriginalParamString(com.wk.util.Method2 method) {
        Class[] args = method.getParameterTypes();
        int arg_size = args.length;

        StringBuilder sb = new StringBuilder(64);
        for (int i = 0; i < arg_size; i++) {
            sb.append(new StringBuilder("arg").append(i + 1).toString());
            if (i != arg_size - 1)
                sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * Builds the key or parameter expression from every parameter: none gives "", one gives that
     * argument alone (boxed if primitive), more give an array. Example: (int, String) gives "new
     * Object[] {new Integer(arg1),arg2}".
     */
    private static String getParamArray(com.wk.util.Method2 method) {
        Class[] args = method.getParameterTypes();
        int arg_size = args.length;

        if (arg_size == 0)
            return "";
        if (arg_size == 1)
            return getWrapper(args[0], "arg1");

        StringBuilder sb = new StringBuilder(64);
        sb.append("new Object[] {");
        for (int i = 0; i < arg_size; i++) {
            sb.append(getWrapper(args[i], new StringBuilder("arg").append(i + 1).toString()));
            if (i != arg_size - 1)
                sb.append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    private static String getParamString(com.wk.util.Method2 method) {
        return getParamString(method, null, false);
    }

    private static String getParamString(com.wk.util.Method2 method, Class entity, boolean isPageQuery) {
        StringBuilder sb = new StringBuilder(128);
        addQueryParam(sb, method, entity, isPageQuery, false);
        return sb.toString();
    }

    /**
     * Appends the argument part of a session query call. For a page query whose last two
     * parameters are both int, those two are taken as offset and limit and left out of the
     * parameter array. Example: page method (String, int, int) with entity com.x.User gives "arg1,
     * com.x.User.class, arg2, arg3", preceded by ", " when add_comma is set.
     */
    private static void addQueryParam(StringBuilder sb, com.wk.util.Method2 method, Class entity,
            boolean isPageQuery, boolean add_comma) {
        Class[] args = method.getParameterTypes();

        boolean hasOffsetLimit = false;
        if (isPageQuery) {
            int len = args.length;
            // Both trailing ints are required; a page method ending in one int keeps it as an
            // ordinary SQL parameter.
            if (len >= 2 && args[len - 1] == int.class && args[len - 2] == int.class)
                hasOffsetLimit = true;
        }

        int paramsize = args.length - (hasOffsetLimit ? 2 : 0);
        StringBuilder params = new StringBuilder(64);
        if (paramsize == 1) {
            params.append(getWrapper(args[0], "arg1"));
        } else if (paramsize > 0) {
            params.append("new Object[] {");
            for (int i = 0; i < paramsize; i++) {
                params.append(getWrapper(args[i], new StringBuilder("arg").append(i + 1).toString()));
                if (i != paramsize - 1)
                    params.append(",");
            }
            params.append("}");
        }
        if (hasOffsetLimit) {
            if (paramsize > 0)
                params.append(", ");
            params.append(entity.getName());
            params.append(".class");
            params.append(", ");
            params.append(new StringBuilder("arg").append(args.length - 1).toString());
            params.append(", ");
            params.append(new StringBuilder("arg").append(args.length).toString());
        } else if (isBeanType(method, entity) && entity != null) {
            if (paramsize > 0)
                params.append(", ");
            params.append(entity.getName());
            params.append(".class");
        }

        // With no parameters and no class to pass, nothing is added, not even the comma, so the
        // call ends right after the template field.
        if (params.length() > 0) {
            if (add_comma)
                sb.append(", ");
            sb.append(params);
        }
    }

    /**
     * Writes the session method that matches the return type. Scalars map one to one, and float
     * reads a double and casts it. A return of the entity itself becomes a cast around
     * queryForBean. For lists and iterators the name is built from three parts: pageFor or
     * queryFor, the element kind, then List or Iterator. Example: a PAGE method returning a List
     * of the entity gives session.pageForBeanList. Any other type is refused.
     */
    private static void addQueryReturn(StringBuilder sb, com.wk.util.Method2 method, Class entity, SqlType stype) {
        Class type = method.getReturnType();
        if (type == int.class)
            sb.append("session.queryForInt");
        else if (type == Integer.class)
            sb.append("session.queryForInteger");
        else if (type == long.class)
            sb.append("session.queryForLong");
        else if (type == Long.class)
            sb.append("session.queryForLongObject");
        else if (type == float.class)
            sb.append("(float)session.queryForDouble");
        else if (type == double.class)
            sb.append("session.queryForDouble");
        else if (type == Double.class)
            sb.append("session.queryForDoubleObject");
        else if (type == String.class)
            sb.append("session.queryForString");
        else if (type == JaDate.class)
            sb.append("session.queryForDate");
        else if (type == JaTime.class)
            sb.append("session.queryForTime");
        else if (type == JaDateTime.class)
            sb.append("session.queryForDateTime");
        else if (type == entity) {
            // queryForBean is cast to the entity type, so the generated assignment to the
            // entity-typed retval compiles.
            sb.append('(');
            sb.append(entity.getName());
            sb.append(')');
            sb.append("session.queryForBean");
        } else if (isListReturnType(type) || isIteratorReturnType(type)) {
            sb.append("session.");
            // Only PAGE uses pageFor; COUNT and SELECT lists both use queryFor.
            sb.append(stype == SqlType.PAGE ? "pageFor" : "queryFor");
            Class generic_type = AnnotationUtil.getEntityClass(method);
            if (generic_type == Integer.class)
                sb.append("Integer");
            else if (generic_type == Long.class)
                sb.append("Long");
            else if (generic_type == Double.class)
                sb.append("Double");
            else if (generic_type == String.class)
                sb.append("String");
            else if (generic_type == JaDate.class)
                sb.append("Date");
            else if (generic_type == JaTime.class)
                sb.append("Time");
            else if (generic_type == JaDateTime.class)
                sb.append("DateTime");
            else if (generic_type == entity)
                sb.append("Bean");
            else {
                // An element type that is neither a listed scalar nor the DAO's entity has no
                // matching session method.
                throw new DBException("SYS_DB_UNSUPPORTED_RETURN_GENERIC_TYPE")
                    .addScene("EntityDao", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName())
                    .addScene("ReturnGenericType", generic_type.getName())
                    .addScene("ReturnType", type.getName());
            }
            // Any accepted non-List return, Iterable forms included, takes the Iterator suffix.
            sb.append(isListReturnType(type) ? "List" : "Iterator");
        } else {
            throw new DBException("SYS_DB_UNSUPPORTED_RETURN_TYPE")
                .addScene("EntityDao", method.getDeclaringClass().getName())
                .addScene("MethodName", method.getName())
                .addScene("ReturnType", type.getName());
        }
    }

    /**
     * Name builders shared by declaring and using code so both spell a member the same way; for
     * name "users" this gives fcc$users.
     */
    protected static String getCacheControlFieldName(String name) {
        return new StringBuilder("fcc$").append(name).toString();
    }

    /**
     * Per-method application cache field; index 2 gives fc$2.
     */
    protected static String getCacheFieldName(int index) {
        return new StringBuilder("fc$").append(index).toString();
    }

    /**
     * Index 2 gives f$sqlt2; this is the name genSqlField declares and the query and update bodies
     * call.
     */
    protected static String getSqlTemplateFieldName(int index) {
        return new StringBuilder("f$sqlt").append(index).toString();
    }

    /**
     * Update-set field passed to updateWithSqlTemp by update bodies with the same index.
     */
    protected static String getUpdateSetFieldName(int index) {
        return new StringBuilder("f$updateset").append(index).toString();
    }

    /**
     * Template used instead of f$sqlt when a replace-PK update finds the identity set.
     */
    protected static String getIdSqlTemplateFieldName(int index) {
        return new StringBuilder("f$sqltid").append(index).toString();
    }

    /**
     * Inner method name the cache wrapper calls when it has to run the query, e.g.
     * findUser_no_method_cache; String.valueOf turns a null name into "null".
     */
    protected static String getMethodNameWithoutMethodCache(String name) {
        return new StringBuilder(String.valueOf(name)).append("_no_method_cache").toString();
    }

    /**
     * Inner method name for the transaction wrapper, e.g. save_no_new_tran.
     */
    protected static String getMethodNameWithoutNewTran(String name) {
        return new StringBuilder(String.valueOf(name)).append("_no_new_tran").toString();
    }

    protected static boolean isIteratorReturnType(com.wk.util.Method2 method) {
        return isIteratorReturnType(method.getReturnType());
    }

    /**
     * Exact class match only, so an implementing or derived class is not treated as an iterator
     * return.
     */
    protected static boolean isIteratorReturnType(Class type) {
        return type == Iterator.class
                || type == DBIterator.class
                || type == Iterable.class
                || type == DBIterable.class
                || type == EIterator.class
                || type == EIterable.class;
    }

    /**
     * Exactly List or ArrayList; other List implementations do not count.
     */
    private static boolean isListReturnType(Class type) {
        return type == List.class || type == ArrayList.class;
    }

    protected static boolean isListReturnType(com.wk.util.Method2 method) {
        return isListReturnType(method.getReturnType());
    }

    protected static MethodCache getMethodCache(com.wk.util.Method2 method) {
        return method.getAnnotation(MethodCache.class);
    }

    /**
     * True only when the annotation is present and its value is a non-empty name.
     */
    protected static boolean isMethodCache(com.wk.util.Method2 method) {
        String cacheName = getMethodCacheName(method);
        return !StringUtil.isEmpty(cacheName);
    }

    protected static String getMethodCacheName(com.wk.util.Method2 method) {
        MethodCache mc = method.getAnnotation(MethodCache.class);
        return mc != null ? mc.value() : null;
    }

    /**
     * Method caching is refused for FOR UPDATE queries and for methods returning any
     * iterator-style type, with the class and method attached to the exception.
     */
    private static void checkMethodCache(com.wk.util.Method2 method, SqlParam sqlparam) {
        if (sqlparam != null && sqlparam.forUpdate()) {
            throw new DBException("SYS_DB_QUERY_METHOD_CACHE_WITH_FOR_UPDATE")
                .addScene("Class", method.getDeclaringClass())
                .addScene("Method", method);
        }
        if (GeneratorBase.isIteratorReturnType(method)) {
            throw new DBException("SYS_DB_QUERY_METHOD_CACHE_WITH_ITERATOR_RETURN_VALUE")
                .addScene("Class", method.getDeclaringClass())
                .addScene("Method", method);
        }
    }

    /**
     * Decides whether the result is read as entity beans: the return type is the entity, or a list
     * or iterator whose annotated element type is the entity.
     */
    private static boolean isBeanType(com.wk.util.Method2 method, Class entity) {
        Class type = method.getReturnType();
        if (type == entity) {
            return true;
        }
        if (isListReturnType(type) || isIteratorReturnType(type)) {
            Class generic_type = AnnotationUtil.getEntityClass(method);
            // a list of scalars is read as such, as in addQueryReturn (a DAO's entity is never one)
            if (generic_type == entity && !isScalarType(generic_type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The scalar element kinds addQueryReturn maps to named session methods.
     */
    private static boolean isScalarType(Class type) {
        return type == Integer.class || type == Long.class || type == Double.class || type == String.class
            || type == JaDate.class || type == JaTime.class || type == JaDateTime.class;
    }

    /**
     * An empty query set means every column is selected, which decides whether the cache may hold
     * the bean.
     */
    private static boolean isAllField(String[] fields) {
        return StringUtil.isEmpty(fields);
    }

    /**
     * Initial value for the generated retval so the generated code compiles for primitive returns:
     * int and long give "0", double and float give "0.0", boolean gives "false", everything else
     * gives "null".
     */
    private static String typeToDefaultValue(Class type) {
        if (type == int.class || type == long.class)
            return "0";
        else if (type == double.class || type == float.class)
            return "0.0";
        else if (type == boolean.class)
            return "false";
        else
            return "null";
    }

    /**
     * For a primary-key lookup that returns one property rather than the bean, builds the read
     * suffix appended to bean, such as ".name" for a field or ".getName()" for a getter. It is
     * given the raw querySet, not convertParams output, so the one element is looked up exactly as
     * written. The return type must accept the property's type.
     */
    private static String getGetFieldString(com.wk.util.Method2 method, String[] queryset, Class entity) {
        Class<?> field_type = method.getReturnType();
        if (queryset == null || queryset.length != 1) {
            throw new DBException("SYS_DB_QUERYSET_MUST_ONE_FIELD")
                .addScene("ClassName", method.getDeclaringClass().getName())
                .addScene("MethodName", method.getName());
        }
        BeanProperty prop = BeanUtil.getReadProperty(entity, queryset[0]);
        if (prop == null || !field_type.isAssignableFrom(prop.getType())) {
            throw new DBException("SYS_DB_QUERY_FIELD_NOT_IN_ENTITY_OR_TYPE_MISMATCH")
                .addScene("ClassName", method.getDeclaringClass().getName())
                .addScene("MethodName", method.getName())
                .addScene("QueryField", queryset[0])
                .addScene("FieldType", field_type.getName());
        }
        if (prop.isField()) {
            return new StringBuilder(".").append(prop.getName()).toString();
        } else {
            return new StringBuilder(".").append(prop.getMethod().getName()).append("()").toString();
        }
    }

    /**
     * Builds one complete query statement. Example: User findById(long) at index 1 gives
     * (com.x.User)session.queryForBean(f$sqlt1, new Long(arg1), com.x.User.class); followed by a
     * newline.
     */
    private static String getSessionQuery(com.wk.util.Method2 method, Class entity, int index, SqlType type) {
        StringBuilder buff = new StringBuilder(256);
        addQueryReturn(buff, method, entity, type);
        buff.append('(');
        buff.append(getSqlTemplateFieldName(index));
        addQueryParam(buff, method, entity, type == SqlType.PAGE, true);
        buff.append(");\n");
        return buff.toString();
    }

    //使用entitydao方法来做直接查询（GET）
    protected static String genQueryMethodDirect(com.wk.util.Method2 method, Class entity, String mname,
            int index, SqlParam sqlparam, SqlType type) {
        // No proxy wrapping and an empty @EntityDao, so the flush calls take no argument.
        return genQueryMethodDirect(method, entity, mname, index, sqlparam, type, false, false);
    }

    //使用entitydao方法来做直接查询（GET）
    protected static String genQueryMethodDirect(com.wk.util.Method2 method, Class entity, String mname,
            int index, SqlParam sqlparam, SqlType type, boolean same_entity, boolean is_entitydao) {
        // Generates a method that always goes to the database: get the session, flush pending work
        // as the annotations allow, run the query, optionally wrap the result through
        // beanProxyWrapper, and return it.
        StringBuilder sb = new StringBuilder();
        sb.append(getMethodDecl(method, mname));
        sb.append(" {\n");

        // Wrapping applies only when the caller says the DAO's entity is the queried one and the
        // method returns that bean or a list of it.
        boolean need_bean_proxy_wrapper = same_entity && isBeanType(method, entity);
        boolean is_all_field = isAllField(sqlparam.querySet());
        boolean safe_update = method.isAnnotationPresent(SafeUpdate.class);
        boolean safe_insert = method.isAnnotationPresent(SafeInsert.class);

        // Flush choice: neither SafeUpdate nor SafeInsert gives flushUpdate, SafeInsert alone
        // gives flushLazyUpdate, SafeUpdate alone gives flushLazyInsert, and both together emit no
        // flush at all.
        String FLUSH_UPDATE = "";
        if (!safe_update && !safe_insert) {
            FLUSH_UPDATE = "session.flushUpdate(@EntityDao);\n";
        } else {
            if (!safe_update)
                FLUSH_UPDATE = "session.flushLazyUpdate(@EntityDao);\n";
            if (!safe_insert)
                FLUSH_UPDATE = "session.flushLazyInsert(@EntityDao);\n";
        }

        // The direct wrapper always passes false for adding to the cache, unlike genQueryMethod.
        String METHOD_BODY = new StringBuilder()
                .append("com.wk.db.Session session = getSession();\n")
                .append(FLUSH_UPDATE)
                .append("@ReturnType retval = ")
                .append(getSessionQuery(method, entity, index, type))
                .append(need_bean_proxy_wrapper ?
                        "retval = (@ReturnType)beanProxyWrapper(retval, @ForUpdate, @IsAllField, false);\n" :
                        "")
                .append("return retval;\n")
                .toString();

        String rs_ReturnType = method.getReturnType().getName();
        String rs_ForUpdate = sqlparam.forUpdate() ? "true" : "false";
        String rs_IsAllField = String.valueOf(is_all_field);
        // Inside an entity DAO the flush targets this DAO; otherwise the argument list stays
        // empty.
        String rs_EntityDao = is_entitydao ? "this" : "";

        String method_str = StringUtil.replace(METHOD_BODY,
                new String[] { "@ReturnType", "@ForUpdate", "@IsAllField", "@EntityDao" },
                new String[] { rs_ReturnType, rs_ForUpdate, rs_IsAllField, rs_EntityDao });
        sb.append(method_str);
        sb.append("}");
        return sb.toString();
    }

    //生成查询方法语句（GET）
    protected static String genQueryMethod(com.wk.util.Method2 method, Class entity, String mname,
            int index, SqlParam sqlparam, String[] pkeys, boolean isPkCondition) {
        // Generates a query method in one of two shapes. A primary-key condition tries the DAO's
        // own bean lookup before SQL. Any other condition flushes pending work and always runs the
        // SQL. Both start from retval set to the type's default and return it.
        Class rettype = method.getReturnType(); //方法的返回类型
        boolean is_all_field = isAllField(sqlparam.querySet()); //是否全字段查询

        String BEAN_PROXY_WRAPPER =
                "retval = (@ReturnType)beanProxyWrapper(retval, @ForUpdate, @IsAllField, @AddToCache);\n";
        //从数据库中查询
        String GET_FROM_DB = new StringBuilder()
                .append("retval = ")
                .append(getSessionQuery(method, entity, index, SqlType.SELECT))
                .toString();
        // All-field PK lookups use super.get, or getForUpdate under FOR UPDATE, and have no SQL
        // fallback, so a missing row leaves retval at its default. Partial lookups read the bean
        // cache and, on a miss, run the SQL without a flush, wrapping only a whole-entity result.
        String QUERY_WITH_PK = new StringBuilder()
                .append(is_all_field ?
                        new StringBuilder("@EntityType bean = (@EntityType)super.get")
                                .append(sqlparam.forUpdate() ? "ForUpdate" : "")
                                .append("(@KeyParam);\n")
                                .toString()
                        : "@EntityType bean = (@EntityType)getBeanFromCache(@KeyParam, @ForUpdate, false);\n"
                )
                .append("if (bean != null) {\n")
                .append("    retval = bean@GetField;\n")
                .append("} else {\n")
                .append(!is_all_field ?
                        new StringBuilder()
                                .append("com.wk.db.Session session = getSession();\n")
                                .append(GET_FROM_DB)
                                .append(entity == rettype ? BEAN_PROXY_WRAPPER : "")
                                .toString()
                        : ""
                )
                .append("}\n")
                .toString();

        boolean is_bean_type = isBeanType(method, entity);
        // Only full-column results may enter the cache: a whole-entity return always qualifies,
        // and a bean list qualifies only with AddToCache.
        boolean need_add_to_cache = is_all_field && (entity == rettype ||
                (is_bean_type && method.isAnnotationPresent(AddToCache.class)));
        boolean safe_update = method.isAnnotationPresent(SafeUpdate.class);
        boolean safe_insert = method.isAnnotationPresent(SafeInsert.class);

        // Same flush rule as genQueryMethodDirect, with this DAO as the target.
        String FLUSH_UPDATE = "";
        if (!safe_update && !safe_insert) {
            FLUSH_UPDATE = "session.flushUpdate(this);\n";
        } else {
            if (!safe_update)
                FLUSH_UPDATE = "session.flushLazyUpdate(this);\n";
            if (!safe_insert)
                FLUSH_UPDATE = "session.flushLazyInsert(this);\n";
        }

        String QUERY_WITH_NON_PK = new StringBuilder()
                .append("com.wk.db.Session session = getSession();\n")
                .append(FLUSH_UPDATE)
                .append(GET_FROM_DB)
                .append(is_bean_type ? BEAN_PROXY_WRAPPER : "")
                .toString();

        // The default-valued retval keeps the PK path valid when the lookup finds nothing.
        String METHOD_BODY = new StringBuilder()
                .append("@ReturnType retval = ")
                .append(typeToDefaultValue(method.getReturnType()))
                .append(";\n")
                .append(isPkCondition ? QUERY_WITH_PK : QUERY_WITH_NON_PK)
                .append("return retval;\n")
                .toString();

        StringBuilder sb = new StringBuilder(1024);
        sb.append(getMethodDecl(method, mname));
        sb.append(" {\n");

        String rs_ReturnType = rettype.getName();
        String rs_EntityClass = entity != null ? new StringBuilder(String.valueOf(entity.getName())).append(".class").toString() : "";
        String rs_EntityType = entity != null ? entity.getName() : "";
        // The key is built from every parameter, e.g. a single long id gives "new Long(arg1)".
        String rs_KeyParam = getParamArray(method);
        // Left empty when the method returns the whole entity, so the template reads retval =
        // bean.
        String rs_GetField = isPkCondition && rettype != entity ? getGetFieldString(method, sqlparam.querySet(), entity) : "";
        String rs_SqlTemp = getSqlTemplateFieldName(index);
        String rs_ForUpdate = sqlparam.forUpdate() ? "true" : "false";
        String rs_IsAllField = String.valueOf(is_all_field);
        String rs_AddToCache = String.valueOf(need_add_to_cache);

        // Placeholders that start with a shorter key are listed before it, as elsewhere in this
        // class.
        String method_str = StringUtil.replace(METHOD_BODY,
                new String[] {
                        "@ReturnType", "@EntityClass", "@EntityType", "@KeyParam",
                        "@GetField", "@SqlTemp", "@ForUpdate", "@IsAllField", "@AddToCache"
                },
                new String[] {
                        rs_ReturnType, rs_EntityClass, rs_EntityType, rs_KeyParam,
                        rs_GetField, rs_SqlTemp, rs_ForUpdate, rs_IsAllField, rs_AddToCache
                });
        sb.append(method_str);
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Builds a test on variable arg that the identity property has a value. A String id must be
     * non-null and not empty, and a long id must not be 0, using BeanUtil's read expression on
     * arg. Any other property type is refused. If the entity has no such readable property the
     * test is the literal "false", so the identity template is never chosen.
     */
    private static String getCheckIdString(com.wk.util.Method2 method, Class entity, IdentityKeyInfo idsetInfo) {
        BeanProperty prop = BeanUtil.getReadProperty(entity, idsetInfo.getIdName());
        if (prop != null) {
            String idstr = BeanUtil.getReadString(entity, idsetInfo.getIdName(), "arg");
            if (prop.isString()) {
                return new StringBuilder().append(idstr).append(" != null && !")
                        .append(idstr).append(".equals(\"\")").toString();
            } else if (prop.isLong()) {
                return new StringBuilder().append(idstr).append(" != 0").toString();
            } else {
                throw new DBException("SYS_DB_REPLACE_IDENTITY_NOT_STRING_OR_LONG")
                    .addScene("ClassName", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName());
            }
        } else
            return "false";
    }

    /**
     * Key values follow the update-set values in the parameter list, so they start at index
     * update_set.length. Example: update set {name, age}, one key and parameters (String, int,
     * long) give "new Long(arg3)". A single Object[] parameter is indexed instead, e.g. two keys
     * give "new Object[] {arg1[2],arg1[3]}".
     */
    private static String getPKParamString(com.wk.util.Method2 method,
            String[] update_set, String[] pkeys) {
        Class[] args = method.getParameterTypes();
        int arg_size = pkeys.length + update_set.length;
        int start = update_set.length;

        StringBuilder sb = new StringBuilder(64);
        sb.append("new Object[] {");

        if (args.length == 1 && Object[].class.isAssignableFrom(args[0])) {
            if (pkeys.length == 1) {
                return new StringBuilder().append("arg1[").append(start).append("]").toString();
            } else {
                for (int i = start; i < arg_size; i++) {
                    sb.append(new StringBuilder().append("arg1[").append(i).append("]").toString());
                    if (i != arg_size - 1)
                        sb.append(",");
                }
            }
        } else {
            if (pkeys.length == 1) {
                return getWrapper(args[start], new StringBuilder("arg").append(start + 1).toString());
            } else if (args.length == arg_size) {
                for (int i = start; i < arg_size; i++) {
                    sb.append(getWrapper(args[i], new StringBuilder("arg").append(i + 1).toString()));
                    if (i != arg_size - 1)
                        sb.append(",");
                }
            } else {
                throw new DBException("SYS_DB_UPDATE_METHOD_PARAM_ERROR")
                    .addScene("ClassName", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName())
                    .addScene("update_set", StringUtil.toString(update_set))
                    .addScene("pkeys", StringUtil.toString(pkeys));
            }
        }

        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes one assignment per update-set attribute onto a variable named bean, taking attribute
     * i from parameter i, or from arg1[i] when the only parameter is an Object[]. This matches
     * getPKParamString, which expects the key parameters after these.
     */
    private static String getSetBeanAttributeString(com.wk.util.Method2 method, Class entity, String[] attrs) {
        Class[] args = method.getParameterTypes();
        boolean one_object_array_param = args.length == 1 && Object[].class.isAssignableFrom(args[0]);

        StringBuilder sb = new StringBuilder(512);
        for (int i = 0; i < attrs.length; i++) {
            String attr = attrs[i];

            // Each attribute must be writable on the entity; a missing or read-only one fails
            // generation.
            BeanProperty prop = BeanUtil.getWriteProperty(entity, attr);
            if (prop == null) {
                throw new DBException("SYS_DB_ENTITY_ATTRIBUTE_NOT_EXIST_OR_WRITABLE")
                    .addScene("ClassName", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName())
                    .addScene("Entity", entity.getName())
                    .addScene("Attribute", attr);
            }

            Class<?> attr_type = prop.getType();
            String arg = one_object_array_param
                    ? new StringBuilder("arg1[").append(i).append("]").toString()
                    : new StringBuilder("arg").append(i + 1).toString();
            Class<?> arg_type = one_object_array_param ? Object.class : args[i];

            String attr_wrapper;
            // Conversion order: a direct assignment when the types fit, then PrimitiveUtil's
            // unwrapping or wrapping string when it reports the types as primitive counterparts.
            // For an Object[] element a cast is used, through the wrapper class for a primitive
            // attribute. Any other mismatch fails.
            if (attr_type.isAssignableFrom(arg_type)) {
                attr_wrapper = arg;
            } else if (PrimitiveUtil.isPrimitiveFor(attr_type, arg_type)) {
                attr_wrapper = PrimitiveUtil.getUnwrapperString(attr_type, arg);
            } else if (PrimitiveUtil.isPrimitiveFor(arg_type, attr_type)) {
                attr_wrapper = PrimitiveUtil.getWrapperString(attr_type, arg);
            } else if (one_object_array_param) {
                if (PrimitiveUtil.isPrimitive(attr_type)) {
                    attr_wrapper = PrimitiveUtil.getUnwrapperString(attr_type,
                            new StringBuilder("(").append(PrimitiveUtil.getWrapperName(attr_type)).append(")")
                                    .append(arg).toString());
                } else {
                    attr_wrapper = new StringBuilder("(").append(attr_type.getName()).append(")").append(arg).toString();
                }
            } else {
                throw new DBException("SYS_DB_ENTITY_ATTRIBUTE_TYPE_MISMATCH")
                    .addScene("ClassName", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName())
                    .addScene("Entity", entity.getName())
                    .addScene("Attribute", attr);
            }

            sb.append(BeanUtil.getWriteString(entity, attr, "bean", attr_wrapper)).append(";\n");
        }
        return sb.toString();
    }

    /**
     * Writes one assignment per attribute copying it from the argument bean arg onto bean. Each
     * attribute must be both writable and readable on the entity, and both sides must have the
     * same type.
     */
    private static String getSetBeanAttributeWithBeanString(com.wk.util.Method2 method, Class entity, String[] attrs) {
        StringBuilder sb = new StringBuilder(512);

        for (int i = 0; i < attrs.length; i++) {
            String attr = attrs[i].trim();
            BeanProperty prop_w = BeanUtil.getWriteProperty(entity, attr);
            if (prop_w == null) {
                throw new DBException("SYS_DB_ENTITY_ATTRIBUTE_NOT_EXIST_OR_WRITABLE")
                    .addScene("ClassName", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName())
                    .addScene("Entity", entity.getName())
                    .addScene("Attribute", attr);
            }

            BeanProperty prop_r = BeanUtil.getReadProperty(entity, attr);
            if (prop_r == null) {
                throw new DBException("SYS_DB_ENTITY_ATTRIBUTE_NOT_EXIST_OR_READABLE")
                    .addScene("ClassName", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName())
                    .addScene("Entity", entity.getName())
                    .addScene("Attribute", attr);
            }
            // Identical read and write types are required because the read expression is pasted as
            // the write value with no conversion.
            if (prop_r.getType() != prop_w.getType()) {
                throw new DBException("SYS_DB_ENTITY_ATTRIBUTE_READ_WRITE_TYPE_MISMATCH")
                    .addScene("ClassName", method.getDeclaringClass().getName())
                    .addScene("MethodName", method.getName())
                    .addScene("Entity", entity.getName())
                    .addScene("Attribute", attr);
            }
            sb.append(BeanUtil.getWriteString(entity, attr, "bean",
                    BeanUtil.getReadString(entity, attr, "arg"))).append(";\n");
        }

        return sb.toString();
    }

    /**
     * Update methods may only return int, which carries the affected count, or void.
     */
    private static void checkReturnType(com.wk.util.Method2 method) {
        Class type = method.getReturnType();

        if (type != int.class && type != void.class) {
            throw new DBException("SYS_DB_UPDATE_METHOD_RETURN_TYPE_NOT_INT_OR_VOID")
                .addScene("ClassName", method.getDeclaringClass().getName())
                .addScene("MethodName", method.getName())
                .addScene("ReturnType", type.getName());
        }
    }

    //使用entitydao方法来做直接更新（UPDATE）
    protected static String genUpdateMethodDirect(com.wk.util.Method2 method, String mname, int index) {
        // Generates a single execute call on the session, returned when the method returns int.
        // Example: int updateName(String) at index 4 gives "    return
        // getSession().execute(f$sqlt4, arg1);" and a method with no parameters omits the argument
        // list.
        checkReturnType(method);

        StringBuilder sb = new StringBuilder();
        sb.append(getMethodDecl(method, mname));
        sb.append(" {\n");

        Class[] args = method.getParameterTypes();
        String EXECUTE_WITH_SESSION = args.length == 0 ? "    @Return getSession().execute(@SqlTemp);\n" :
                "    @Return getSession().execute(@SqlTemp, @Param);\n";

        String rs_Return = method.getReturnType() == int.class ? "return" : "";
        String rs_SqlTemp = getSqlTemplateFieldName(index);
        // Called without an entity, so only the parameters are passed and no bean class is
        // appended.
        String rs_Param = getParamString(method);

        sb.append(StringUtil.replace(EXECUTE_WITH_SESSION,
                new String[] { "@Return", "@SqlTemp", "@Param" },
                new String[] { rs_Return, rs_SqlTemp, rs_Param }));
        sb.append("}");
        return sb.toString();
    }

    /**
     * Normalises update-set and query-set names. Each element is split at commas with
     * StringUtil.pairSplit and trimmed. Plain identifiers are lowercased, and anything else, such
     * as t.Col, is kept as written. Empty pieces are dropped. Example: {"Name, AGE"} gives
     * {"name", "age"}; a null or empty input gives an empty array.
     */
    protected static String[] convertParams(String[] params) {
        if (StringUtil.isEmpty(params))
            return new String[0];

        List<String> list = new ArrayList<String>();
        for (String param : params)
            for (String s : StringUtil.pairSplit(param, ",")) {
                String field = s.trim();
                if (field.matches("[A-Za-z0-9_]+"))
                    field = field.toLowerCase();
                if (field.length() > 0)
                    list.add(field);
            }

        return list.toArray(new String[list.size()]);
    }

    protected static String[] getUpdateSet(SqlParam sqlparam) {
        return convertParams(sqlparam.updateSet());
    }

    protected static String[] getQuerySet(SqlParam sqlparam) {
        return convertParams(sqlparam.querySet());
    }

    //自动检测方法的更新语句的类型，生成更新方法语句（UPDATE）
    protected static String genUpdateMethod(com.wk.util.Method2 method, Class entity, String mname,
            int index, SqlParam sqlparam, boolean optimistic, String[] pkeys, boolean isPkCondition,
            SqlType sqltype, IdentityKeyInfo idsetInfo, boolean isClearCache) {

        // Generates an update method. When the condition is the primary key and the SQL type is
        // UPDATE, the change goes through an entity bean: either the argument bean or one loaded
        // by key. Otherwise the SQL is executed directly with the parameters. The return type is
        // checked first so a bad signature fails before any text is built.
        Class rettype = method.getReturnType(); //方法的返回类型
        checkReturnType(method);

        Class[] args = method.getParameterTypes();

        // Replace-PK updates choose, per bean, between the identity template and the normal one at
        // run time.
        boolean replacePK = idsetInfo != null && idsetInfo.isReplacePK();

        // Emitted, together with the session-cache clear after the update, only when isClearCache
        // is set.
        String FLUSH_LAZY_EXECUTE = "    session.flushUpdate(this);\n";

        boolean pk_update = isPkCondition && sqltype == SqlType.UPDATE;

        // The single-bean form needs exactly one parameter whose type is the entity itself.
        boolean pk_update_with_bean = pk_update && args.length == 1 && args[0] == entity;
        // An empty update set means every column, so the bean can be handed to super.update
        // unchanged.
        boolean pk_update_all_with_bean = pk_update_with_bean && StringUtil.isEmpty(sqlparam.updateSet());
        
        // Optimistic locking always forces loading the current bean first; otherwise loading
        // happens unless NotGetBeforeUpdate is present.
        boolean get_before_update = optimistic || !method.isAnnotationPresent(NotGetBeforeUpdate.class);
        
        // PK UPDATE WITH ONE BEAN
        String PK_UPDATE_WITH_ONE_BEAN_DIRECT =
                "    if (!isAllFieldBean(arg)) {\n" +
                "        @EntityType bean = (@EntityType)getBeanFromCache(getKey(arg), true, true);\n" +
                "        if (bean != null) {\n" +
                "            @SetBeanAttributeWithBean;\n" +
                "            arg = bean;\n" +
                "        } else {\n" +
                "            count += session.executeWithExtensionObject(@SqlTemp, arg, extobj);\n" +
                "            @ReturnCountOrContinue;\n" +
                "        }\n" +
                "    }\n";
        // With loading first, a partial bean is replaced by the stored bean fetched by key, with
        // the update-set attributes copied onto it; a missing row returns 0 for one bean or skips
        // it in an array. The cache-only form instead copies onto a cached bean, or on a cache
        // miss runs the SQL directly.
        String PK_UPDATE_WITH_ONE_BEAN_GET_BEFORE_UPDATE =
                "    if (!isAllFieldBean(arg)) {\n" +
                "        @EntityType bean = (@EntityType)getBeanWithKey(getKey(arg), true);\n" +
                "        if (bean != null) {\n" +
                "            @SetBeanAttributeWithBean;\n" +
                "            arg = bean;\n" +
                "        } else {\n" +
                "            @ReturnZeroOrContinue;\n" +
                "        }\n" +
                "    }\n";
        // After the bean is settled, the identity template is used only for replace-PK entities
        // whose identity is set; all other beans use the normal template with the update-set
        // field.
        String PK_UPDATE_WITH_ONE_BEAN = new StringBuilder()
                .append(get_before_update ? PK_UPDATE_WITH_ONE_BEAN_GET_BEFORE_UPDATE : PK_UPDATE_WITH_ONE_BEAN_DIRECT)
                .append("    if (@ReplacePK && (@IdNotZeroOrNull)) {\n" +
                        "        count += super.updateWithSqlTemp(@SqlTempId, arg, @UpdateSet);\n" +
                        "    } else {\n" +
                        "        count += super.updateWithSqlTemp(@SqlTemp, arg, @UpdateSet);\n" +
                        "    }")
                .toString();
        
        // All-field single-bean updates delegate entirely to super.update and skip the
        // partial-bean handling.
        String PK_UPDATE_WITH_BEAN = pk_update_all_with_bean ?
            "    count = super.update(arg1);" :
            new StringBuilder()
                .append("    @EntityType arg = arg1;\n")
                .append(PK_UPDATE_WITH_ONE_BEAN)
                .toString();
        
        // PK UPDATE WITH BEAN ARRAY
        boolean pk_update_with_bean_array =
                pk_update && args.length == 1 && args[0].getComponentType() == entity;
        boolean pk_update_all_with_bean_array =
                pk_update_with_bean_array && StringUtil.isEmpty(sqlparam.updateSet());
        // An array version loops over the elements; a null or empty array returns 0 at once, and
        // each element's count is added, so with three beans where the second is missing the total
        // counts the first and third.
        String PK_UPDATE_WITH_BEAN_ARRAY = pk_update_all_with_bean_array ?
                "    count = super.update(arg1);" :
                new StringBuilder()
                    .append("    int size = arg1 == null ? 0 : arg1.length;\n" +
                            "    if (size == 0) @ReturnZero;\n" +
                            "    for (int i = 0; i < size; i++) {\n" +
                            "        @EntityType arg = (@EntityType)arg1[i];\n")
                    .append(PK_UPDATE_WITH_ONE_BEAN)
                    .append("    }\n")
                    .toString();
        
        // PK UPDATE WITH PARAMETER
        boolean pk_update_with_param = pk_update && !pk_update_with_bean;
        // The cache-only form copies the parameters onto a cached bean and updates through the
        // bean. On a cache miss it runs the SQL with the parameters and returns that count at
        // once.
        String PK_UPDATE_WITH_PARAM_DIRECT =
                "    @EntityType bean = (@EntityType)getBeanFromCache(@PKParam, true, true);\n" +
                "    if (bean != null) {\n" +
                "        @SetBeanAttributeWithParam;\n" +
                "    } else {\n" +
                "        count = session.execute(@SqlTemp, @Param);\n" +
                "        @ReturnCount;\n" +
                "    }\n" +
                "    count = super.updateWithSqlTemp(@SqlTemp, bean, @UpdateSet);\n";

        // Loading first by key; if no row exists the method returns 0 without running any SQL.
        String PK_UPDATE_WITH_PARAM_GET_BEFORE_UPDATE =
                "    @EntityType bean = (@EntityType)getBeanWithKey(@PKParam, true);\n" +
                "    if (bean != null) {\n" +
                "        @SetBeanAttributeWithParam;\n" +
                "    } else {\n" +
                "        @ReturnZero;\n" +
                "    }\n" +
                "    count = super.updateWithSqlTemp(@SqlTemp, bean, @UpdateSet);\n";
        String PK_UPDATE_WITH_PARAM = get_before_update ? PK_UPDATE_WITH_PARAM_GET_BEFORE_UPDATE
                : PK_UPDATE_WITH_PARAM_DIRECT;
        
        // Bean, bean array and parameter forms are exclusive, tried in that order.
        String PK_UPDATE = pk_update_with_bean ? PK_UPDATE_WITH_BEAN :
                pk_update_with_bean_array ? PK_UPDATE_WITH_BEAN_ARRAY : PK_UPDATE_WITH_PARAM;

        // Non-PK updates run the statement once, with or without parameters.
        String EXECUTE_WITH_SESSION = args.length == 0 ? "    count = session.execute(@SqlTemp);\n" :
                "    count = session.execute(@SqlTemp, @Param);\n";

        // The session cache is cleared only when rows actually changed.
        String CLEAR_SESSION_CACHE = "    if (count > 0) clearSessionCache();\n";

        String METHOD_BODY = new StringBuilder()
                .append("    com.wk.db.Session session = getSession();\n")
                .append("    int count = 0;\n")
                .append(isClearCache ? FLUSH_LAZY_EXECUTE : "")
                .append(pk_update ? PK_UPDATE : EXECUTE_WITH_SESSION)
                .append(isClearCache ? CLEAR_SESSION_CACHE : "")
                .append("@ReturnCount;\n")
                .toString();

        StringBuilder sb = new StringBuilder(1024);
        sb.append(getMethodDecl(method, mname));
        sb.append(" {\n");

        String[] update_set = getUpdateSet(sqlparam);
        String rs_ReplacePK = String.valueOf(replacePK);
        String rs_IdNotZeroOrNull = replacePK ? getCheckIdString(method, entity, idsetInfo) : "true";
        String rs_SqlTempId = replacePK ? getIdSqlTemplateFieldName(index) : "null";
        String rs_SqlTemp = getSqlTemplateFieldName(index);
        String rs_UpdateSet = getUpdateSetFieldName(index);
        // Key values are built only for the parameter form, where getPKParamString may reject the
        // parameter layout.
        String rs_PKParam = pk_update_with_param ? getPKParamString(method, update_set, pkeys) : "";
        String rs_Param = getParamString(method);
        String rs_ForUpdate = String.valueOf(sqlparam.forUpdate());
        String rs_EntityType = entity.getName();
        // Bean-to-bean copies serve both bean forms; parameter-to-bean assignments serve only the
        // parameter form, so generation never touches attributes for a path that is not used.
        String rs_SetBeanAttributeWithBean = pk_update_with_bean || pk_update_with_bean_array ?
                getSetBeanAttributeWithBeanString(method, entity, update_set) : "";
        String rs_SetBeanAttributeWithParam = pk_update_with_param ?
                getSetBeanAttributeString(method, entity, update_set) : ""; 
        // A void method gets a bare return, so the same templates serve int and void methods.
        String rs_ReturnZero = rettype == void.class ? "return" : "return 0";
        String rs_ReturnCount = rettype == void.class ? "return" : "return count";
        // The single-bean form leaves the method when a bean is missing; inside the array loop the
        // same spot becomes continue so the other elements are still updated.
        String rs_ReturnZeroOrContinue = pk_update_with_bean ? rs_ReturnZero : "continue";
        String rs_ReturnCountOrContinue = pk_update_with_bean ? rs_ReturnCount : "continue";

        // Keys that extend a shorter key, such as @SqlTempId and @ReturnZeroOrContinue, come
        // before @SqlTemp and @ReturnZero so that key-by-key replacement does not cut into them.
        String method_str = StringUtil.replace(METHOD_BODY,
            new String[] {
                "@ReplacePK", "@IdNotZeroOrNull", "@SqlTempId", "@SqlTemp", "@UpdateSet",
                "@PKParam", "@Param", "@ForUpdate", "@EntityType",
                "@SetBeanAttributeWithBean", "@SetBeanAttributeWithParam",
                "@ReturnZeroOrContinue", "@ReturnCountOrContinue",
                "@ReturnZero", "@ReturnCount"
            }, 
            new String[] {
                rs_ReplacePK, rs_IdNotZeroOrNull, rs_SqlTempId, rs_SqlTemp, rs_UpdateSet,
                rs_PKParam, rs_Param, rs_ForUpdate, rs_EntityType,
                rs_SetBeanAttributeWithBean, rs_SetBeanAttributeWithParam,
                rs_ReturnZeroOrContinue, rs_ReturnCountOrContinue,
                rs_ReturnZero, rs_ReturnCount
            });
        sb.append(method_str);
        sb.append("}");
        return sb.toString();
    }

    //new method cache wrapper method
    protected static String newMethodCacheWrapper(com.wk.util.Method2 method, String mname, int index,
                                                  SqlParam sqlparam) {
        // Generates an override with the method's own name that serves results from a method
        // cache. When the cache control field reports caching enabled, a key is built from all
        // parameters with KeyFactory. It is looked up in the application cache field fc$index or
        // in the session cache under the method index. A hit is returned after unmaskNull and, for
        // primitives, unwrapping. A miss calls the uncached method and stores its result through
        // maskNull.
        Class rettype = method.getReturnType(); //方法的返回类型
        MethodCache mc = getMethodCache(method);
        String cacheName = mc == null ? null : mc.value();
        // Rejects FOR UPDATE and iterator returns before any text is written.
        checkMethodCache(method, sqlparam);

        String METHOD_BODY = new StringBuilder()
            .append("if (@MethodCacheControl.isCacheEnabled()) {\n")
            .append("    @KeyType key = @KeyFactory.getKey(@KeyParam);\n")
            .append(mc.type() == DBCacheScope.APPLICATION ?
                    "    java.lang.Object obj = getFromApplicationMethodCache(@MethodCacheControl, @CacheName, key);\n" +
                    "    if (obj != null) {\n" +
                    "        return ((@ReturnTypeWrapperClass)unmaskNull(obj))@Unwrapper;\n" +
                    "    }\n" +
                    "    @ReturnType retval = @MethodWithoutMethodCache(@Param);\n" +
                    "    addApplicationMethodCache(@MethodCacheControl, @CacheName, key, maskNull(@ReturnTypeWrapper(retval)));\n" :
                    "    java.lang.Object obj = getFromSessionMethodCache(@MethodCacheControl, @MethodIndex, key);\n" +
                    "    if (obj != null) {\n" +
                    "        return ((@ReturnTypeWrapperClass)unmaskNull(obj))@Unwrapper;\n" +
                    "    }\n" +
                    "    @ReturnType retval = @MethodWithoutMethodCache(@Param);\n" +
                    "    addSessionMethodCache(@MethodCacheControl, @MethodIndex, key, maskNull(@ReturnTypeWrapper(retval)));\n")
            .append("    return retval;\n")
            .append("} else {\n")
            .append("    return @MethodWithoutMethodCache(@Param);\n")
            .append("}\n")
            .toString();

        StringBuilder sb = new StringBuilder(1024);
        sb.append(GeneratorBase.getMethodDecl(method));
        sb.append(" {\n");

        // Cached values are objects, so a primitive return is cast to its wrapper class on the way
        // out.
        String rs_ReturnTypeWrapperClass = rettype.isPrimitive() ?
                PrimitiveUtil.getWrapperClass(rettype).getName() : rettype.getName();
        // Wraps a primitive retval before storing it; non-primitive returns are stored as they
        // are.
        String rs_ReturnTypeWrapper = rettype.isPrimitive() ? 
                PrimitiveUtil.getWrapperString(rettype) : "";
        String rs_MethodIndex = String.valueOf(index);
        String rs_ReturnType = rettype.getName();
        String rs_KeyFactory = KeyFactory.class.getName();
        String rs_KeyParam = getParamArray(method);
        String rs_KeyType = GeneralKey.class.getName();
        String rs_CacheControl = GeneratorBase.getCacheControlFieldName(cacheName);
        String rs_CacheName = GeneratorBase.getCacheFieldName(index);
        // Appended after the cast on a hit to turn the wrapper back into the primitive the method
        // declares.
        String rs_Unwrapper = rettype.isPrimitive() ?
                PrimitiveUtil.getUnwrapperString(rettype) : "";
        // When mname equals the method's own name, the uncached work is the overridden super
        // method; otherwise it is the renamed inner method, such as findUser_no_method_cache.
        String rs_MethodWithoutMethoCache = mname.equals(method.getName()) ?
                new StringBuilder("super.").append(mname).toString() : mname;
        // Arguments are forwarded as declared, unboxed, because the inner method has the same
        // signature.
        String rs_Param = getOriginalParamString(method);

        String method_str = StringUtil.replace(METHOD_BODY,
                new String[] {
                            "@ReturnTypeWrapperClass", "@ReturnTypeWrapper", "@MethodIndex", "@ReturnType",
                            "@KeyFactory", "@KeyParam", "@KeyType" , "@MethodCacheControl", "@CacheName",
                            "@Unwrapper", "@MethodWithoutMethodCache", "@Param"
                },
                new String[] {
                        rs_ReturnTypeWrapperClass, rs_ReturnTypeWrapper, rs_MethodIndex, rs_ReturnType,
                        rs_KeyFactory, rs_KeyParam, rs_KeyType, rs_CacheControl, rs_CacheName,
                        rs_Unwrapper, rs_MethodWithoutMethoCache, rs_Param
                });
        sb.append(method_str);
        sb.append("}\n");
        return sb.toString();
    }
    
    protected static String newTransactionWrapper(com.wk.util.Method2 method, String mname) {
        // Runs the call in a transaction of its own. The current one is suspended into a
        // SessionHandle, and a RuntimeException marks failure and is rethrown. Afterwards the new
        // transaction is rolled back if it failed or is rollback-only, and committed otherwise. A
        // failing commit is rolled back and its exception rethrown. The inner finally resumes the
        // suspended transaction on every path.
        String tran_method = 
                "    com.wk.db.SessionHandle ref = new com.wk.db.SessionHandle();\n" +
                "    com.wk.db.DBTransaction tran = com.wk.db.DBTransaction.suspend(ref);\n" +
                "    boolean success = true;\n" +
                "    try {\n" +
                "        @CallOriginal;\n" +
                "    } catch (java.lang.RuntimeException e) {\n" +
                "    \tsuccess = false;\n" +
                "    \tthrow e;\n" +
                "    } finally {\n" +
                "\t\ttry { \n" +
                "    \t\tif (!success || tran.isRollbackOnly()) {\n" +
                "    \t    \ttran.rollback(ref);\n" +
                "    \t\t} else {\n" +
                "\t\t        try { \n" +
                "    \t    \t    tran.commit(ref);\n" +
                "\t\t        } catch(RuntimeException re) {\n" +
                "    \t    \t    tran.rollback(ref);\n" +
                "    \t    \t    throw re;\n" +
                "    \t\t    }\n" +
                "    \t\t}\n" +
                "\t\t} finally {\n" +
                "    \t\tcom.wk.db.DBTransaction.resume();\n" +
                "    \t}\n" +
                "    }\n";
        
        StringBuilder sb = new StringBuilder(256);
        sb.append(getMethodDecl(method));
        sb.append("{\n");
        
        StringBuilder call_original = new StringBuilder(128);
        // Void methods call without return so the template compiles for either kind.
        if (method.getReturnType() != void.class)
            call_original.append("return ");
        // Same rule as the cache wrapper: the original name calls super, a renamed method is
        // called directly.
        call_original.append(
                (mname.equals(method.getName()) ? new StringBuilder("super.").append(mname).toString() : mname));
        call_original.append('(');
        call_original.append(getMethodParam(method));
        call_original.append(')');
        
        sb.append(StringUtil.replace(tran_method, "@CallOriginal", call_original.toString()));
        
        sb.append("}");
        return sb.toString();
    }
    
    /** 获得方法的声明语句 */
    private static String getMethodDecl(Member mem, String name, String rettype,
            Class<?>[] args) {
        // Shared declaration builder: access string from ClassUtil, return type, name, then
        // parameters named arg1 to argN with ClassUtil type names. No throws clause is written.
        // Every body generator here refers to these argN names.
        StringBuilder sb = new StringBuilder(128);
        sb.append(ClassUtil.getAccessString(mem));
        sb.append(rettype);
        sb.append(' ');
        sb.append(name);
        sb.append('(');
        for (int i = 0; i < args.length; i++) {
            Class arg = args[i];
            sb.append(ClassUtil.getName(arg));
            sb.append(" arg");
            sb.append(i + 1);
            if (i != args.length - 1)
                sb.append(", ");
        }
        sb.append(')');
        return sb.toString();
    }

    protected static String getMethodDecl(com.wk.util.Method2 method, String mname) {
        return getMethodDecl(method.getMethod(), mname,
                ClassUtil.getName(method.getReturnType()),
                method.getParameterTypes());
    }

    protected static String getMethodDecl(com.wk.util.Method2 method) {
        return getMethodDecl(method, method.getName());
    }

    /**
     * Constructors get an empty return type and the declaring class's simple name, so the same
     * builder yields a constructor header.
     */
    protected static String getMethodDecl(com.wk.util.Constructor2 con) {
        return getMethodDecl(con.getConstructor(),
                con.getDeclaringClass().getSimpleName(), "", con.getParameterTypes());
    }

    private static String getMethodParam(Class<?>[] args) {
        // Forwarding list, e.g. two parameters give "arg1, arg2".
        StringBuilder sb = new StringBuilder(64);
        for (int i = 0; i < args.length; i++) {
            sb.append("arg");
            sb.append(i + 1);
            if (i != args.length - 1)
                sb.append(", ");
        }
        return sb.toString();
    }

    protected static String getMethodParam(com.wk.util.Method2 method) {
        return getMethodParam(method.getParameterTypes());
    }

    protected static String getMethodParam(com.wk.util.Constructor2 method) {
        return getMethodParam(method.getParameterTypes());
    }
}
