/*
 * Caches one reflection wrapper per Class and lazily builds and keeps derived views of it:
 * superclass and interface wrappers, constructors, methods and fields wrapped as Constructor2,
 * Method2 and Field2. Each array field starts null, is filled on first request, and is then
 * reused. The "all" methods and fields are built by recursing up the superclass chain through the
 * same cache, parent members first. For interfaces, annotation lookup also pulls in @Inherited
 * annotations from superinterfaces. Equality and hashing follow the wrapped Class.
 */
package com.wk.util;

import java.lang.annotation.Annotation;
import java.lang.annotation.Inherited;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class Class2 extends Member2 {
    /**
     * Entries are added on a miss and never removed, so a wrapper and every array cached inside it
     * stay alive with this class.
     */
    private static ConcurrentHashMap<Class<?>, Class2> cache = new ConcurrentHashMap<Class<?>, Class2>();
    private final Class<?> clazz;
    private final int modifier;

    private Method2[] all_methods; 	 	// 所有方法，包含合并后的父类方法
    private Method2[] pub_methods; 	 	// 公共方法，包含合并后的父类方法
    private Method2[] declared_methods; // 自定义方法，无父类方法
    private Constructor2[] all_cons;
    private Class2 super_class;
    private Class2[] interface_classes;
    private Field2[] all_fields;
    private Field2[] pub_fields;
    private Field2[] declared_fields;

    private Class2(Class<?> clazz) {
        this.clazz = clazz;
        this.modifier = clazz.getModifiers();
    }

    public String getName() {
        return clazz.getName();
    }

    public String getSimpleName() {
        return clazz.getSimpleName();
    }

    /**
     * On a miss the new wrapper is stored. Later calls return that stored instance, so its lazily
     * filled arrays are shared by every caller asking about the same class.
     */
    public static Class2 get(Class<?> clazz) {
        Class2 c2 = cache.get(clazz);
        if (c2 == null) {
            c2 = new Class2(clazz);
            cache.put(clazz, c2);
        }

        return c2;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public boolean isInterface() {
        return clazz.isInterface();
    }

    public boolean isPublic() {
        return Modifier.isPublic(modifier);
    }

    public boolean isFinal() {
        return Modifier.isFinal(modifier);
    }

    public boolean isAbstract() {
        return Modifier.isAbstract(modifier);
    }

    public boolean isPrivate() {
        return Modifier.isPrivate(modifier);
    }

    public boolean isProtected() {
        return Modifier.isProtected(modifier);
    }

    public boolean isAssignableFrom(Class<?> from) {
        return clazz.isAssignableFrom(from);
    }

    public Class2 getSuperclass() {
        // Class.getSuperclass returns null for Object, interfaces, primitives and void. That null
        // is not cached, so it is looked up again on each call.
        if (super_class == null) {
            Class<?> parent = clazz.getSuperclass();
            if (parent == null)
                return null;
            else
                super_class = Class2.get(parent);
        }
        return super_class;
    }

    public Class2[] getInterfaces() {
        if (interface_classes == null) {
            Class[] ifs = clazz.getInterfaces();
            // The local array shadows the field and is published only once fully filled;
            // constructors below follow the same pattern.
            Class2[] interface_classes = new Class2[ifs.length];
            for (int i = 0, count = ifs.length; i < count; i++) {
                interface_classes[i] = Class2.get(ifs[i]);
            }
            this.interface_classes = interface_classes;
        }
        return this.interface_classes;
    }

    private static final Annotation[] NULL_ANNOTATIONS = new Annotation[0];

    /**
     * If either side is null or empty, the other side is returned as is, with a null second side
     * giving the shared empty array. Otherwise the union is taken.
     */
    private static Annotation[] merge(Annotation[] anns1, Annotation[] anns2) {
        if (anns1 == null || anns1.length == 0) {
            return anns2 == null ? NULL_ANNOTATIONS : anns2;
        }
        else {
            if (anns2 == null || anns2.length == 0)
                return anns1;
        }

        // The HashSet drops duplicates by Annotation.equals and does not keep the input order.
        HashSet<Annotation> set = new HashSet<Annotation>();
        for (Annotation ann : anns1)
            set.add(ann);
        for (Annotation ann : anns2)
            set.add(ann);
        return set.toArray(new Annotation[set.size()]);
    }

    private static Annotation[] inherited(Annotation[] anns) {
        List<Annotation> lists = new ArrayList<Annotation>();
        for (Annotation ann : anns) {
            if (ann.annotationType().isAnnotationPresent(Inherited.class))
                lists.add(ann);
        }
        if (lists.size() > 0)
            return lists.toArray(new Annotation[lists.size()]);
        else
            return null;
    }

    @Override
    public Annotation[] getAnnotations() {
        // anns and declaredAnns are inherited fields that hold the cached results.
        if (anns == null) {
            // Class.getAnnotations does not carry @Inherited annotations over from
            // superinterfaces, so they are merged in here. Because inf.getAnnotations recurses the
            // same way, deeper superinterfaces are reached too. For a class, the JDK result is
            // used directly.
            if (clazz.isInterface()) {
                Annotation[] anns = clazz.getAnnotations();
                Class2[] infs = getInterfaces();
                for (Class2 inf : infs) {
                    anns = merge(anns, inherited(inf.getAnnotations()));
                }
                this.anns = anns;
            }
            else
                this.anns = clazz.getAnnotations();
        }
        return this.anns;
    }

    public Annotation[] getDeclaredAnnotations() {
        if (declaredAnns == null)
            declaredAnns = clazz.getDeclaredAnnotations();
        return declaredAnns;
    }

    public Constructor2[] getDeclaredConstructors() {
        if (all_cons == null) {
            Constructor[] cons = clazz.getDeclaredConstructors();
            Constructor2[] all_cons = new Constructor2[cons.length];
            for (int i = 0, count = cons.length; i < count; i++) {
                all_cons[i] = new Constructor2(this, cons[i]);
            }
            this.all_cons = all_cons;
        }
        return this.all_cons;
    }

    private static final Method2[] NULL_METHODS = new Method2[0];

    /**
     * Example: if A declares a and b, and B extends A and declares c, then B's result is [a, b,
     * c]. Overridden methods are not removed, so a method overridden in B appears once for A and
     * once for B.
     */
    public Method2[] getAllMethods() {
        if (all_methods == null) {
            // 获取自定义方法，无父类方法
            Method2[] methods = getDeclaredMethods();
            Method2[] parent_methods = NULL_METHODS;

            Class<?> parent = clazz.getSuperclass();
            // Recursion stops before Object, so Object's own methods are never included.
            // Interfaces have a null superclass and get only their declared methods, and
            // superinterface methods are not added.
            if (parent != Object.class && parent != null) {
                parent_methods = Class2.get(parent).getAllMethods();
            }

            all_methods = mergeMethods(parent_methods, methods);
        }
        return all_methods;
    }

    /**
     * Filtering keeps the parent-first order of getAllMethods.
     */
    public Method2[] getPublicMethods() {
        if (pub_methods == null) {
            Method2[] mths = getAllMethods();
            List<Method2> pmths = new ArrayList<Method2>(mths.length);
            for (Method2 mth : mths) {
                if (Modifier.isPublic(mth.getModifiers()))
                    pmths.add(mth);
            }
            // Passing the zero-length array makes toArray allocate a new array of exactly the
            // right size.
            pub_methods = pmths.toArray(NULL_METHODS);
        }
        return pub_methods;
    }

    public Method2[] getDeclaredMethods() {
        if (declared_methods == null) {
            declared_methods = convertMethods(clazz.getDeclaredMethods());
        }
        return declared_methods;
    }

    public Field2[] getDeclaredFields() {
        if (declared_fields == null) {
            declared_fields = convertFields(clazz.getDeclaredFields());
        }
        return declared_fields;
    }

    private static final Field2[] NULL_FIELDS = new Field2[0];

    /**
     * Built the same way as getAllMethods: parent fields first, including private and static ones,
     * with Object excluded.
     */
    public Field2[] getAllFields() {
        if (all_fields == null) {
            Field2[] fields = getDeclaredFields();
            Field2[] parent_fields = NULL_FIELDS;

            Class<?> parent = clazz.getSuperclass();
            if (parent != Object.class && parent != null) {
                parent_fields = Class2.get(parent).getAllFields();
            }

            all_fields = mergeFields(parent_fields, fields);
        }
        return all_fields;
    }

    public Field2[] getPublicFields() {
        if (pub_fields == null) {
            Field2[] flds = getAllFields();
            List<Field2> pflds = new ArrayList<Field2>(flds.length);
            for (Field2 fld : flds) {
                if (Modifier.isPublic(fld.getModifiers()))
                    pflds.add(fld);
            }
            pub_fields = pflds.toArray(NULL_FIELDS);
        }
        return pub_fields;
    }

    /**
     * Each wrapper gets this Class2 as its owner, even when the underlying member is declared in a
     * parent, because each level converts only its own declared members.
     */
    private Method2[] convertMethods(Method[] mthds) {
        int count = mthds.length;
        Method2[] mthds2 = new Method2[count];
        for (int i = 0; i < count; i++)
            mthds2[i] = new Method2(this, mthds[i]);
        return mthds2;
    }

    /**
     * Parent entries are copied first, then own entries, with no removal of duplicates or
     * overrides.
     */
    private Method2[] mergeMethods(Method2[] mthds1, Method2[] mthds2) {
        int size1 = mthds1.length;
        int size2 = mthds2.length;
        Method2[] all_methods = new Method2[size1 + size2];
        if (size1 > 0)
            System.arraycopy(mthds1, 0, all_methods, 0, size1);
        if (size2 > 0)
            System.arraycopy(mthds2, 0, all_methods, size1, size2);
        return all_methods;
    }

    private Field2[] convertFields(Field[] flds) {
        int count = flds.length;
        Field2[] flds2 = new Field2[count];
        for (int i = 0; i < count; i++)
            flds2[i] = new Field2(this, flds[i]);
        return flds2;
    }

    private Field2[] mergeFields(Field2[] flds1, Field2[] flds2) {
        int size1 = flds1.length;
        int size2 = flds2.length;
        Field2[] all_fields = new Field2[size1 + size2];
        if (size1 > 0)
            System.arraycopy(flds1, 0, all_fields, 0, size1);
        if (size2 > 0)
            System.arraycopy(flds2, 0, all_fields, size1, size2);
        return all_fields;
    }

    @Override
    public String toString() {
        return clazz.toString();
    }

    @Override
    public int hashCode() {
        return clazz.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal exactly when they wrap the same Class, matching hashCode above.
        if (o == null)
            return false;
        if (!(o instanceof Class2)) {
            return false;
        }
        return clazz.equals(((Class2) o).clazz);
    }
}
