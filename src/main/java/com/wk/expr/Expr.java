/*
 * Turns Java expression text into generated classes at runtime, then either runs them through an
 * Expr wrapper or hands back an instance of a one-method interface. The getExpr overloads fill in
 * defaults and wrap a generated object with an "eval" method, which Expr.eval calls through a
 * FastMethod. The compile overloads instead generate a class that implements the given interface
 * and return the instance cast to it. Both routes build an ExprKey and ask the shared static
 * expr_obj_cache, whose creator calls newExprInstance on a miss. That method writes the method
 * source and has ClassCreator build the class. Bean variants first rewrite readable property names
 * to "bean.name" via convertExpr.
 */
package com.wk.expr;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.util.ClassCreator;
import com.wk.util.ClassNameGenerator;
import com.wk.util.ClassUtil;
import com.wk.util.Delegate;
import com.wk.util.FastMethod;
import com.wk.util.MapClass;
import com.wk.util.ParamNames;
import com.wk.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 计算简单的表达式值的类, 编译表达式为java的动态方法
* 实例使用Expr类eval返回结果
* 编译使用Expr类compile返回指定inf实例
*/
public final class Expr {
    /**
     * Shared empty argument array, passed by the no-argument eval so no array is allocated per
     * call.
     */
    private static final Object[] NULL_PARAMS = new Object[0];
    /**
     * Fast invoker built from the reflected method at construction and called on obj by every
     * eval.
     */
    FastMethod method;
    /**
     * Receiver for the call; left null by the one-argument constructor, in which case eval passes
     * null as the target.
     */
    Object obj;

    Expr(Method method) {
        this.method = Delegate.fastMethod(method);
    }

    Expr(Object obj, Method method) {
        this.obj = obj;
        this.method = Delegate.fastMethod(method);
    }

