/*
 * Obtains the sun.misc.Unsafe instance once, in the static initializer, and hands it out through
 * getUnsafe. Unsafe.getUnsafe is tried first; if it throws SecurityException, the private static
 * field theUnsafe is read reflectively inside a privileged block, and any failure makes class
 * initialization fail.
 */
package com.wk.util;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

@SuppressWarnings("restriction")
public class UnsafeUtil {

	final static Unsafe _unsafe;
	static
	{
		try {
			_unsafe = getUnsafe0();
		} catch (final Throwable e) {
			throw new RuntimeException("Could not initialize unsafe value", e);
		}

	}
	private UnsafeUtil() {

	}

	public static Unsafe getUnsafe() {
		return _unsafe;
	}

	private static Unsafe getUnsafe0() throws Throwable {
		try {
			return Unsafe.getUnsafe();
		} catch (final SecurityException se) {
			try {
				return AccessController.doPrivileged(new PrivilegedExceptionAction<Unsafe>() {
					@Override
					public Unsafe run() throws Exception {
						return getUnsafePrivileged();
					}
				});
			} catch (final PrivilegedActionException e) {
				// Rethrows the exception raised inside the privileged action rather than its
				// wrapper.
				throw e.getCause();
			}
		}
	}

	private static Unsafe getUnsafePrivileged()
			throws NoSuchFieldException, IllegalAccessException {
		final Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return (Unsafe) f.get(null);
	}
}
