/*
 * Describes one field of a class that BClass is building: its name, type, modifiers and, through
 * BMember, its annotations. BClass.createClassFile reads these to write each FieldInfo.
 */
package com.wk.bytecode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BField extends BMember implements IField {
	private final BClass bclass;
	private final String name;
	private final IClass type;

	private int modifier;

	BField(BClass bclass, String name, Class type) {
		this(bclass, name, RClass.from(type));
	}

	/**
	 * New fields start private, and callers widen them with setModifier or addModifier.
	 */
	BField(BClass bclass, String name, IClass type) {
		this.bclass = bclass;
		this.name = name;
		this.type = type;
		this.modifier = Modifier.PRIVATE;
	}

	/**
	 * Copies the reflected field's full modifiers and annotations, replacing the private default.
	 */
	BField(BClass bclass, Field field) {
		this(bclass, field.getName(), field.getType());
		modifier = field.getModifiers();
		addAnnotation(field.getAnnotations());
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

	public void addModifier(int modifier) {
		this.modifier |= modifier;
	}

	public IClass getType() {
		return type;
	}

	public void setModifier(int modifier) {
		this.modifier = modifier;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BField))
			return false;
		BField f = (BField) obj;
		return name.equals(f.name);
	}

	@Override
	public String toString() {
		return new StringBuilder("BField[name=").append(name).append(", class=")
				.append(bclass).append("]").toString();
	}
}
