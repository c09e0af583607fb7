/*
 * Builds and caches a BeanComparator per class and skip-list pair. ServiceData gets a handwritten
 * comparator over its keys. Any other class gets one generated as bytecode, with one inequality
 * test per readable property, in name order. The cache's creator is the only caller of
 * createBeanComparator, so each generated class is produced once per distinct Key.
 */
package com.wk.db.util;

import com.wk.bytecode.BClass;
import com.wk.bytecode.BMethod;
import com.wk.bytecode.Code;
import com.wk.bytecode.Local;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmts;
import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.lang.SystemException;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.util.BeanProperty;
import com.wk.util.BeanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class BeanComparators {
	/**
	 * Numbering suffix that keeps generated class names distinct; a class Foo yields
	 * Foo$BeanComparator0, then Foo$BeanComparator1 for a second skip list.
	 */
	private static final AtomicInteger ID = new AtomicInteger();
	private static Cache<Key, BeanComparator<?>> bean_cmp_creator = new HashCache<Key, BeanComparator<?>>(
			new CacheObjectCreator<Key, BeanComparator<?>>() {
				@Override
				public BeanComparator<?> create(Key key) {
					return createBeanComparator(key.clazz, key.skip_props);
				}
			});

	@SuppressWarnings("unchecked")
	private static <T> BeanComparator<T> createBeanComparator(Class<T> clazz,
			String[] skip_props) {
		// A ServiceData holds its values under keys: the keys of the second bean (the row as
		// loaded) are compared.
		if (clazz == ServiceData.class)
			return (BeanComparator<T>) new BeanComparator<ServiceData>() {
				public List<String> compare(ServiceData sd1, ServiceData sd2) {
					List<String> names = new ArrayList<String>();
					for (String name : sd2.getKeys()) {
						Field fld = sd1.getField(name);
						if (!isSkipProp(name, skip_props)
								&& !Objects.equals(fld == null ? null : fld.getValue(), sd2.getField(name).getValue()))
							names.add(name);
					}
					return names;
				}
			};
		BClass bcls = new BClass(clazz.getName() + "$BeanComparator"
				+ ID.getAndIncrement());
		bcls.setInterfaces(BeanComparator.class);
		// Sorting by name fixes the test order, so the returned list is alphabetical, for example
		// ["age", "name"] rather than reflection order.
		BeanProperty[] props = BeanUtil.getReadProperties(clazz);
		Arrays.sort(props, new Comparator<BeanProperty>() {
			public int compare(BeanProperty o1, BeanProperty o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		// BeanComparator declares only compare, so index 0 is that method.
		BMethod bm = bcls.createMethod(BeanComparator.class.getMethods()[0]);
		Code bc = bm.getCode();
		// The generated compare() returns the names of all non-skipped
		// properties whose values differ between the two beans.
		Local obj1 = Stmts.new_local(clazz);
		Local obj2 = Stmts.new_local(clazz);
		Local list = Stmts.new_local(ArrayList.class);
		// The list is pre-sized to the property count, and both arguments are cast to clazz once
		// into locals reused by every property test.
		bc.STMTS(
				list.assign(Stmts
						.new_object(ArrayList.class, props.length)),
				obj1.assign(bc.ARG(0).cast_to(clazz)),
				obj2.assign(bc.ARG(1).cast_to(clazz)));
		for (BeanProperty prop : props) {
			String name = prop.getName();
			if (isSkipProp(name, skip_props))
				continue;
			// A property backed by a field is read directly; otherwise its read method is called
			// on each bean.
			RightValue v1 = prop.isField() ? obj1.field(prop.getField()) : obj1
					.call(prop.getMethod());
			RightValue v2 = prop.isField() ? obj2.field(prop.getField()) : obj2
					.call(prop.getMethod());
			bc.STMTS(
					Stmts.IF(v1.not_equal_to(v2)),
					Stmts.THEN(list.CALL("add", name)));
		}
		bc.STMTS(Stmts.RETURN(list));
		try {
			// Any failure while defining or instantiating the generated class is rethrown as
			// SystemException with the class attached.
			return (BeanComparator<T>) bcls.makeClass(clazz).newInstance();
		} catch (Exception e) {
			throw new SystemException("SYS_DB_BEAN_COMPARATOR_CREATE_FAILED", e)
					.addScene("Class", clazz);
		}
	}

	/**
	 * A null list skips nothing. Matching is exact and case-sensitive: "id" is skipped by {"id",
	 * "ver"} but not by {"ID"}.
	 */
	private static boolean isSkipProp(String name, String[] skip_props) {
		if (skip_props == null)
			return false;
		for (String prop : skip_props) {
			if (name.equals(prop))
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static <T> BeanComparator<T> get(Class<T> clazz, String[] skip_props) {
		// The caller's skip_props array is stored in the key without a copy, so changing it
		// afterward changes the cached key.
		return (BeanComparator<T>) bean_cmp_creator.get(new Key(clazz,
				skip_props));
	}

	@SuppressWarnings("unchecked")
	public static <T> BeanComparator<T> get(Class<T> clazz) {
		return (BeanComparator<T>) bean_cmp_creator.get(new Key(clazz));
	}

	private static class Key {
		final Class<?> clazz;
		final String[] skip_props;

		public Key(Class<?> clazz) {
			this(clazz, null);
		}

		public Key(Class<?> clazz, String[] skip_props) {
			this.clazz = clazz;
			this.skip_props = skip_props;
		}

		/**
		 * Hashing uses only the class, so keys that differ only in skip list share a bucket and
		 * equals separates them.
		 */
		public int hashCode() {
			return clazz.hashCode();
		}

		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof Key))
				return false;
			if (this == obj)
				return true;
			Key key = (Key) obj;
			if (clazz != key.clazz)
				return false;
			// Array order matters: {"a","b"} and {"b","a"} make different keys and different
			// generated comparators.
			return skip_props == null ? key.skip_props == null : Arrays
					.equals(skip_props, key.skip_props);
		}
	}
}
