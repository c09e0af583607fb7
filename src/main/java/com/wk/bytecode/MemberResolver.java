/*
 * Finds the methods, constructors and fields that a calling class may use, following Java access
 * rules. getAccessFlag classifies how the target class relates to the caller: same class, same
 * package, subclass or public only. The filter methods then keep the named members whose own
 * modifiers and declaring-class modifiers pass the test for that relation. The find methods choose
 * among the survivors by argument types: an exact parameter match wins, preferring a non-abstract
 * method, and otherwise assignable matches are narrowed to the most specific ones. findMethod,
 * findConstructor, findExactMethod and findField return null when nothing fits.
 */
package com.wk.bytecode;

import com.wk.util.StringUtil;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 这是成员查找管理器。用于处理Java的成员权限和成员查找物件。
 * 同时可用于进行方法的查找工作。
 */
public class MemberResolver {

	/**
	 * Relation codes from getAccessFlag; callers compare them with ==, not as bit masks.
	 */
	final static int ONLY_PUBLIC = 0;
	final static int SAME_CLASS = 1;
	final static int SAME_PACKAGE = 1 << 1;
	final static int SUB_CLASS = 1 << 2;
	/**
	 * Bit 0x40 of a method's access flags, which the class file format uses to mark bridge
	 * methods; getFilteredMethods skips methods carrying it.
	 */
	final static int BRIDGE = 1 << 6;

	/**
	 * Public access needs both the member and its declaring class to be public.
	 */
	private static boolean accessFromAll(int mod, int cmod /*current_class*/) {
		// 类和成员都必须是public
		if (Modifier.isPublic(cmod) && Modifier.isPublic(mod))  // mod = public
			return true;
		return false;
	}

	/**
	 * Within one package only private blocks access, on either the member or its declaring class;
	 * package-private and protected both pass.
	 */
	private static boolean accessFromPackage(int mod, int cmod) {
		// 同一包内，类和成员都不能是private
		if (Modifier.isPrivate(cmod) || Modifier.isPrivate(mod))
			return false;
		else
			return true;
	}

	/**
	 * From a subclass, the member and its declaring class must each be public or protected.
	 */
	private static boolean accessFromSubclass(int mod, int cmod) {
		// 子类访问时，类和成员都必须是public或protected
		if ((Modifier.isPublic(cmod) || Modifier.isProtected(cmod)) &&
				(Modifier.isPublic(mod) || Modifier.isProtected(mod))) {
			return true;
		}
		return false;
	}

	private static int getAccessFlag(IClass clazz, IClass from_clazz) {
		// Any BClass target counts as the same class, so all its members pass the filters.
		if (clazz instanceof BClass)
			return SAME_CLASS;
		// Without a calling class, the lookup is judged as if it came from the same package.
		if (from_clazz != null) {
			String from_name = from_clazz.getName();
			String to_name = clazz.getName();
			// Nested classes share access with their outer class through the "$" name prefix: from
			// "p.A$B" to "p.A", or the reverse, both give SAME_CLASS.
			if (from_name.equals(to_name) || from_name.startsWith(to_name + "$") || to_name.startsWith(from_name + "$"))
				return SAME_CLASS;
			String p1 = StringUtil.getPackageName(from_name);
			String p2 = StringUtil.getPackageName(clazz.getName());
			// Package is tested before subclassing, so a subclass in the same package gets
			// SAME_PACKAGE, which also admits package-private members.
			if (p1.equals(p2)) return SAME_PACKAGE;
			else if (clazz.isAssignableFrom(from_clazz))		// 我是父类的成员，我负责说明权限
				return SUB_CLASS;
			else return ONLY_PUBLIC;
		} else return SAME_PACKAGE;
	}

