package com.wk.db.util;

import java.util.List;

/**
 * Contract for comparing two beans of one type; BeanComparators implements it by returning the
 * names of differing properties.
 */
public interface BeanComparator<T> {
	public List<String> compare(T bean1, T bean2);
}
