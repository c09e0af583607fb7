/*
 * Models a type's assignability and gathers its members from its own declarations, its superclass
 * chain and its interfaces. isAssignableFrom falls back to a recursive name search over
 * superclasses and interfaces. The accessible method and field lists merge the declared members
 * with the superclass's accessible list and then each interface's accessible list. The public
 * lists filter those, and getField searches the public fields. With cache set, each array is built
 * once and then reused.
 */
package com.wk.bytecode;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 类基类
 */
public abstract class BaseClass implements IClass {
    /**
     * Searches type, each of its superclasses and, recursively, every interface of each, comparing
     * names only; returns true on the first name equal to name.
     */
    private static boolean hasClassWithName(IClass type , String name) {
        for(IClass c=type;c!=null;c=c.getSuperclass()) {
            if(c.getName().equals(name))
                return true;
            IClass[] infs = c.getInterfaces();
            if(infs!=null) {
                for(IClass inf:infs) {
                    if(hasClassWithName(inf,name))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断两型是否能够实现赋值兼容关系
     * @param type 另一类型
     * @return true赋值兼容,false不能赋值兼容
     */
    public boolean isAssignableFrom(IClass type) {
        // Identity comes first, so identical primitive types are accepted before the next check
        // rejects every primitive source.
        if (this.equals(type))
            return true;
        if (type.isPrimitive())
            return false;
        // The null type fits any reference target but never a primitive one.
        if (type.equals(NULL_TYPE))
            return !this.isPrimitive();
        // Object accepts every remaining reference source.
        if (this.equals(OBJECT_TYPE))
            return true;
        return hasClassWithName(type, this.getName());
    }

    //是否缓存结果
    private final boolean cache;
    public BaseClass(boolean cache) {
        this.cache = cache;
    }

    //可见方法
    private IMethod[] all_methods;

    /**
     * 获得所有可以直接访问的方法(包括public方法)
     */
    public IMethod[] getAccessibleMethods() {
        // Rebuilt when caching is off or nothing is cached yet, in this order: declared methods,
        // superclass methods, then interface methods.
        if(!cache || all_methods==null) {
            final List<IMethod> ams = new ArrayList<>(128);
            //本类声明的方法
            for(final IMethod m:getDeclaredMethods())
                ams.add(m);

            // set records each declaring class already taken, and last_undealed is the class whose
            // run is being copied. A consecutive run from one class is added in full, while a
            // later reappearance of that class is skipped. For example, superclass methods
            // declared by A, A, B, A add the first three and drop the last.
            final HashSet<IClass> set = new HashSet<>();
            IClass last_undealed = null;

            //父类非private方法
            final IClass p = this.getSuperclass();
            if(p!=null) {
                for(final IMethod m:p.getAccessibleMethods()) {
                    if(!Modifier.isPrivate(m.getModifiers())) {
                        final IClass d = m.getDeclaringClass();
                        if(d==last_undealed) {
                            ams.add(m);
                            continue;
                        }
                        if(set.contains(d))
                            continue;
                        set.add(d);
                        last_undealed = d;
                        ams.add(m);
                    }
                }
            }

            // Resetting only the run marker keeps the superclass's declaring classes in set, so an
            // interface already reached through the superclass adds nothing again.
            last_undealed = null;
            //接口方法
            for(final IClass inf:this.getInterfaces()) {
                for(final IMethod m:inf.getAccessibleMethods()) {
                    final IClass d = m.getDeclaringClass();
                    if(d==last_undealed) {
                        ams.add(m);
                        continue;
                    }
                    if(set.contains(d))
                        continue;
                    set.add(d);
                    last_undealed = d;
                    ams.add(m);
                }
            }
            this.all_methods = ams.toArray(new IMethod[ams.size()]);
        }
        return this.all_methods;
    }

    //public方法用户访问
    private IMethod[] methods;

    /**
     * 获得所有可访问方法中的public方法
     */
    public IMethod[] getMethods() {
        // Keeps the public entries of getAccessibleMethods in the same order.
        if(!cache || methods==null) {
            final List<IMethod> pms = new ArrayList<>();
            for(final IMethod am:this.getAccessibleMethods()) {
                if(Modifier.isPublic(am.getModifiers())) {
                    pms.add(am);
                }
            }
            this.methods = pms.toArray(new IMethod[pms.size()]);
        }
        return this.methods;
    }

    //可访问字段
    private IField[] all_fields;

    /**
     * 获得所有可访问的字段,顺序是,本身声明的字段放在最前,父类字段(不包括private)放在其次,实现的接口字段放最后
     */
    public IField[] getAccessibleFields() {
        // Built the same way as getAccessibleMethods, with the same skipping of repeated declaring
        // classes.
        if(!cache || all_fields==null) {
            final List<IField> afs = new ArrayList<>(128);
            for(final IField f:this.getDeclaredFields()) {
                afs.add(f);
            }

            final HashSet<IClass> set = new HashSet<>();
            IClass last_undealed = null;
            //父类字段
            final IClass p = this.getSuperclass();
            if(p!=null) {
                for(final IField f:p.getAccessibleFields()) {
                    if(!Modifier.isPrivate(f.getModifiers())) {
                        final IClass d = f.getDeclaringClass();
                        if(d==last_undealed) {
                            afs.add(f);
                            continue;
                        }
                        if(set.contains(d))
                            continue;
                        set.add(d);
                        last_undealed = d;
                        afs.add(f);
                    }
                }
            }

            // set still holds the superclass's declaring classes, so interface fields already
            // inherited through the superclass are not added twice.
            last_undealed = null;
            //接口字段
            for(final IClass inf:this.getInterfaces()) {
                for(final IField f:inf.getAccessibleFields()) {
                    final IClass d = f.getDeclaringClass();
                    if(d==last_undealed) {
                        afs.add(f);
                        continue;
                    }
                    if(set.contains(d))
                        continue;
                    set.add(d);
                    last_undealed = d;
                    afs.add(f);
                }
            }
            this.all_fields = afs.toArray(new IField[afs.size()]);
        }
        return this.all_fields;
    }

    //可见公用字段
    private IField[] fields;

    /**
     * 获得所有可访问的public字段,包括本类和所有父类,接口字段
     */
    public IField[] getFields() {
        if(!cache || fields==null) {
            final List<IField> pfs = new ArrayList<>();
            for(final IField af:this.getAccessibleFields()) {
                if(Modifier.isPublic(af.getModifiers())) {
                    pfs.add(af);
                }
            }
            this.fields = pfs.toArray(new IField[pfs.size()]);
        }
        return this.fields;
    }

    /**
     * 根据字段名获得可访问public字段
     */
    public IField getField(final String name) {
        // Returns the first public field with that name, so a field declared in this type shadows
        // a same-named inherited one; returns null when none matches.
        for(final IField field:this.getFields()) {
            if(field.getName().equals(name))
                return field;
        }
        return null;
    }
}