	/**
	 * 遍历指定的类型，根据访问修饰符号找到可以访问到的方法。
	 * 方法不会提前按类型的继承关系进行排序。
	 * @param clazz  遍历方法的类对象。
	 * @param mname  指定的方法名称。
	 * @param from_clazz  发起访问的类对象，用于判断访问权限。
	 * @return  返回符合条件的方法列表。
	 */
	public static List<IMethod> getFilteredMethods(IClass clazz, String mname, IClass from_clazz) {
		return getFilteredMethods(clazz, mname, from_clazz, false);
	}
	/**
	 * 遍历指定的类型，根据访问修饰符号找到可以访问到的方法。
	 * 方法不会提前按类型的继承关系进行排序。
	 * @param clazz  遍历方法的类对象。
	 * @param mname  指定的方法名称。
	 * @param from_clazz  发起访问的类对象，用于判断访问权限。
	 * @param super_only  是否按子类访问父类的权限进行过滤。它用于父类方法的调用。
	 * @return  返回符合条件的方法列表。
	 */
	public static List<IMethod> getFilteredMethods(IClass clazz, String mname, IClass from_clazz, boolean super_only) {
		int flag = getAccessFlag(clazz, from_clazz);
		boolean same_class = (flag == SAME_CLASS), same_package = (flag == SAME_PACKAGE), sub_class = (flag == SUB_CLASS);
		// For super calls the same-class pass is dropped and the subclass rule is switched on; a
		// same-package relation stays in effect.
		if (super_only) {
			same_class = false;
			sub_class = true;
		}

		List<IMethod> fms = new ArrayList<IMethod>();
		for (IMethod m : clazz.getAccessibleMethods()) {
			if (mname.equals(m.getName())) {
				// Both the method's and its declaring class's modifiers count, so a public method
				// in a non-public class fails the public-only test.
				int cmod = m.getDeclaringClass().getModifiers();
				int mod = m.getModifiers();
				// Bridge methods are skipped, so only the declared signatures take part in
				// overload selection.
				if ((mod & BRIDGE) != 0) continue;
				if (same_class || accessFromAll(mod, cmod)
						|| same_package && accessFromPackage(mod, cmod)
						|| sub_class && accessFromSubclass(mod, cmod))
					fms.add(m);
			}
		}
		return fms;
	}

	/**
	 * Uses the same access test as methods, but takes the class's declared constructors only, with
	 * no name or bridge filtering.
	 */
	public static List<IMethod> getFilteredConstructors(IClass clazz, IClass from_clazz) {
		int flag = getAccessFlag(clazz, from_clazz);
		boolean same_class = (flag == SAME_CLASS), same_package = (flag == SAME_PACKAGE), sub_class = (flag == SUB_CLASS);

		List<IMethod> fms = new ArrayList<IMethod>();
		for (IMethod m : clazz.getDeclaredConstructors()) {
			int cmod = m.getDeclaringClass().getModifiers();
			int mod = m.getModifiers();
			if (same_class || accessFromAll(mod, cmod)
					|| same_package && accessFromPackage(mod, cmod)
					|| sub_class && accessFromSubclass(mod, cmod))
				fms.add(m);
		}
		return fms;
	}

	/**
	 * Keeps the methods with the same parameter count whose every parameter either equals the
	 * argument type (exact) or is assignable from it (loose); a single failing position rejects
	 * the method.
	 */
	private static List<IMethod> lookupMatchedMethods(List<IMethod> ms, IClass[] arg_types, boolean exact) {
		List<IMethod> mms = new ArrayList<IMethod>();
		for (IMethod m : ms) {
			IClass[] param_types = m.getParameterTypes();
			int len = param_types.length;
			if (len != arg_types.length)
				continue;

			boolean match = true;
			for (int i = 0; i < len; ++i) {
				if (exact) {
					if (!param_types[i].equals(arg_types[i])) {
						match = false;
						break;
					}
				} else {
					if (!param_types[i].isAssignableFrom(arg_types[i])) {
						match = false;
						break;
					}
				}
			}
			if (match)
				mms.add(m);
		}
		return mms;
	}

	/**
	 * Returns the first non-abstract method in list order, or the first method when all are
	 * abstract; an empty list would make get(0) throw.
	 */
	private static IMethod getFirstNonAbstract(List<IMethod> ms) {
		for (IMethod m : ms) {
			if (Modifier.isAbstract(m.getModifiers()))
				continue;
			else
				return m;
		}
		return ms.get(0);	// return the first method in worst
	}

