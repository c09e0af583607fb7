/*
 * Orders Class objects lexicographically by getName(); a null Class throws NullPointerException.
 */
package com.wk.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 *	按 Class 名稱比較順序的比較子
 */
public class ClassNameComparator implements Comparator<Class>, Serializable {
	static final long serialVersionUID = -5928479795657900913L;

	public int compare(Class c1, Class c2) {
		return c1.getName().compareTo(c2.getName());
	}
}
