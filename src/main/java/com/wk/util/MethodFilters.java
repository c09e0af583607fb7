/*
 * Builds MethodFilter objects that exclude methods matching a class's methods, and combines
 * filters with or/and. fromClass wraps each class in a ClassMethodFilter. That filter excludes any
 * method whose name, return type and parameter types equal one of the class's non-private,
 * non-abstract methods. or and and treat null as "no filter" and return the other argument, so
 * callers can fold a list starting from null.
 */
package com.wk.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MethodFilters {
    static class OrMethodFilter implements MethodFilter {
        private final MethodFilter f1;
        private final MethodFilter f2;
        public OrMethodFilter(final MethodFilter f1, final MethodFilter f2) {
            this.f1 = f1;
            this.f2 = f2;
        }
        /**
         * Short-circuits: f2 is not consulted when f1 already excludes the method.
         */
        public boolean isExclude(Method method) {
            if (f1.isExclude(method) || f2.isExclude(method)) {
                return true;
            }
            return false;
        }
    }

    static class AndMethodFilter implements MethodFilter {
        private final MethodFilter f1;
        private final MethodFilter f2;
        public AndMethodFilter(final MethodFilter f1, final MethodFilter f2) {
            this.f1 = f1;
            this.f2 = f2;
        }
        /**
         * Excludes only when both filters exclude; f2 is skipped once f1 returns false.
         */
        public boolean isExclude(Method method) {
            if (f1.isExclude(method) && f2.isExclude(method)) {
                return true;
            }
            return false;
        }
    }

    static class ClassMethodFilter implements MethodFilter {
        private final Method[] methods;
        private final Class<?> cls;

        public ClassMethodFilter(final Class<?> cls) {
            this.cls = cls;
            ArrayList<Method> list = new ArrayList<Method>();
            List<Method> mthds = ClassUtil.getAllMethods(cls);
            for(Method method : mthds) {
                int mod = method.getModifiers();
                if (Modifier.isPrivate(mod) || Modifier.isAbstract(mod)) {
                    continue;
                }
                list.add(method);
            }
            this.methods = list.toArray(new Method[list.size()]);
        }

        private boolean mequal(Method m1, Method m2) {
            if (m1.getName().equals(m2.getName())) {
                // Return types must be the identical Class, so a method with a covariant return
                // type does not match.
                if (m1.getReturnType() != m2.getReturnType()) {
                    return false;
                }
                return Arrays.equals(m1.getParameterTypes(), m2.getParameterTypes());
            }
            return false;
        }
        public boolean isExclude(Method method) {
            for(Method m : methods) {
                if (mequal(m, method)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Equality and hash rest on the wrapped class alone, so two filters built for the same
         * class are equal.
         */
        public int hashCode() {
            return cls.hashCode();
        }
        public boolean equals(Object obj) {
            if (!(obj instanceof ClassMethodFilter)) {
                return false;
            }
            return cls == ((ClassMethodFilter)obj).cls;
        }
    }

    public static MethodFilter fromClass(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        return new ClassMethodFilter(cls);
    }
    
    /**
     * Each call inside the loop resolves to the single-Class overload. A null element yields null,
     * which or drops, and an empty array returns null.
     */
    public static MethodFilter fromClass(Class<?>... clses) {
        MethodFilter f = null;
        if (clses == null) {
            return f;
        }
        for(Class<?> cls : clses) {
            f = or(f, fromClass(cls));
        }
        return f;
    }

    public static MethodFilter and(final MethodFilter f1, final MethodFilter f2) {
        if (f1 == null) {
            return f2;
        }
        if (f2 == null) {
            return f1;
        }
        return new AndMethodFilter(f1, f2);
    }

    public static MethodFilter or(final MethodFilter f1, final MethodFilter f2) {
        if (f1 == null) {
            return f2;
        }
        if (f2 == null) {
            return f1;
        }
        return new OrMethodFilter(f1, f2);
    }
}