	/**
	 * 比较方法的参数类型规格匹配程度。
	 * @return 返回并非Java基本类型标识的比较规则，大于0表示m1参数规格大，0表示不可比（可以是相等、完全反向、无序关系），小于0表示m2参数规格大
	 */
	private static int compareMethod(IMethod m1, IMethod m2) {
		// Counts the positions where one parameter is a strict subtype of the other; mixed
		// directions or an unrelated pair give 0. Example: m1(String, Object) against m2(Object,
		// Object): at the first position Object is assignable from String, so first_max becomes 1,
		// the second position is equal, and the result is 1, meaning m1 is more specific. Both
		// lists must have the same length.
		IClass[] pts1 = m1.getParameterTypes();
		IClass[] pts2 = m2.getParameterTypes();
		int first_max = 0;
		int second_max = 0;
		int len = pts1.length;
		for (int i = 0; i < len; ++i) {
			IClass t1 = pts1[i];
			IClass t2 = pts2[i];
			if (t1.equals(t2))
				continue;
			else if (t2.isAssignableFrom(t1)) {
				if (second_max > 0)
					return 0;
				first_max++;
			} else if (t1.isAssignableFrom(t2)) {
				if (first_max > 0)
					return 0;
				second_max++;
			} else
				return 0;
		}
		if (first_max > 0) return 1;
		if (second_max > 0) return -1;
		return 0;
	}

	/**
	 * Repeatedly takes the head, removes every later method it beats, and keeps the head only if
	 * no later method beats it. Example: for [f(Object), f(String)] the comparison gives -1, so
	 * f(Object) is dropped and f(String) is kept. Mutually incomparable methods all survive.
	 */
	private static List<IMethod> getMaxMatchedMethods(List<IMethod> ms) {
		List<IMethod> max_matched_ms = new ArrayList<IMethod>();
		List<IMethod> mms = new ArrayList<IMethod>();
		mms.addAll(ms);
		while (mms.size() > 1) {
			IMethod m = mms.get(0);
			boolean is_max = true;
			for (int j = 1; j < mms.size(); ) {
				int v = compareMethod(m, mms.get(j));
				if (v > 0) {
					mms.remove(j);
					continue;
				} else if (v < 0) {
					is_max = false;		// next m was bigger
					break;
				}
				++j;
			}
			mms.remove(0);
			if (is_max)
				max_matched_ms.add(m);
		}
		// The single method left at the end is added without further comparison.
		if (mms.size() > 0)
			max_matched_ms.add(mms.get(0));
		return max_matched_ms;
	}

	private static void printMethods(List<IMethod> ms, String str) {
		System.out.println(str);
		for (IMethod m : ms)
			System.out.println(m);
	}

	private static IMethod getMethodFrom(List<IMethod> ms, IClass[] arg_types) {
		List<IMethod> full_match_ms = lookupMatchedMethods(ms, arg_types, true);
		// 完全匹配可能有多个，优先取非抽象方法
		if (full_match_ms.size() > 0)
			return getFirstNonAbstract(full_match_ms);

		// 宽松匹配
		List<IMethod> mms = lookupMatchedMethods(ms, arg_types, false);
		int size = mms.size();
		if (size == 0)
			return null;	//没有匹配
		if (size == 1)		//只有一个匹配
			return mms.get(0);
		// With several loose matches, only the most specific are kept; if they are incomparable,
		// list order picks the winner and no ambiguity is reported.
		List<IMethod> max_matched_ms = getMaxMatchedMethods(mms);
		return getFirstNonAbstract(max_matched_ms);	//取参数规格最大者
	}

	/**
	 * Unlike findMethod, accepts only exact parameter-type equality and does not redirect "<init>"
	 * to constructors.
	 */
	public static IMethod findExactMethod(IClass clazz, String mname, IClass[] arg_types, IClass from_clazz) {
		List<IMethod> ms = getFilteredMethods(clazz, mname, from_clazz);
		List<IMethod> full_match_ms = lookupMatchedMethods(ms, arg_types, true);
		if (full_match_ms.size() > 0)
			return getFirstNonAbstract(full_match_ms);
		return null;
	}

	public static IMethod findMethodSuper(IClass clazz, String mname, IClass[] arg_types) {
		return findMethodSuper(clazz, mname, arg_types, null);
	}
	/**
	 * 查找父类中适用的方法，不仅是公共方法，还要根据权限进行微调。
	 */
	public static IMethod findMethodSuper(IClass clazz, String mname, IClass[] arg_types, IClass from_clazz) {
		// "<init>" at the super level searches the superclass's constructors.
		if (mname.equals("<init>"))		// 构造函数单独查找
			return findConstructor(clazz.getSuperclass(), arg_types, from_clazz);
		List<IMethod> ms = getFilteredMethods(clazz.getSuperclass(), mname, from_clazz, true);
		return getMethodFrom(ms, arg_types);
	}

