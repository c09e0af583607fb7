/*
 * Checks Delegate's fast method invokers from both generators against Account, a delegate that
 * narrows a wider return type through an interface, and KeyFactory keys that are equal exactly
 * when all their members are.
 */
package com.wk.util;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DelegateTest {

	public static class Account {
		private long balance;
		/**
		 * Worked: add(5, 10) gives 0+15=15; add(3, null) gives 18; after reset, add(1, null) gives
		 * 1.
		 */
		public long add(int amount, Long bonus) { return balance += amount + (bonus == null ? 0 : bonus.longValue()); }
		public void reset() { balance = 0; }
		public String owner(String prefix) { return prefix + "-owner"; }
	}

	/**
	 * Runs the same call sequence on each invoker set; arguments are boxed, and the void reset
	 * returns null.
	 */
	private static void check(FastMethod add, FastMethod reset, FastMethod owner) {
		Account acc = new Account();
		assertEquals(Long.valueOf(15), add.invoke(acc, 5, 10L));
		assertEquals(Long.valueOf(18), add.invoke(acc, 3, null));
		assertNull(reset.invoke(acc));
		assertEquals(Long.valueOf(1), add.invoke(acc, 1, null));
		assertEquals("x-owner", owner.invoke(acc, "x"));
	}

	@Test
	public void fastMethodThroughBothGenerators() throws Exception {
		Method add = Account.class.getMethod("add", int.class, Long.class);
		Method reset = Account.class.getMethod("reset");
		Method owner = Account.class.getMethod("owner", String.class);
		// source compiled by ClassCreator
		check(Delegate.fastMethod0(add), Delegate.fastMethod0(reset), Delegate.fastMethod0(owner));
		// bytecode written by BClass
		check(Delegate.fastMethod1(add), Delegate.fastMethod1(reset), Delegate.fastMethod1(owner));
		// the cached entry point
		assertSame(Delegate.fastMethod(add), Delegate.fastMethod(add));
	}

	public static class Box {
		public Object content() { return "inside"; }
	}

	public static interface BoxText {
		String text(Box box);
	}

	@Test
	public void delegateToAMethodWithAWiderReturnType() throws Exception {
		// content is declared to return Object while BoxText.text returns String; the call works
		// because the value returned is a String.
		BoxText t = Delegate.delegateMethod(Box.class.getMethod("content"), BoxText.class);
		assertEquals("inside", t.text(new Box()));
	}

	public static interface PairKeys {
		Object key(String name, int id, boolean flag);
	}

	@Test
	public void keysWithEqualMembersFindEachOther() {
		// Keys match when name, id and flag are all equal, a null name included; a different flag
		// misses.
		PairKeys f = KeyFactory.create(PairKeys.class);
		Map<Object, String> map = new HashMap<Object, String>();
		map.put(f.key("a", 1, true), "one");
		map.put(f.key(null, 2, false), "two");
		assertEquals("one", map.get(f.key("a", 1, true)));
		assertEquals("two", map.get(f.key(null, 2, false)));
		assertNull(map.get(f.key("a", 1, false)));
	}
}