    /**
     * 执行表达式
     */
    public Object eval(Object... paras) {
        // Any exception from the generated code, checked or unchecked, is rethrown wrapped in a
        // RuntimeException, so callers only ever see that one unchecked type.
        try {
            return this.method.invoke(this.obj, paras);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 执行无参数的表达式
     */
    public Object eval() {
        // Calls with zero arguments, so it fits only expressions compiled without parameters.
        return this.eval(NULL_PARAMS);
    }

    /**
     * Matches every identifier-shaped token in the text. Quoted string and char literals are
     * matched whole, so the tokens inside them are not matched on their own.
     */
    private static Pattern VAR_PATTERN = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*'|[a-zA-Z_]\\w*");

    /**
     * Walks back from the token start over whitespace and reports whether the first other
     * character is a dot, e.g. true for the token "b" in "a . b", so qualified names like
     * "x.RPTIME" are not prefixed again.
     */
    private static boolean isMemberAccess(String expr, int start) {
        int i = start - 1;
        // The loop stops at index 0, so a token at the very start of the text is never treated as
        // a member access.
        while (i >= 0 && Character.isWhitespace(expr.charAt(i))) {
            i--;
        }
        return i >= 0 && expr.charAt(i) == '.';
    }

    /**
     * "RPTIME==3333 && GRPR_CDE==1111"
     * "bean.RPTIME==3333 && bean.GRPR_CDE==1111"
     * 把bean中可读的变量转换为bean.变量
     */
    private static String convertExpr(String expr, Class bean_class) {
        // Supplies the property check used to decide which bare names belong to the bean.
        MapClass mc = MapClass.from(bean_class);
        Matcher matcher = VAR_PATTERN.matcher(expr);
        StringBuffer sb = new StringBuffer(expr.length() + 32);
        // End of the text already copied into sb; skipped or unchanged tokens are not copied one
        // by one but carried over by the next substring append.
        int last = 0;
        while (matcher.find()) {
            String name = matcher.group(0);
            // Quoted literals and tokens after a dot are left alone, e.g. in 'RPTIME==1 &&
            // s=="RPTIME"' the quoted RPTIME is matched whole and never rewritten.
            if (name.charAt(0) == '"' || name.charAt(0) == '\'' || isMemberAccess(expr, matcher.start())) {
                continue;
            }
            // Only names the bean class reports as readable are rewritten; other tokens such as
            // locals, class names or keywords stay as typed.
            if (mc.isReadable(name)) {
                sb.append(expr.substring(last, matcher.start()));
                sb.append("bean.");
                sb.append(name);
                last = matcher.end();
            }
        }
        // Copies the tail after the last rewrite; when nothing was rewritten this returns the
        // input text unchanged.
        sb.append(expr.substring(last));
        return sb.toString();
    }

    /**
     * 把var当做bean.var的bean表达式
     */
    public static Expr getBeanExpr(String expr, Class ret_type, Class bean_class) {
        // The compiled method gets one parameter named "bean", which is what the "bean." prefixes
        // inserted by convertExpr refer to.
        expr = convertExpr(expr, bean_class);
        return Expr.getExpr(expr, ret_type, bean_class, "bean");
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 无参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class ret_type) {
        // Like the other short getExpr overloads, forwards to the six-argument form, using null
        // imports or cl and empty arrays when there are no parameters, or one-element arrays for a
        // single parameter.
        return getExpr(expr, null, ret_type, new Class[0], new String[0], null);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 无参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class ret_type, Class cl) {
        return getExpr(expr, null, ret_type, new Class[0], new String[0], cl);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 一个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class ret_type, Class param_type, String param_name) {
        return getExpr(expr, null, ret_type, new Class[]{param_type}, new String[]{param_name}, null);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 一个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class ret_type, Class param_type, String param_name, Class cl) {
        return getExpr(expr, null, ret_type, new Class[]{param_type}, new String[]{param_name}, cl);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 多个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class ret_type, Class[] param_types, String[] param_names) {
        return getExpr(expr, null, ret_type, param_types, param_names, null);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 多个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class ret_type, Class[] param_types, String[] param_names, Class cl) {
        return getExpr(expr, null, ret_type, param_types, param_names, cl);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法名为eval, 一个参数, 方法非静态, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class param_type, String param_name) {
        return getExpr(expr, null, Object.class, new Class[]{param_type}, new String[]{param_name}, null);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法名为eval, 一个参数, 方法非静态, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class param_type, String param_name, Class cl) {
        return getExpr(expr, null, Object.class, new Class[]{param_type}, new String[]{param_name}, cl);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法名为eval, 多个参数, 方法非静态, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class[] param_types, String[] param_names) {
        return getExpr(expr, null, Object.class, param_types, param_names, null);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法名为eval, 多个参数, 方法非静态, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, Class[] param_types, String[] param_names, Class cl) {
        return getExpr(expr, null, Object.class, param_types, param_names, cl);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 无参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, String[] imports, Class ret_type) {
        return getExpr(expr, imports, ret_type, new Class[0], new String[0], null);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名为eval, 无参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, String[] imports, Class ret_type, Class cl) {
        return getExpr(expr, imports, ret_type, new Class[0], new String[0], cl);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法非静态, 方法名为eval, 一个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, String[] imports, Class param_type, String param_name) {
        return getExpr(expr, imports, Object.class, new Class[]{param_type}, new String[]{param_name}, null);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法非静态, 方法名为eval, 一个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, String[] imports, Class param_type, String param_name, Class cl) {
        return getExpr(expr, imports, Object.class, new Class[]{param_type}, new String[]{param_name}, cl);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法非静态, 方法名为eval, 多个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, String[] imports, Class[] param_types, String[] param_names) {
        return getExpr(expr, imports, Object.class, param_types, param_names, null);
    }

    /**
     * 根据expr方法体得到返回Object的Expr反射实例, 方法非静态, 方法名为eval, 多个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, String[] imports, Class[] param_types, String[] param_names, Class cl) {
        return getExpr(expr, imports, Object.class, param_types, param_names, cl);
    }

    /**
     * 根据expr方法体和返回值得到Expr反射实例, 方法非静态, 方法名eval, 多个参数, 方法体会 return expr;
     */
    public static Expr getExpr(String expr, String[] imports, Class ret_type, Class[] param_types, String[] param_names, Class cl) {
        // The name is fixed here so ClassUtil.getMethod can find the same method again on the
        // generated class.
        String method_name = "eval";
        // cl goes into the key's inf slot with is_interface false; newExprInstance then names the
        // class from "ExprImpl" and adds no interface, so cl only separates cache entries.
        Object obj = getExpr(expr, imports, method_name, ret_type, param_types, param_names, cl);
        return new Expr(obj, ClassUtil.getMethod(obj.getClass(), method_name));
    }

    /**
     * 根据expr方法体自动实现一个inf, 并创建它的实例. inf中定义单参数方法
     *
     * @param <T>
     * @param expr 方法体
     */
    public static <T> T compile(String expr, Class<T> inf, String param_name) {
        return compile(expr, null, inf, new String[]{param_name});
    }

    /**
     * 根据expr方法体自动实现一个inf, 并创建它的实例
     *
     * @param <T>
     * @param expr 方法体
     */
    public static <T> T compile(String expr, Class<T> inf) {
        return compile(expr, null, inf, new String[0]);
    }

    /**
     * 根据expr方法体自动实现一个inf的bean表达式
     *
     * @param <T>
     * @param expr 方法体
     */
    public static <T> T compileBeanExpr(String expr, Class<T> inf) {
        // Bean mode ignores any parameter names and uses "bean" for the single parameter.
        return compile(expr, null, inf, new String[0], true);
    }

    /**
     * 根据expr方法体自动实现一个inf, 并创建它的实例. 参数类型取自inf中定义的方法
     */
    public static <T> T compile(String expr, Class<T> inf, String[] param_names) {
        return compile(expr, null, inf, param_names);
    }

    /**
     * 编译一个表达式依据接口
     */
    public static <T> T compile(String expr, String[] imports, Class<T> inf) {
        return compile(expr, imports, inf, new String[0]);
    }

    /**
     * 编译一个表达式依据接口
     */
    public static <T> T compile(String expr, String[] imports, Class<T> inf, String param_name) {
        return compile(expr, imports, inf, new String[]{param_name});
    }

    /**
     * 根据expr方法体自动实现一个inf, 并创建它的实例. 参数类型取自inf中定义的方法, 未给参数名时会自动根据inf的方法得到参数名
     */
    public static <T> T compile(String expr, String[] imports, Class<T> inf, String[] param_names) {
        // Plain interface mode: expression variables are taken as parameter names, not bean
        // properties.
        return compile(expr, imports, inf, param_names, false);
    }

    /**
     * 根据expr方法体自动实现一个inf, 并创建它的实例. 参数类型取自inf中定义的方法, 未给参数名时会自动根据inf的方法得到参数名
     * isbean为true时, 方法须只有一个bean参数, 表达式中的变量视为bean的属性
     */
    public static <T> T compile(String expr, String[] imports, Class<T> inf, String[] param_names, boolean isbean) {
        // getMethods lists every public method, including ones inherited from superinterfaces and
        // default methods, and all of them count towards the one-method rule.
        Method[] methods = inf.getMethods();
        if (methods.length != 1) {
            throw new RuntimeException("Must one method only interface");
        }
        Method method = methods[0];
        String method_name = method.getName();
        Class ret_type = method.getReturnType();
        Class[] param_types = method.getParameterTypes();
        if (isbean) {
            if (param_types.length != 1) {
                throw new RuntimeException(new StringBuilder().append("Method [").append(method).append("] param must 1 bean class").toString());
            }
            // A null class loader marks primitives and bootstrap classes such as String, so those
            // are rejected as bean types.
            if (param_types[0].getClassLoader() == null) {
                throw new RuntimeException(new StringBuilder().append("Method [").append(method).append("] param class [").append(param_types[0]).append("] must bean class").toString());
            }
            param_names = new String[]{"bean"};
            // Rewriting happens before the key is built, so the cache stores the rewritten text.
            expr = convertExpr(expr, param_types[0]);
        }
        // Names are looked up only when none were given and the method has parameters.
        if ((param_names == null || param_names.length == 0) && param_types.length > 0) {
            // When this yields null the names cannot be recovered, and compilation stops with an
            // exception.
            param_names = ParamNames.getParameterNames(method);
            if (param_names == null) {
                throw new RuntimeException("No param names");
            }
        }
        // Rejects a name count that does not match, e.g. a two-parameter method given one name.
        if (param_names.length != param_types.length) {
            throw new RuntimeException(new StringBuilder().append("Must ").append(param_types.length).append(" param names for method ").append(method).toString());
        }
        // is_interface true makes newExprInstance add inf as an implemented interface and name the
        // class after it.
        ExprKey key = new ExprKey(expr, imports, inf, method_name, ret_type, param_types, param_names, true);
        // The cast holds because the cached object was generated to implement inf; a blank expr
        // yields null from the creator.
        return (T) expr_obj_cache.get(key);
    }

    /**
     * 编译一个表达式依据接口
     */
    public static Object compile(String expr, Class inf, String method_name, Class ret_type, Class[] param_types, String[] param_names) {
        return compile(expr, null, inf, method_name, ret_type, param_types, param_names);
    }

    /**
     * 编译一个表达式依据接口
     */
    public static Object compile(String expr, String[] imports, Class inf, String method_name, Class ret_type, Class[] param_types, String[] param_names) {
        // The caller's method name, return type and parameter types are used as given and are not
        // checked against inf's declared method.
        ExprKey key = new ExprKey(expr, imports, inf, method_name, ret_type, param_types, param_names, true);
        return expr_obj_cache.get(key);
    }

    /**
     * 编译一个表达式为含指定方法的类, 并返回它的实例
     */
    public static Object getExpr(String expr, String[] imports, String method_name, Class ret_type, Class[] param_types, String[] param_names, Class cl) {
        // Same cache as compile, but with is_interface false, so the class implements no interface
        // and the caller reaches the method by reflection.
        ExprKey key = new ExprKey(expr, imports, cl, method_name, ret_type, param_types, param_names, false);
        return expr_obj_cache.get(key);
    }

    /**
     * Process-wide cache shared by every factory path; on a miss the creator unpacks each key
     * field into newExprInstance.
     */
    private static Cache<ExprKey, Object> expr_obj_cache = new HashCache<>(new CacheObjectCreator<ExprKey, Object>() {

        @Override
        public Object create(ExprKey ek) {
            return Expr.newExprInstance(ek.expr, ek.imports, ek.inf, ek.method_name, ek.ret_type, ek.param_types, ek.param_names, ek.is_interface);
        }
    });

    /**
     * Cache key for generated instances. Keys are equal only when all of their fields match.
     */
    static class ExprKey {

        String expr;
        /**
         * Compared with Arrays.equals, so null and an empty array are different keys.
         */
        String[] imports;
        /**
         * Interface to implement on compile paths; on getExpr paths it holds the cl argument and
         * only takes part in key identity.
         */
        Class inf;
        String method_name;
        Class ret_type;
        Class[] param_types;
        String[] param_names;
        /**
         * True on compile paths; selects interface implementation and the naming scheme in
         * newExprInstance.
         */
        boolean is_interface;

        ExprKey(String expr, String[] imports, Class inf, String method_name, Class ret_type, Class[] param_types, String[] param_names, boolean is_interface) {
            this.expr = expr;
            this.imports = imports;
            this.inf = inf;
            this.method_name = method_name;
            this.ret_type = ret_type;
            this.param_types = param_types;
            this.param_names = param_names;
            this.is_interface = is_interface;
        }

        @Override
        public int hashCode() {
            // Hashes only the expression text, so keys differing just in types or names share a
            // bucket and are told apart by equals.
            return expr.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ExprKey)) {
                return false;
            }
            ExprKey key = (ExprKey) obj;
            // Classes are compared by identity, arrays element by element, and the method name
            // through Objects.equals so null names match.
            if (this.inf == key.inf && expr.equals(key.expr) && this.ret_type == key.ret_type
                    && this.is_interface == key.is_interface
                    && Objects.equals(this.method_name, key.method_name)
                    && Arrays.equals(this.param_types, key.param_types)
                    && Arrays.equals(this.param_names, key.param_names)
                    && Arrays.equals(this.imports, key.imports)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 根据expr方法体生成一个类并创建它的实例, expr为空时返回null
     *
     * @param expr 方法体
     */
    private static Object newExprInstance(String expr, String[] imports, Class inf, String method_name, Class ret_type, Class[] param_types, String[] param_names, boolean is_interface) {
        // Blank or whitespace-only text generates no class, and the null result is what the cache
        // receives.
        if (expr == null || expr.trim().equals("")) {
            return null;
        }
        // Placeholders are filled by StringUtil.replace below with the return type name, method
        // name and parameter list.
        final String method_start = "public @ReturnType @MethodName(@Params) {\n";
        final String method_end = "\n}";
        StringBuffer buff = new StringBuffer(1024);
        // Uses the shorter of the two arrays, so surplus types or names are dropped.
        int param_count = param_types.length;
        if (param_count > param_names.length) {
            param_count = param_names.length;
        }
        StringBuffer param_str = new StringBuffer(64);
        StringBuffer define_str = new StringBuffer(128);
        // Builds a comma-separated list with no trailing comma, e.g. two parameters a and b give
        // "T1 a,T2 b", where T1 and T2 are the names from ClassUtil.getName.
        for (int i = 0; i < param_count; i++) {
            param_str.append(ClassUtil.getName(param_types[i]));
            param_str.append(' ');
            param_str.append(param_names[i]);
            if (i != param_count - 1) {
                param_str.append(',');
            }
        }
        // 添加方法头
        buff.append(StringUtil.replace(method_start, new String[]{"@ReturnType", "@MethodName", "@Params"}, new String[]{ClassUtil.getName(ret_type), method_name, param_str.toString()}));
        buff.append(define_str);
        // 有返回值且表达式中没有return时自动补上
        if (ret_type != Void.class && ret_type != void.class && expr.indexOf("return ") == -1 && expr.indexOf("return(") == -1) {
            buff.append("    return ");
        }
        // A semicolon is always appended, so callers pass an expression or statements without a
        // final one.
        buff.append(expr).append(';');
        // 添加方法尾
        buff.append(method_end);
        ClassCreator ci = new ClassCreator();
        ci.setImports(imports);
        ci.addMethod(buff.toString());
        if (is_interface) {
            // The class name comes from inf and the text's hash code; naming details are left to
            // ClassNameGenerator.
            ci.setClassName(ClassNameGenerator.getImplClassName(inf, expr.hashCode()));
            ci.addInterface(inf);
        } else {
            // The non-interface path ignores inf and names the class from the fixed "ExprImpl"
            // base.
            ci.setClassName(ClassNameGenerator.getClassName("ExprImpl", expr.hashCode()));
        }
        try {
            Class clazz = ci.makeClass();
            // Class.newInstance calls the generated class's no-argument constructor.
            return clazz.newInstance();
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new RuntimeException("Create expr error", e);
        }
    }
}