	public static IMethod findMethod(IClass clazz, String mname, IClass[] arg_types) {
		return findMethod(clazz, mname, arg_types, null);
	}
	/**
	 * 查找一个类中适用的方法，不仅是公共方法，还要根据权限进行微调。
	 */
	public static IMethod findMethod(IClass clazz, String mname, IClass[] arg_types, IClass from_clazz) {
		if (mname.equals("<init>"))		// 构造函数单独查找
			return findConstructor(clazz, arg_types, from_clazz);
		List<IMethod> ms = getFilteredMethods(clazz, mname, from_clazz);
		return getMethodFrom(ms, arg_types);
	}

	public static IMethod findConstructor(IClass clazz, IClass[] arg_types) {
		return findConstructor(clazz, arg_types, null);
	}
	/**
	 * With several exact matches, the first in declared order is taken, with no abstract check.
	 */
	public static IMethod findConstructor(IClass clazz, IClass[] arg_types, IClass from_clazz) {
		List<IMethod> ms = getFilteredConstructors(clazz, from_clazz);

		// 完全匹配
		List<IMethod> full_match_ms = lookupMatchedMethods(ms, arg_types, true);
		if (full_match_ms.size() > 0) {
			return full_match_ms.get(0);
		}

		// 宽松匹配
		List<IMethod> mms = lookupMatchedMethods(ms, arg_types, false);
		int size = mms.size();
		if (size == 0)
			return null;	//没有匹配
		if (size == 1)		//只有一个匹配
			return mms.get(0);
		List<IMethod> max_matched_ms = getMaxMatchedMethods(mms);
		return max_matched_ms.get(0);	//取参数规格最大者，构造函数不能抽象，因此这个不能检查数量
	}

	/**
	 * A null type matches a field of any type; otherwise the field's type must be equal to it.
	 */
	private static List<IField> getFilteredFields(IClass clazz, String fname, IClass type, IClass from_clazz) {
		int flag = getAccessFlag(clazz, from_clazz);
		boolean same_class = (flag == SAME_CLASS), same_package = (flag == SAME_PACKAGE), sub_class = (flag == SUB_CLASS);

		List<IField> fms = new ArrayList<IField>();
		for (IField f : clazz.getAccessibleFields()) {
			if (fname.equals(f.getName()) && (type == null || type.equals(f.getType()))) {
				int cmod = f.getDeclaringClass().getModifiers();
				int mod = f.getModifiers();
				if (same_class || accessFromAll(mod, cmod)
						|| same_package && accessFromPackage(mod, cmod)
						|| sub_class && accessFromSubclass(mod, cmod))
					fms.add(f);
			}
		}
		return fms;
	}

	public static IField findField(IClass clazz, String fname) {
		return findField(clazz, fname, null, null);
	}
	public static IField findField(IClass clazz, String fname, IClass from_clazz) {
		return findField(clazz, fname, null, from_clazz);
	}

	/**
	 * When several accessible fields share the name, the first in getAccessibleFields order wins.
	 */
	public static IField findField(IClass clazz, String fname, IClass type, IClass from_clazz) {
		List<IField> mfs = getFilteredFields(clazz, fname, type, from_clazz);
		if (mfs.size() > 0) {
			return mfs.get(0);
		}
		return null;
	}

	/**
	 * Applies the same test as the filters to one member already found, using its declaring class
	 * for both the relation and the class modifiers.
	 */
	private static boolean isAccessibleFrom(IClass clazz, int mod, IClass from_clazz) {
		int flag = getAccessFlag(clazz, from_clazz);
		boolean same_class = (flag == SAME_CLASS), same_package = (flag == SAME_PACKAGE), sub_class = (flag == SUB_CLASS);

		int cmod = clazz.getModifiers();
		if (same_class
				|| accessFromAll(mod, cmod)
				|| (same_package && accessFromPackage(mod, cmod))
				|| sub_class && accessFromSubclass(mod, cmod))
			return true;
		else
			return false;
	}

	public static boolean isAccessibleFrom(IMethod m, IClass from_clazz) {
		return isAccessibleFrom(m.getDeclaringClass(), m.getModifiers(), from_clazz);
	}

	public static boolean isAccessibleFrom(IField f, IClass from_clazz) {
		return isAccessibleFrom(f.getDeclaringClass(), f.getModifiers(), from_clazz);
	}

}
