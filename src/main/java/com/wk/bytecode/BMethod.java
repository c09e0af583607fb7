/*
 * Describes one method or constructor of a class being built: name, return and parameter types,
 * exceptions, modifiers and annotations. The declaring BClass creates its Code lazily and sizes
 * the local slots from the parameters. BClass.createClassFile later turns all of this into a
 * MethodInfo.
 */
package com.wk.bytecode;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class BMethod extends BMember implements IMethod {
	private static final Class[] NULL_CLASSES = new Class[0];

	private final BClass bclass;
	private final String name;
	private final IClass rettype;
	private final IClass[] paramtypes;
	private final boolean isConstructor;
	private Class[] throwtypes = NULL_CLASSES;
	private int modifier;
	private Code bcode;
	/**
	 * OR'd into the modifiers by setVarargs and written with them as the method's access flags.
	 */
	static final int VARARGS = 128;

	BMethod(BClass bclass, String name, Class rettype, Class... paramtypes) {
		this(bclass, name, RClass.from(rettype), RClass.from(paramtypes));
	}

	BMethod(BClass bclass, String name, IClass rettype, IClass... paramtypes) {
		this.bclass = bclass;
		this.name = name;
		this.rettype = rettype;
		this.paramtypes = paramtypes;

		// Methods of an interface builder default to public abstract, which lets createClassFile
		// skip their Code; all others are public.
		if (Modifier.isInterface(bclass.getModifiers())) {
			modifier = Modifier.PUBLIC | Modifier.ABSTRACT;
		} else {
			modifier = Modifier.PUBLIC;
		}

		isConstructor = "<init>".equals(name);
	}

	BMethod(BClass bclass, Method method) {
		this.bclass = bclass;
		this.name = method.getName();
		this.rettype = RClass.from(method.getReturnType());
		this.paramtypes = RClass.from(method.getParameterTypes());

		int mod = method.getModifiers();
		// Clears abstract, native and synchronized from the copied flags; in an interface builder
		// abstract is put back and final removed. A public final synchronized method becomes
		// public final in a class and public abstract in an interface.
		mod &= ~(Modifier.ABSTRACT | Modifier.NATIVE | Modifier.SYNCHRONIZED);
		if (Modifier.isInterface(bclass.getModifiers())) {
			modifier = (mod | Modifier.ABSTRACT) & ~(Modifier.FINAL);
		} else {
			modifier = mod;
		}

		isConstructor = "<init>".equals(name);
		throwtypes = method.getExceptionTypes();
		addAnnotation(method.getAnnotations());
	}

	public boolean isConstructor() {
		return isConstructor;
	}

	/**
	 * A null array is ignored and keeps the previous exception list.
	 */
	public void setThrowTypes(Class... throwtypes) {
		if (throwtypes != null)
			this.throwtypes = throwtypes;
	}

	public void setModifier(int modifier) {
		this.modifier = modifier;
	}

	public void addModifier(int modifier) {
		this.modifier |= modifier;
	}

	public void setVarargs() {
		modifier |= VARARGS;
	}

	public BClass getDeclaringClass() {
		return bclass;
	}

	public String getName() {
		return name;
	}

	public int getModifiers() {
		return modifier;
	}

	public IClass getReturnType() {
		return rettype;
	}

	public IClass[] getParameterTypes() {
		return paramtypes;
	}

	public Class[] getExceptionTypes() {
		return throwtypes;
	}

	/**
	 * The same Code is returned each time, so statements added in separate calls end up in one
	 * body.
	 */
	public Code getCode() {
		if (bcode == null) {
			bcode = bclass.getCode(this);
		}
		return bcode;
	}

	/**
	 * Folds in each parameter's hash after shifting 8 bits. The return type is left out, which
	 * still agrees with equals.
	 */
	@Override
	public int hashCode() {
		int hash = name.hashCode();
		for (IClass param : paramtypes) {
			hash = (hash << 8) | param.hashCode();
		}
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BMethod))
			return false;
		BMethod m = (BMethod) obj;

		if (m.bclass == bclass && m.name.equals(name)
				&& m.rettype.equals(rettype)
				&& Arrays.equals(m.paramtypes, paramtypes)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return new StringBuilder("BMethod[name=").append(name)
				.append(", class=").append(bclass).append("]").toString();
	}
}
