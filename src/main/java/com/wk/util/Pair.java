/*
 * Immutable name/value holder. Ordering looks only at the name, while equals and hashCode use both
 * name and value, so two pairs with the same name compare as 0 yet can be unequal.
 */
package com.wk.util;

/**
 * A named value. Pairs sort by name; equal pairs have the same name and value.
 */
public final class Pair<V> implements Comparable<Pair<V>> {
	public final String name;
	public final V value;

	public Pair(String name, V value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * A null name on either side throws NullPointerException here, although equals and hashCode
	 * accept null.
	 */
	public int compareTo(Pair<V> o) {
		return name.compareTo(o.name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair<?> p = (Pair<?>) obj;
		return java.util.Objects.equals(name, p.name) && java.util.Objects.equals(value, p.value);
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
