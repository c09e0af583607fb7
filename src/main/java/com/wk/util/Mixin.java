/*
 * Generates classes at runtime with the com.wk.bytecode builder, to combine several objects into
 * one. createClassMixin matches each abstract method of the target class and its traits to a
 * concrete method with the same signature in one of those classes. It then generates a subclass
 * that forwards those methods through one public field per implementing class. Last, it generates
 * a MixinCreator whose create accepts or builds the parts and wires those fields. create(infs,
 * delegates) instead generates one class that implements the given interfaces and forwards each
 * call to the delegate chosen for its interface.
 */
package com.wk.util;

import com.wk.bytecode.BClass;
import com.wk.bytecode.BField;
import com.wk.bytecode.BMethod;
import com.wk.bytecode.BlockStmt;
import com.wk.bytecode.ByteCodeException;
import com.wk.bytecode.Code;
import com.wk.bytecode.ConstValue;
import com.wk.bytecode.Local;
import com.wk.bytecode.Stmt;
import com.wk.bytecode.Stmts;
import com.wk.lang.SystemException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Mixin {
    /**
     * Incremented for every generated class, so each one gets a distinct counter value in its
     * name.
     */
    private static final AtomicInteger id = new AtomicInteger();

    private Mixin() {
    }

    public static <T> MixinCreator<T> createClassMixin(Class<T> clazz, Class<?>... traits) {
        if (traits == null) {
            throw new SystemException("SYS_GEN_MIXIN_AT_LEAST_ONE_TRAITS").addScene("Class", clazz);
        }
        // all_methods_map holds, per class, its concrete non-private methods. abstract_methods_map
        // holds, per class, the abstract methods it still needs. Index 0 of clazzes is the target
        // class, and the traits follow in the given order.
        Map<Class<?>, List<Method>> all_methods_map = new HashMap<Class<?>, List<Method>>();
        Map<Class<?>, List<MethodImplInfo>> abstract_methods_map = new HashMap<Class<?>, List<MethodImplInfo>>();
        Class clazzes[] = new Class[traits.length + 1];
        clazzes[0] = clazz;
        System.arraycopy(traits, 0, clazzes, 1, traits.length);
        getMethodsToImplement(abstract_methods_map, all_methods_map, clazzes);
        for (Map.Entry<Class<?>, List<MethodImplInfo>> entry : abstract_methods_map.entrySet()) {
            List<MethodImplInfo> lists = entry.getValue();
            for (MethodImplInfo info : lists) {
                // Every abstract method needs a concrete match somewhere, or nothing is generated.
                // A match also fills info.implClass and info.implMethod, which the later steps
                // use.
                Class cls = findClassImplements(all_methods_map, info);
                if (cls == null) {
                    throw new SystemException("SYS_GEN_MIXIN_METHOD_NOT_IMPLEMENTED").addScene("Class", clazz).addScene("Method", info.method).addScene("MethodFrom", info.method.getDeclaringClass());
                }
            }
        }
        Map<Class<?>, Class<?>> impl_clazzes = new HashMap<Class<?>, Class<?>>();
        // Only classes with abstract methods get a forwarding subclass. The loop after this one
        // maps every other class to an unabstract subclass or to the class itself.
        for (Map.Entry<Class<?>, List<MethodImplInfo>> entry : abstract_methods_map.entrySet()) {
            Class cls = entry.getKey();
            impl_clazzes.put(cls, generateMixinClass(cls, entry.getValue()));
        }
        for (Class cls : clazzes) {
            if (impl_clazzes.get(cls) == null) {
                if (ClassUtil.isAbstract(cls)) {
                    impl_clazzes.put(cls, makeUnAbstract(cls));
                } else {
                    impl_clazzes.put(cls, cls);
                }
            }
        }
        String creator_class_name = ClassNameGenerator.getImplClassName(clazz, "MixinCreator", id.getAndIncrement());
        BClass ci = new BClass(creator_class_name);
        ci.setInterfaces(MixinCreator.class);
        // MixinCreator declares only create, so this builds that method's body.
        BMethod bctc = ci.createMethod(MixinCreator.class.getMethods()[0]);
        Code bcc = bctc.getCode();
        HashMap<Class<?>, Local> objects = new HashMap<Class<?>, Local>();
        // The generated create keeps one local per entry of clazzes, in the same order, all
        // starting as null.
        Local locals[] = new Local[traits.length + 1];
        for (int i = 0; i < locals.length; i++) {
            Class cls = clazzes[i];
            Local obj = Stmts.new_local(cls);
            locals[i] = obj;
            objects.put(cls, obj);
            bcc.STMTS(obj.assign(ConstValue.NULL_VALUE));
        }
        Local args = bcc.ARG(0);
        Local item = Stmts.new_local(Object.class, "item");
        List<Stmt> set_local = new ArrayList<Stmt>();
        // The IF/ELSEIF chain puts each argument into the first class in clazzes it is an instance
        // of. An object matching several classes fills only the earliest, a later argument of the
        // same class replaces an earlier one, and an argument matching none is ignored.
        for (int i = 0; i < clazzes.length; i++) {
            Class cls = clazzes[i];
            if (i == 0) {
                set_local.add(Stmts.IF(item.instance_of(cls)));
            } else {
                set_local.add(Stmts.ELSEIF(item.instance_of(cls)));
            }
            set_local.add(Stmts.THEN(locals[i].assign(item.cast_to(cls))));
        }
        // A null argument array skips the loop, so every part is constructed.
        bcc.STMTS(Stmts.IF(args.is_not_null()), Stmts.THEN(Stmts.FOR(args, item), Stmts.DO(new BlockStmt(set_local))));
        for (int i = 0; i < locals.length; i++) {
            Class cls = clazzes[i];
            Class impl_cls = impl_clazzes.get(cls);
            Local local = locals[i];
            // A part that was not supplied is built with its implementation class's public
            // no-argument constructor. If that class has none, generation still succeeds, and the
            // generated code throws SYS_MIXIN_NO_DEFAULT_CONSTRUCTOR when create reaches that
            // part.
            bcc.STMTS(Stmts.IF(local.is_null()), Stmts.THEN(hasDefaultConstructor(impl_cls) ? local.assign(Stmts.new_object(impl_cls)) : Stmts.THROW(Stmts.new_object(SystemException.class, "SYS_MIXIN_NO_DEFAULT_CONSTRUCTOR").call("addScene", "Class", cls))));
        }
        for (Map.Entry<Class<?>, List<MethodImplInfo>> entry : abstract_methods_map.entrySet()) {
            Class cls = entry.getKey();
            Class impl_cls = impl_clazzes.get(cls);
            List<MethodImplInfo> lists = entry.getValue();
            HashSet<Class<?>> setted = new HashSet<Class<?>>();
            Local mainobj = objects.get(cls);
            for (MethodImplInfo info : lists) {
                Class implClass = info.implClass;
                if (!setted.contains(implClass)) {
                    Local obj = objects.get(implClass);
                    // Fields are set only when the part is an instance of the generated subclass,
                    // so a supplied instance of the plain class is returned unwired. The field
                    // name comes from classToFieldName, the same name generateMixinClass gave the
                    // field.
                    bcc.STMTS(Stmts.IF(mainobj.instance_of(impl_cls)), Stmts.THEN(mainobj.cast_to(impl_cls).field(classToFieldName(implClass)).assign(obj)));
                }
            }
        }
        // The result is the part for the target class, index 0.
        bcc.STMTS(Stmts.RETURN(locals[0]));
        try {
            return ((Class<MixinCreator<T>>) ci.makeClass(clazz)).newInstance();
        } catch (Exception ex) {
            throw new SystemException("SYS_GEN_MIXIN_CLASS_ERROR", ex);
        }
    }

    /**
     * Looks only at constructors that clazz itself declares; a public one with no parameters
     * counts.
     */
    private static boolean hasDefaultConstructor(Class clazz) {
        for (Constructor con : clazz.getDeclaredConstructors()) {
            if (Modifier.isPublic(con.getModifiers()) && con.getParameterTypes().length==0) {
                return true;
            }
        }
        return false;
    }

    private static Object createByClass(Class clazz) {
        try {
            if (ClassUtil.isAbstract(clazz)) {
                clazz = makeUnAbstract(clazz);
            }
            return clazz.newInstance();
        } catch (Exception ex) {
            throw new SystemException("SYS_GEN_MIX_OBJECT", ex);
        }
    }

    /**
     * An abstract class left without abstract methods to forward still cannot be instantiated.
     * createClassMixin uses this generated class, built on clazz, in its place.
     */
    private static Class makeUnAbstract(Class clazz) {
        String clsName = ClassNameGenerator.getImplClassName(clazz, "Unabstract", id.getAndIncrement());
        BClass ci = new BClass(clsName, clazz);
        try {
            return ci.makeClass(clazz);
        } catch (Exception ex) {
            throw new SystemException("SYS_GEN_MIXIN_CLASS_ERROR", ex);
        }
    }

    /**
     * Example: com.a.Foo gives com_a_Foo$$mixin$field. generateMixinClass and the creator's wiring
     * both derive the name here, so they agree.
     */
    private static String classToFieldName(Class clazz) {
        return new StringBuilder().append(clazz.getName().replace('.', '_')).append("$$mixin$field").toString();
    }

    private static Class generateMixinClass(Class clazz, List<MethodImplInfo> lists) {
        // The mixin is generated on top of clazz, which a final class does not allow.
        if (ClassUtil.isFinal(clazz)) {
            throw new SystemException("SYS_GEN_MIXIN_MUST_NON_FINAL_CLASS").addScene("Class", clazz);
        }
        String clsName = ClassNameGenerator.getImplClassName(clazz, "Mixin", id.getAndIncrement());
        BClass ci = new BClass(clsName, clazz);
        HashMap<Class<?>, BField> fields = new HashMap<Class<?>, BField>();
        // Methods implemented by the same class share one public field of that class's type, which
        // the generated creator assigns.
        for (MethodImplInfo info : lists) {
            Method method = info.method;
            Class implClass = info.implClass;
            BField field = fields.get(implClass);
            if (field == null) {
                field = ci.createField(classToFieldName(implClass), implClass);
                field.setModifier(Modifier.PUBLIC);
                fields.put(implClass, field);
            }
            BMethod bm = null;
            try {
                // A method the builder rejects with ByteCodeException gets no forwarding body and
                // is left out.
                bm = ci.createMethod(method);
            } catch (ByteCodeException ex) {
            }
            if (bm != null) {
                Code bc = bm.getCode();
                // Each forwarding method returns this.<field>.implMethod(args), passing the
                // caller's arguments unchanged.
                bc.STMTS(Stmts.RETURN(bc.THIS().field(field).call(info.implMethod, bc.ARGS())));
            }
        }
        try {
            return ci.makeClass(clazz);
        } catch (Exception ex) {
            throw new SystemException("SYS_GEN_MIXIN_CLASS_ERROR", ex);
        }
    }

    /**
     * Pairs an abstract method with the class and concrete method that supply it. implClass and
     * implMethod stay null until findClassImplements finds a match.
     */
    private static class MethodImplInfo {
        final Method method;
        Class<?> implClass;
        Method implMethod;

        public MethodImplInfo(Method method) {
            this.method = method;
        }
    }

    /**
     * Takes the first signature match in HashMap iteration order, which is unspecified. When
     * several classes provide the same method, the argument order does not decide which one is
     * used.
     */
    private static Class<?> findClassImplements(Map<Class<?>, List<Method>> all_methods_map, MethodImplInfo info) {
        for (Map.Entry<Class<?>, List<Method>> entry : all_methods_map.entrySet()) {
            List<Method> methods = entry.getValue();
            for (Method method : methods) {
                if (isSameMethod(method, info.method)) {
                    info.implClass = entry.getKey();
                    info.implMethod = method;
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Requires the same name, the identical return type and equal parameter type arrays. The
     * declaring class is ignored, so an interface method can match a class method.
     */
    private static boolean isSameMethod(Method m1, Method m2) {
        if (m1.getName().equals(m2.getName())) {
            if (m1.getReturnType() != m2.getReturnType()) {
                return false;
            }
            return Arrays.equals(m1.getParameterTypes(), m2.getParameterTypes());
        }
        return false;
    }

    private static boolean hasMethod(List<Method> lists, Method m) {
        for (Method method : lists) {
            if (isSameMethod(method, m)) {
                return true;
            }
        }
        return false;
    }

    private static void getInterfaceMethods(List<Method> methods, List<Class<?>> infs) {
        if (infs != null) {
            for (Class<?> inf : infs) {
                // getDeclaredMethods skips inherited members, so each interface in infs is read
                // separately. Duplicates are judged by Method.equals, which includes the declaring
                // class. The same signature from two interfaces is therefore kept twice and sorted
                // out later by signature.
                Method ms[] = inf.getDeclaredMethods();
                for (Method m : ms) {
                    if (!methods.contains(m)) {
                        methods.add(m);
                    }
                }
            }
        }
    }

    private static void getMethodsToImplement(Map<Class<?>, List<MethodImplInfo>> abstract_methods_map, Map<Class<?>, List<Method>> all_methods_map, Class<?>... clazzes) {
        if (clazzes != null) {
            for (Class<?> clazz : clazzes) {
                // Interface methods are appended after those from getAllMethods. Any of those with
                // the same signature come first and take precedence.
                List<Method> methods = ClassUtil.getAllMethods(clazz);
                List<Class<?>> infs = ClassUtil.getAllInterfaces(clazz);
                getInterfaceMethods(methods, infs);
                List<MethodImplInfo> lists = new ArrayList<MethodImplInfo>();
                List<Method> all = new ArrayList<Method>();
                for (Method method : methods) {
                    if (ClassUtil.isAbstract(method)) {
                        // an abstract method counts only if no earlier method has the same signature
                        for (Method m : methods) {
                            // Reaching the method itself adds it. Scanning then goes on, and a
                            // later method with the same signature only ends the scan.
                            if (m == method) {
                                lists.add(new MethodImplInfo(method));
                                continue;
                            }
                            if (isSameMethod(m, method)) {
                                break;
                            }
                        }
                        continue;
                    }
                    // Private concrete methods are never offered as implementations. Among the
                    // rest, the first method with a given signature is kept.
                    if (ClassUtil.isPrivate(method)) {
                        continue;
                    }
                    if (!hasMethod(all, method)) {
                        all.add(method);
                    }
                }
                // A class with nothing to record gets no map entry, which later steps read as
                // needing no forwarding subclass.
                if (lists.size() > 0) {
                    abstract_methods_map.put(clazz, lists);
                }
                if (all.size() > 0) {
                    all_methods_map.put(clazz, all);
                }
            }
        }
    }

    public static Object create(Class[] infs, Object[] delegates) {
        // delegates is read first, so it must be non-null.
        List[] obj_infs = new List[delegates.length];
        for (int i = 0; i < delegates.length; i++) {
            obj_infs[i] = ClassUtil.getAllInterfaces(delegates[i].getClass());
        }
        // For each interface, the first delegate whose getAllInterfaces list contains exactly that
        // Class is chosen. Example: infs {Runnable, Comparable} with delegates {a implementing
        // Runnable, b implementing both} gives router [0, 1].
        int router[] = new int[infs.length];
        for (int i = 0; i < infs.length; i++) {
            boolean find = false;
            find:
            for (int j = 0; j < delegates.length; j++) {
                for (Class cls : (List<Class>) obj_infs[j]) {
                    if (infs[i] == cls) {
                        router[i] = j;
                        find = true;
                        break find;
                    }
                }
            }
            if (!find) {
                throw new SystemException("SYS_GEN_MIXIN_INTERFACE_NOT_IMPLEMENTED").addScene("Interface", infs[i]);
            }
        }
        String clsName = ClassNameGenerator.getImplClassName(Mixin.class, id.getAndIncrement());
        BClass ci = new BClass(clsName);
        ci.setInterfaces(infs);
        // The generated object keeps the delegates array itself in this field, so router[i]
        // indexes straight into it.
        BField frouter = ci.createField("router", Object[].class);
        for (int i = 0; i < infs.length; i++) {
            List<Method> methods = ClassUtil.getAllMethods(infs[i]);
            for (Method method : methods) {
                try {
                    BMethod bm = ci.createMethod(method);
                    Code bc = bm.getCode();
                    // Each method body casts the delegate at router[i] to infs[i] and returns the
                    // call with the same arguments. Methods the builder rejects are skipped.
                    bc.STMTS(Stmts.RETURN(bc.THIS().field(frouter).item(router[i]).cast_to(infs[i]).call(method, bc.ARGS())));
                } catch (ByteCodeException ex) {
                }
            }
        }
        final BMethod bcon = ci.createConstructor(Object[].class);
        final Code bc = bcon.getCode();
        // The constructor's only argument becomes the router field.
        bc.STMTS(bc.THIS().CALL_SUPER(), bc.THIS().field(frouter).assign(bc.ARG(0)), Stmts.RETURN());
        try {
            // With an empty infs, infs[0] fails inside this try, so the failure surfaces as
            // SYS_GEN_MIX_OBJECT.
            Class clazz = ci.makeClass(infs[0]);
            Constructor con = clazz.getConstructors()[0];
            return con.newInstance(new Object[] {
                        delegates
                    });
        } catch (Exception ex) {
            throw new SystemException("SYS_GEN_MIX_OBJECT", ex);
        }
    }
}
