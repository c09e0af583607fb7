/*
 * Builds proxies with DelegateProxy whose calls go to whatever object an ObjectProvider returns at
 * the time of each call, for a class and for an interface.
 */
package com.wk.util;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

public class DelegateProxyTest {

	public static class Counter {
		/**
		 * Counts constructor runs so the test can show that making the proxy runs none.
		 */
		static int constructed;
		private int n;
		public Counter() { constructed++; }
		public int inc() { return ++n; }
		/**
		 * The protected method is forwarded too; the final peek is called on the target directly.
		 */
		protected String label(String p) { return p + n; }
		public final int peek() { return n; }
	}

	@Test
	public void proxyOfAClassForwardsToTheProvidedObject() {
		// An array so the anonymous provider sees the element replaced later.
		final Counter[] target = { new Counter(), null };
		int made = Counter.constructed;
		Counter p = new DelegateProxy<Counter>(Counter.class).newInstance(new ObjectProvider<Counter>() {
			public Counter get() { return target[0]; }
		});
		assertEquals("making the proxy runs no constructor", made, Counter.constructed);
		assertTrue(Proxy.isProxy(p));
		assertTrue(Proxy.isProxy(p.getClass()));
		assertFalse(Proxy.isProxy(target[0]));
		// A class proxy subclasses the proxied class.
		assertSame(Counter.class, p.getClass().getSuperclass());

		assertEquals(1, p.inc());
		assertEquals(2, p.inc());
		assertEquals("n2", p.label("n"));
		assertEquals(2, target[0].peek());

		// each call asks the provider again
		target[0] = new Counter();
		// A fresh Counter starts at 0, so 1 proves the provider was asked again.
		assertEquals(1, p.inc());
	}

	@Test
	public void proxyOfAnInterface() throws Exception {
		Callable<String> p = new DelegateProxy<Callable>(Callable.class).newInstance(new ObjectProvider<Callable>() {
			public Callable get() { return new Callable<String>() { public String call() { return "done"; } }; }
		});
		assertEquals("done", p.call());
		// An interface proxy extends Object.
		assertSame(Object.class, p.getClass().getSuperclass());
		assertTrue(DelegateProxy.isProxy(p));
	}
}
