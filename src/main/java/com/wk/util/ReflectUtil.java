/*
 * Creates an instance of a class by name, generating that class with Javassist from method source
 * strings when the name can't already be loaded. The public overloads differ only in where the
 * class pool looks up referenced types (the location of a given class, or a class loader), in
 * optional package imports, and in whether one method or several are given. Each of them builds a
 * fresh pool and hands it to the private createObject, which does the lookup, the generation and
 * the instantiation.
 */
package com.wk.util;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;

public class ReflectUtil {
    public static Object createObject(Class clcls, String clsname, String method) throws Exception {
        return createObject(clcls, clsname, null, method);
    }

    /**
     * Single-method overloads wrap the source string in a one-element array, and the loader used
     * for lookup and for defining the class is the loader of clcls.
     */
    public static Object createObject(Class clcls, String clsname, String interface_name, String method) throws Exception {
        // A new pool per call keeps classes made here out of other calls' pools; ClassClassPath
        // lets the compiler resolve types found through clcls.
        ClassPool cp = new ClassPool();
        cp.insertClassPath(new ClassClassPath(clcls));
        return createObject(cp, clcls.getClassLoader(), clsname, interface_name, new String[]{method});
    }

    public static Object createObject(Class clcls, String clsname, String[] methods) throws Exception {
        return createObject(clcls, clsname, null, methods);
    }

    public static Object createObject(Class clcls, String clsname, String interface_name, String[] methods) throws Exception {
        ClassPool cp = new ClassPool();
        cp.insertClassPath(new ClassClassPath(clcls));
        return createObject(cp, clcls.getClassLoader(), clsname, interface_name, methods);
    }

    public static Object createObject(String[] imports, Class clcls, String clsname, String method) throws Exception {
        return createObject(imports, clcls, clsname, null, new String[]{method});
    }

    public static Object createObject(String[] imports, Class clcls, String clsname, String[] methods) throws Exception {
        return createObject(imports, clcls, clsname, null, methods);
    }

    public static Object createObject(String[] imports, Class clcls, String clsname, String interface_name, String method) throws Exception {
        ClassPool cp = new ClassPool();
        cp.insertClassPath(new ClassClassPath(clcls));
        addImports(cp, imports);
        return createObject(cp, clcls.getClassLoader(), clsname, interface_name, new String[]{method});
    }

    public static Object createObject(String[] imports, Class clcls, String clsname, String interface_name, String[] methods) throws Exception {
        ClassPool cp = new ClassPool();
        cp.insertClassPath(new ClassClassPath(clcls));
        addImports(cp, imports);
        return createObject(cp, clcls.getClassLoader(), clsname, interface_name, methods);
    }

    public static Object createObject(ClassLoader cl, String clsname, String method) throws Exception {
        return createObject(cl, clsname, null, method);
    }

    public static Object createObject(ClassLoader cl, String clsname, String interface_name, String method) throws Exception {
        ClassPool cp = new ClassPool();
        // LoaderClassPath makes the compiler resolve referenced types through the same loader that
        // later defines the new class.
        cp.insertClassPath(new LoaderClassPath(cl));
        return createObject(cp, cl, clsname, interface_name, new String[]{method});
    }

    public static Object createObject(ClassLoader cl, String clsname, String[] methods) throws Exception {
        return createObject(cl, clsname, null, methods);
    }

    public static Object createObject(ClassLoader cl, String clsname, String interface_name, String[] methods) throws Exception {
        ClassPool cp = new ClassPool();
        cp.insertClassPath(new LoaderClassPath(cl));
        return createObject(cp, cl, clsname, interface_name, methods);
    }

    public static Object createObject(String[] imports, ClassLoader cl, String clsname, String method) throws Exception {
        return createObject(imports, cl, clsname, null, method);
    }

    public static Object createObject(String[] imports, ClassLoader cl, String clsname, String[] methods) throws Exception {
        return createObject(imports, cl, clsname, null, methods);
    }

    public static Object createObject(String[] imports, ClassLoader cl, String clsname, String interface_name, String method) throws Exception {
        ClassPool cp = new ClassPool();
        cp.insertClassPath(new LoaderClassPath(cl));
        addImports(cp, imports);
        return createObject(cp, cl, clsname, interface_name, new String[]{method});
    }

    public static Object createObject(String[] imports, ClassLoader cl, String clsname, String interface_name, String[] methods) throws Exception {
        ClassPool cp = new ClassPool();
        cp.insertClassPath(new LoaderClassPath(cl));
        addImports(cp, imports);
        return createObject(cp, cl, clsname, interface_name, methods);
    }

    /**
     * Registers each package so that method source can name its classes by simple name, e.g.
     * importing java.util lets a body write List; a null array adds nothing.
     */
    private static void addImports(ClassPool cp, String[] imports) {
        if (null != imports) {
            for (int i = 0; i < imports.length; ++i) {
                cp.importPackage(imports[i]);
            }
        }
    }

    /**
     * Prefers an existing class: if the loader can already find clsname, interface_name and
     * methods are ignored and that class is instantiated. Otherwise a new class is built, given
     * the optional interface and each method compiled from Javassist source such as public int
     * size() { return 1; }, then defined in cl and instantiated.
     */
    private static Object createObject(ClassPool cp, ClassLoader cl, String clsname, String interface_name, String[] methods) throws Exception {
        Class clazz = safeGetClass(cl, clsname);
        if (clazz == null) {
            try {
                CtClass cls = cp.makeClass(clsname);
                if (interface_name != null) {
                    cls.addInterface(cp.get(interface_name));
                }
                if (methods != null) {
                    for (int i = 0; i < methods.length; ++i) {
                        CtMethod md = CtNewMethod.make(methods[i], cls);
                        cls.addMethod(md);
                    }
                }
                // Detaching removes the finished CtClass from the pool before toClass defines it
                // in cl with no protection domain.
                cls.detach();
                Class cls2 = cls.toClass(cl, null);
                return cls2.newInstance();
            } catch (Exception e) {
                // If generating or defining fails but the name has become loadable, e.g. because
                // another caller defined it first, that class is used; otherwise the original
                // exception propagates.
                clazz = safeGetClass(cl, clsname);
                if (clazz == null) {
                    throw e;
                }
            }

        }
        return clazz.newInstance();
    }

    /**
     * Loads and initializes clsname through cl; only ClassNotFoundException becomes null, which
     * callers treat as absent.
     */
    private static Class safeGetClass(ClassLoader cl, String clsname) {
        try {
            return Class.forName(clsname, true, cl);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks clsname up in the pool and returns null for any failure of the lookup.
     */
    private static CtClass safeGet(ClassPool cp, String clsname) {
        try {
            return cp.get(clsname);
        } catch (Exception e) {
            return null;
        }
    }
}
