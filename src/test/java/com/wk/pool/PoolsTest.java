package com.wk.pool;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import com.wk.lang.Future;
import com.wk.lang.FutureImpl;

/**
 * The pools on their own; the db pool tests take FixedObjectPool and LinkedHashMapObjectPool
 * through one borrow and return of a connection and a statement.
 */
public class PoolsTest {

	static class Obj extends PoolableObjectBase<Obj> {
		final int n;
		Obj(int n) { this.n = n; }
	}

	static class Creator implements PoolObjectCreator<Obj> {
		final List<Obj> destroyed = new ArrayList<Obj>();
		int made;
		FutureImpl<Obj> pending; // when set, create hands out this unfinished future
		public synchronized Future<Obj> create() {
			if (pending != null)
				return pending;
			FutureImpl<Obj> f = new FutureImpl<Obj>();
			f.set(new Obj(++made));
			return f;
		}
		public synchronized void destroy(Obj obj) { destroyed.add(obj); }
	}

	@Test(timeout = 20000)
	public void fixedPoolBorrowReturnFullAndTimeout() throws Exception {
		Creator creator = new Creator();
		FixedObjectPool<Obj> pool = new FixedObjectPool<Obj>("test", creator, 2, 100);
		Obj a = pool.borrowObject();
		Obj b = pool.borrowObject();
		assertNotSame(a, b);
		assertEquals(2, pool.getNumActive());
		long start = System.nanoTime();
		try {
			pool.borrowObject();
			fail("pool is full");
		} catch (PoolTimeoutException e) {
			assertTrue(System.nanoTime() - start >= 90000000L);
		}
		pool.returnObject(a);
		pool.returnObject(a); // a second return is ignored
		assertEquals(1, pool.getNumIdle());
		assertSame(a, pool.borrowObject());

		// a waiting borrower gets what another thread gives back
		FixedObjectPool<Obj> slow = new FixedObjectPool<Obj>("slow", creator, 1, 5000);
		Obj only = slow.borrowObject();
		new Thread(() -> { try { Thread.sleep(100); } catch (InterruptedException e) { } slow.returnObject(only); }).start();
		assertSame(only, slow.borrowObject());

		// clear destroys the idle objects at once and the lent ones when they come back
		pool.returnObject(b);
		pool.clear();
		assertEquals(1, creator.destroyed.size());
		assertSame(b, creator.destroyed.get(0));
		assertEquals(0, pool.getNumIdle());
		pool.returnObject(a);
		assertSame(a, creator.destroyed.get(1));
		assertEquals(0, pool.getNumActive());

		// without a wait time a full pool gives up after half a second
		FixedObjectPool<Obj> dflt = new FixedObjectPool<Obj>("default", creator, 1);
		dflt.borrowObject();
		try {
			dflt.borrowObject();
			fail("pool is full");
		} catch (PoolTimeoutException e) {
		}

		// an object made asynchronously: the borrow waits for it, at most the wait time
		FixedObjectPool<Obj> async = new FixedObjectPool<Obj>("async", creator, 1, 100);
		creator.pending = new FutureImpl<Obj>();
		try {
			async.borrowObject();
			fail("creation never ends");
		} catch (PoolTimeoutException e) {
		}
		creator.pending.set(new Obj(99));
		creator.pending = null;
		FutureImpl<Obj> later = new FutureImpl<Obj>();
		creator.pending = later;
		FixedObjectPool<Obj> async2 = new FixedObjectPool<Obj>("async2", creator, 1, 5000);
		Future<Obj> f = async2.borrowObjectAsync();
		assertFalse(f.isDone());
		later.set(new Obj(100));
		assertEquals(100, f.get().n);
	}

	@Test(timeout = 20000)
	public void fixedPoolListenerAndIdleEviction() throws Exception {
		Creator creator = new Creator();
		final boolean[] accept = { true };
		PoolObjectListener<Obj> listener = new PoolObjectListener<Obj>() {
			public boolean onBorrow(Obj obj, boolean new_obj) { return obj.n != 1; } // the first one made is refused
			public boolean onReturn(Obj obj) { return accept[0]; }
			public boolean onCheck(Obj obj) { return true; }
		};
		// check every 50 ms, objects idle for 100 ms go
		FixedObjectPool<Obj> pool = new FixedObjectPool<Obj>("idle", creator, listener, 2, 0, false, 1000, 50, -1, 100, -1);
		Obj o = pool.borrowObject();
		assertEquals(2, o.n);
		assertEquals(1, creator.destroyed.get(0).n);
		accept[0] = false;
		pool.returnObject(o); // refused on return: destroyed
		assertSame(o, creator.destroyed.get(1));
		accept[0] = true;
		pool.returnObject(pool.borrowObject());
		assertEquals(1, pool.getNumIdle());
		while (pool.getNumActive() > 0)
			Thread.sleep(20);
		assertEquals(0, pool.getNumIdle());
		assertEquals(3, creator.destroyed.get(2).n);
	}

	static class KeyedCreator implements KeyedPoolObjectCreator<String, StringBuilder> {
		final List<String> destroyed = new ArrayList<String>();
		public StringBuilder create(String key) { return new StringBuilder(key); }
		public void destroy(String key, StringBuilder obj) { destroyed.add(key); }
	}

	@Test
	public void keyedPools() {
		// LinkedHashMap pool: any number lent, at most two idle, the oldest idle one goes
		KeyedCreator creator = new KeyedCreator();
		LinkedHashMapObjectPool<String, StringBuilder> lhm = new LinkedHashMapObjectPool<String, StringBuilder>(creator, 2);
		StringBuilder a = lhm.borrowObject("a");
		StringBuilder b = lhm.borrowObject("b");
		StringBuilder c = lhm.borrowObject("c");
		assertEquals(3, lhm.getNumActive());
		lhm.returnObject("a", a);
		lhm.returnObject("b", b);
		lhm.returnObject("c", c);
		assertEquals(java.util.Arrays.asList("a"), creator.destroyed);
		assertEquals(2, lhm.getNumIdle());
		assertSame(b, lhm.borrowObject("b"));
		lhm.clear();
		assertEquals(java.util.Arrays.asList("a", "c"), creator.destroyed);
		assertEquals(1, lhm.getNumActive());

		// map pool: makes at most max objects, then gives null until one is back
		KeyedCreator creator2 = new KeyedCreator();
		AbstractMapObjectPool<String, StringBuilder> map = new AbstractMapObjectPool<String, StringBuilder>(
				new ConcurrentHashMap<String, StringBuilder>(), creator2, 1) { };
		StringBuilder x = map.borrowObject("x");
		assertNotNull(x);
		assertNull(map.borrowObject("y"));
		map.returnObject("x", x);
		assertEquals(1, map.getNumIdle());
		assertSame(x, map.borrowObject("x"));
		map.returnObject("x", x);
		map.clear();
		assertEquals(java.util.Arrays.asList("x"), creator2.destroyed);
		assertEquals(0, map.getNumActive());
	}
}
