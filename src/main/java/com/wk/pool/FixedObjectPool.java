/*
 * Lends PoolableObject instances from a fixed array of slots, each a PooledObject whose state
 * moves between idle, claimed, lent, returning and destroyed by compare-and-set. borrowObjectAsync
 * first scans for an idle slot, then reserves room in curr_pool_size and creates into an empty
 * slot through createWithBorrowing, and otherwise waits on cond until returnObject or a destroy
 * signals it. When creation completes later, CreateCallback finishes the borrower's future. A
 * scheduled CheckTask destroys objects past their live, idle or inactive limits, and clear marks
 * every object so that lent ones are destroyed on return.
 */
package com.wk.pool;

import com.wk.lang.Future;
import com.wk.lang.FutureCallback;
import com.wk.lang.FutureImpl;
import com.wk.lang.FutureTimeoutException;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.threadpool.Task;
import com.wk.threadpool.ThreadPool;
import com.wk.util.IntRef;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Fixed-slot pool of up to max_active objects. Slot states seen here (PooledObject constants):
 * FREEED idle, FREEING being returned, BORROWING claimed by a borrower, BORROWED lent out,
 * DESTROYED being destroyed.
 */
public class FixedObjectPool<T extends PoolableObject<T>> implements ObjectPool<T> {

	private static final Log logger = LogFactory.getLog();
	
	/**
	 * Default wait in milliseconds for a borrower when the pool is full; the constructor converts
	 * it to nanoseconds.
	 */
	private static final long DEFAULT_WAIT_TIME = 500;

	private static final long DEFAULT_IDLE_TIME = 300 * 1000;		// 300s
	private static final long DEFAULT_CHECK_INTERVAL = 300 * 1000;	// 300s
	
	 /**
	  * Only guards cond. A borrower checks the free count and waits under this lock, and
	  * returnObject signals under it after raising the count, so a return can't slip in between
	  * the check and the await unseen.
	  */
	 private final ReentrantLock lock = new ReentrantLock();
	 private final Condition  cond = lock.newCondition();
	
	private final String name;
	private final PoolObjectCreator<T> creator; 
	private final PoolObjectListener<T> listener;
	
	private final boolean thread_affinity;
	/**
	 * For each thread, the slot index it last borrowed, tried before the general scan when
	 * thread_affinity is on.
	 */
	private final ThreadLocal<IntRef> thread_indexes;
	
	
	private final boolean round_fetch;
	/**
	 * The scan for an idle object starts just after this slot. It is only updated when round_fetch
	 * is set, so otherwise it stays 0 and every scan starts at slot 1.
	 */
	private int last_index;
	
	private final long nano_waittime_when_full;
	private final long mill_live_time;
	private final long mill_idle_time;
	private final long mill_inactive_time;
	private final long mill_check_interval;

	private final int max_pool_size;
	private final int min_pool_size;
	
	protected final PooledObject<T>[] list;
	/**
	 * One flag per slot, which a creator sets from 0 to 1 to claim an empty slot while it creates
	 * into it.
	 */
	private final AtomicIntegerArray spinlock;
	
	public T[] getPoolObjectList() {
		return null;
	}
	
	private final AtomicInteger curr_pool_size = new AtomicInteger();		// total pool size
	/**
	 * Counts slots in state FREEED: raised in returnObject, lowered whenever an idle object is
	 * borrowed or destroyed.
	 */
	private final AtomicInteger curr_free_size = new AtomicInteger();		// only keep free size, for normal

	public FixedObjectPool(String name, PoolObjectCreator<T> creator, int max_active) {
		this(name, creator, null, max_active, 0, false, DEFAULT_WAIT_TIME, -1, -1, -1, -1);
	}

	public FixedObjectPool(String name, PoolObjectCreator<T> creator, int max_active, long wait_time) {
		this(name, creator, null, max_active, 0, false, wait_time, -1, -1, -1, -1);
	}
		
	public FixedObjectPool(String name, PoolObjectCreator<T> creator, int max_active, long wait_time, boolean thread_affinity) {
		this(name, creator, null, max_active, 0, thread_affinity, wait_time, -1, -1, -1, -1);
	}

	public FixedObjectPool(String name, PoolObjectCreator<T> creator, PoolObjectListener<T> listener, int max_active, int min_active, boolean thread_affinity, long wait_time, long check_interval, long live_time, long idle_time, long inactive_time) {
		this(name, creator, listener, max_active, min_active, thread_affinity, false, wait_time, check_interval, live_time, idle_time, inactive_time);
	}
	
		
	/**
	 * Negative arguments pick defaults: wait_time and live_time become unlimited, idle_time 300s,
	 * inactive_time unlimited, and check_interval becomes half of inactive_time when that is set,
	 * else 300s. For example, inactive_time 60000 with check_interval -1 checks every 30000ms.
	 * When min_active equals max_active, idle objects never expire.
	 */
	public FixedObjectPool(String name, PoolObjectCreator<T> creator, PoolObjectListener<T> listener, int max_active, int min_active, boolean thread_affinity, boolean round_fetch, long wait_time, long check_interval, long live_time, long idle_time, long inactive_time) {
		if (max_active <= 0) {
			throw new SystemException("SYS_POOL_SIZE_NEGTIVE").addScene("PoolSize", max_active);
		}
		if (min_active < 0) {
			min_active = 0;
		}
		
		if (wait_time < 0) {
			wait_time = Long.MAX_VALUE;
		}
		
		if (live_time < 0) {
			live_time = Long.MAX_VALUE;
		}
		
		if (idle_time < 0) {
			idle_time = DEFAULT_IDLE_TIME;
		}
		if (min_active == max_active) {
			idle_time = Long.MAX_VALUE;
		}
		
		if (inactive_time < 0) {
			inactive_time = Long.MAX_VALUE;
		} else if (check_interval < 0) {
			check_interval = inactive_time / 2;
		}
		
		if (check_interval < 0) {
			check_interval = DEFAULT_CHECK_INTERVAL;
		}
		
		this.name = name;
		this.creator = creator;
		this.listener = listener;
		
		this.max_pool_size = max_active;
		this.min_pool_size = min_active;

		this.round_fetch = round_fetch;
		this.thread_affinity = thread_affinity;
		
		this.thread_indexes = thread_affinity ? new ThreadLocal<IntRef>() : null;
		
		// A wait_time of Long.MAX_VALUE ms saturates to Long.MAX_VALUE ns, so an unlimited wait
		// stays positive.
		this.nano_waittime_when_full = TimeUnit.MILLISECONDS.toNanos(wait_time);
		this.mill_live_time = live_time;
		this.mill_idle_time = idle_time;
		this.mill_inactive_time = inactive_time;
		this.mill_check_interval = check_interval;
		
		// Slots start empty; list[i] stays null until an object is created into slot i.
		this.list = new PooledObject[max_active];
		this.spinlock = new AtomicIntegerArray(max_active);
		
		// The check task runs only when some limit is finite. With the default idle_time of 300s
		// and min_active below max_active, it runs every check_interval ms.
		if (live_time != Long.MAX_VALUE || inactive_time != Long.MAX_VALUE || idle_time != Long.MAX_VALUE) {
			ThreadPool pool = ThreadPool.getThreadPool("misc");
			pool.executeAfter(new CheckTask(), check_interval, check_interval);
		}
	}

	/**
	 * Failures from creator.destroy are logged and swallowed, so they never reach a borrower, a
	 * returner or the check task.
	 */
	private void destroyObject(T obj) {
		logger.info("Destroy object [{}] from Pool [{}]", obj, name);
		try {
			creator.destroy(obj);
		} catch (Throwable e) {
			logger.warn("Destroy object [{}] from Pool [{}] exception", obj, name, e);
		}
	}
	
	/**
	 * Clearing the slot lets a later borrow create into it. Callers move the object to state
	 * DESTROYED first.
	 */
	private void destroy(PooledObject<T> pooled_obj) {
		list[pooled_obj.getIndex()] = null;
		curr_pool_size.decrementAndGet();
		destroyObject(pooled_obj.getObject());
	}
	
	
	
	/**
	 * Sentinels returned by createWithBorrowing: NULL_OBJECT for a failed creation whose exception
	 * is already set on the future, and ASYNC_CREATING_OBJECT when CreateCallback will finish the
	 * borrow.
	 */
	private final PooledObject<T> NULL_OBJECT = new PooledObject<T>(this, null, -1);
	private final PooledObject<T> ASYNC_CREATING_OBJECT = new PooledObject<T>(this, null, -1);
	
	/**
	 * Takes the first empty slot it can claim through spinlock and asks creator for an object;
	 * returns null when every slot is filled or being created into. The caller has already
	 * reserved a place in curr_pool_size and gives it back for NULL_OBJECT and null. On the
	 * asynchronous path, the callback gives it back on failure.
	 */
	private PooledObject<T> createWithBorrowing(final FutureImpl<T> future) {
		final PooledObject<T>[] list = this.list;
		for (int i = 0; i < max_pool_size; i++) {
			PooledObject<T> pobj = list[i];
			if (pobj == null && spinlock.compareAndSet(i, 0, 1)) {
				Future<T> obj_future = null;
				
				try {
					obj_future = creator.create();	// npe, timeout or interrupt exception may occur
					if (obj_future == null) {
						// Releasing the flag lets the slot be created into again.
						spinlock.set(i, 0);
						future.setException(new NullPointerException("Null future value"));
						return NULL_OBJECT;
					}
				} catch (Throwable t) {
					spinlock.set(i, 0);
					future.setException(t);
					return NULL_OBJECT;
				}
				
				// Synchronous result: the object is put in state BORROWING so the caller finishes the
				// borrow like a reused one.
				if (obj_future.isDone()) {
					T obj = obj_future.get();
					logger.info("Create object [{}] for Pool [{}]", obj, name);
					PooledObject<T> pooled_obj = new PooledObject<T>(this, obj, i);
					pooled_obj.setState(PooledObject.BORROWING);
					list[i] = pooled_obj;				// list[i] is null , spinlock==1, only need set once
					spinlock.set(i, 0);
					return pooled_obj;
				} else if (obj_future.isException()) {
					spinlock.set(i, 0);
					Throwable t = obj_future.getException();
					logger.info("Create object for Pool [{}] failed", name, t);
					future.setException(t);
					return NULL_OBJECT;
				} else {
					// Slot i stays null with its flag at 1 until the callback fills or releases
					// it, so other creators skip it meanwhile.
					obj_future.addCallback(new CreateCallback(i, future));
					return ASYNC_CREATING_OBJECT;
				}
			}
		}
		return null;
	}
	
	private class CreateCallback implements FutureCallback<T> {
		private final int index;
		private final FutureImpl<T> future;
		
		public CreateCallback(int index, FutureImpl<T> future) {
			this.index = index;
			this.future = future;
		}
		
		/**
		 * The borrower has already returned, so the borrow listener runs here. An invalid object
		 * gives up its slot and the size reservation made in borrowObjectAsync, and the future
		 * fails.
		 */
		@Override
		public void done(T obj) {
			logger.info("Create object [{}] for Pool [{}]", obj, name);
			boolean valid = true;
			if (listener != null) {
				valid = listener.onBorrow(obj, true);
			}
				
			if (!valid) {
				logger.info("Create object [{}] for Pool [{}] is invalid", obj, name);
				destroyObject(obj);
				curr_pool_size.decrementAndGet();
				spinlock.set(index, 0);
				future.setException(new Throwable("Invalid created object"));
			} else {
				PooledObject<T> pooled_obj = new PooledObject<T>(FixedObjectPool.this, obj, index);
				pooled_obj.setState(PooledObject.BORROWED);
				pooled_obj.setLastBorrowTime(System.currentTimeMillis());
				list[index] = pooled_obj;		// list[i] is null , spinlock==1, only need set once
				spinlock.set(index, 0);
				future.set(obj);
			}
		}
		
		/**
		 * Releases the slot and the size reservation made before creation started.
		 */
		@Override
		public void exception(Throwable t) {
			spinlock.set(index, 0);
			curr_pool_size.decrementAndGet();
			logger.info("Create object for Pool [{}] failed", name, t);
			future.setException(t);
		}
	}
	
	/**
	 * A future that is neither done nor failed means creation is still running, so this blocks for
	 * up to the pool's wait time, 500ms by default.
	 */
	@Override
	public T borrowObject() {
		FutureImpl<T> future = borrowObjectAsync(null);
		if (future.isDone()) {
			T value = future.get();
			logger.info("FixedObjectPool borrow Object:{}", value);
			return value;
		} else if (future.isException()) {
			Throwable t = future.getException();
			if (t instanceof RuntimeException) {		// PoolTimeoutException
				throw (RuntimeException)t;
			} else {
				throw new SystemException("SYS_POOL_CREATE_EXCEPTION", t);				
			}
		}
		
		try {
			// A nano_waittime_when_full of 500,000,000ns becomes a 500ms timeout here.
			T value = future.get(TimeUnit.NANOSECONDS.toMillis(nano_waittime_when_full));
			logger.info("FixedObjectPool borrow Object:{}", value);
			return value;
		} catch (FutureTimeoutException fte) {
			throw new PoolTimeoutException().addScene("PoolName", name).addScene("PoolSize", curr_pool_size.get()).addScene("FreeSize", curr_free_size.get());
		}
	}
	
	@Override
	public FutureImpl<T> borrowObjectAsync() {
		return borrowObjectAsync(null);
	}
	
	@Override
	public FutureImpl<T> borrowObjectAsync(FutureCallback<T> callback) {
		final int size = max_pool_size;
		final PooledObject<T>[] list = this.list;
		final FutureImpl<T> future = new FutureImpl<T>(callback);

		// Remaining wait budget in nanoseconds, shared across every pass of the loop below.
		long wait_time = nano_waittime_when_full;
		for (;;) {
			// first, find in free list
			int index = -1;
			PooledObject<T> pooled_obj = null;
			boolean new_obj = false;
			IntRef tindex = null;

			// curr_free_size is only a hint. The casState(FREEED, BORROWING) on a slot decides ownership, so a
			// fruitless scan falls through to creating.
			if (curr_free_size.get() > 0) {
				// The thread's remembered slot is tried first, and only that one slot.
				if (thread_affinity && (tindex = thread_indexes.get()) != null) {
					index = tindex.get();
					PooledObject<T> pobj = list[index];
					if (pobj != null && pobj.casState(PooledObject.FREEED, PooledObject.BORROWING)) {
						pooled_obj = pobj;
					}
				}

				if (pooled_obj == null) {
					// With size 4 and last_index 2, the scan visits slots 3, 0, 1, 2 by wrapping
					// through i % size.
					int i = last_index + 1;
					int count = i + size;
					for (; i < count; i++) {
						PooledObject<T> pobj = list[i % size];
						if (pobj != null && pobj.casState(PooledObject.FREEED, PooledObject.BORROWING)) {
							pooled_obj = pobj;
							break;
						}
					}
				}
			}

			// second, create new
			if (pooled_obj == null) {
				// Reserving a place before creating keeps concurrent borrowers from exceeding
				// size. With size 4 and 4 objects, ps becomes 5 and is undone at once.
				int ps = curr_pool_size.incrementAndGet();
				if (ps > size) {
					curr_pool_size.decrementAndGet();
				} else {
					try {
						// A runtime exception from creation gives back the reservation before it
						// propagates.
						pooled_obj = createWithBorrowing(future);
					} catch (RuntimeException re) {
						curr_pool_size.decrementAndGet();
						throw re;
					}
					
					if (pooled_obj == NULL_OBJECT) {		// create object failed
						curr_pool_size.decrementAndGet();
						return future;
					} else if (pooled_obj == ASYNC_CREATING_OBJECT) {		// creating object asynchronously
						return future;
					} else if (pooled_obj == null) {			// no free slot, return null
						curr_pool_size.decrementAndGet();
					} else {	// create success
						new_obj = true;
					}
				}

				// Waiting happens only after both finding and creating fail. Once the budget is
				// used up, the next fruitless pass throws here.
				if (pooled_obj == null) {
					// third, wait all timed
					if (wait_time <= 0) {
						throw new PoolTimeoutException().addScene("PoolName", name).addScene("PoolSize", curr_pool_size.get()).addScene("FreeSize", curr_free_size.get());
					}

					long start = System.nanoTime();
					for (; ; ) {
						boolean interrupt = false;
						lock.lock();
						try {
							if (curr_free_size.get() <= 0) {
								// awaitNanos may return early. The elapsed time is subtracted
								// below either way, and the outer loop scans again.
								cond.awaitNanos(wait_time);
							}
						} catch (InterruptedException ie) {
							interrupt = true;
						} finally {
							lock.unlock();
						}
						long end = System.nanoTime();
						wait_time -= (end - start);
						// An interrupt with time left goes back to waiting instead of scanning.
						if (interrupt && wait_time > 0) {
							start = end;
							continue;
						}
						break;
					}

					continue;	// find again
				}
			}

			T obj = pooled_obj.getObject();
			boolean valid = true;
			if (listener != null) {
				valid = listener.onBorrow(obj, new_obj);
			}

			if (!valid) {
				// A rejected object is destroyed and its slot freed. A reused object was counted
				// in curr_free_size and is taken out of it; a new one never was.
				pooled_obj.setState(PooledObject.DESTROYED);
				destroy(pooled_obj);
				if (!new_obj) {
					curr_free_size.decrementAndGet();
				}
				continue;	// borrow again
			}

			if (new_obj) {
				// cas success, curr_pool_size has been increment
			} else {
				// Claiming an idle object ends its count in curr_free_size; a new object was only
				// ever counted in curr_pool_size.
				curr_free_size.decrementAndGet();
			}

			// Remembers this slot for the thread; the IntRef is created once per thread and then
			// reused.
			if (thread_indexes != null) {
				if (tindex == null) {
					tindex = new IntRef(pooled_obj.getIndex());
					thread_indexes.set(tindex);
				} else {
					tindex.set(pooled_obj.getIndex());
				}
			}

			if (round_fetch) {
				last_index = pooled_obj.getIndex();
			}

			// BORROWED is set last, so returnObject accepts the object only once the borrow has
			// finished.
			pooled_obj.setState(PooledObject.BORROWED);
			pooled_obj.setLastBorrowTime(System.currentTimeMillis());
			future.set(obj);
			return future;
		}
	}
	
	@Override
	public void returnObject(T obj) {
		logger.info("FixedObjectPool return Object:{}", obj);
		PooledObject<T> pooled_obj = obj.getPooledObject();
		// Only a lent object in state BORROWED is taken back. Any other state, such as a second return,
		// makes this a no-op.
		if (!pooled_obj.casState(PooledObject.BORROWED, PooledObject.FREEING)) {
			// return new object?
			return; 
		}
		 
		boolean valid = true;
		if (listener != null) {
			valid = listener.onReturn(obj);
		}
		
		// needDestroy is set by clear or by the check task on objects they couldn't destroy at the
		// time. Destroying frees a slot, so a waiting borrower is signalled to try creating.
		if (!valid || pooled_obj.needDestroy()) {
			pooled_obj.setState(PooledObject.DESTROYED);
			destroy(pooled_obj);
			lock.lock();
			try {
				cond.signal();
			} finally {
				lock.unlock();
			}
		} else {
			pooled_obj.setLastReturnTime(System.currentTimeMillis());
			// State FREEED is set before the count rises, so a borrower that sees the count can claim
			// the slot.
			pooled_obj.setState(PooledObject.FREEED);
			curr_free_size.incrementAndGet();
			lock.lock();
			try {
				cond.signal();
			} finally {
				lock.unlock();
			}
		}
	}

	@Override
	public int getNumIdle() {
		return curr_free_size.get();
	}

	/**
	 * Counts every slot held or reserved, including creations in progress, not only lent objects.
	 */
	@Override
	public int getNumActive() {
		return curr_pool_size.get();
	}

	/**
	 * Marking first makes objects that are lent out be destroyed on return. Only idle objects in
	 * state FREEED are destroyed now.
	 */
	@Override
	public void clear() {
		// set all to need_destroy
		for (PooledObject<T> pooled_obj : list) {
			if (pooled_obj != null) {
				pooled_obj.setNeedDestroy();
			}
		}
	
		// destroy all
		for (PooledObject<T> pooled_obj : list) {
			// Objects in any other state keep their mark and are destroyed when returned.
			if (pooled_obj != null && pooled_obj.casState(PooledObject.FREEED, PooledObject.DESTROYED)) {
				destroy(pooled_obj);
				curr_free_size.decrementAndGet();
			}
		}
	}
	
	/**
	 * Scheduled on the misc thread pool every check_interval ms.
	 */
	private class CheckTask extends Task {
		@Override
		public void execute() {
			PooledObject<T>[] list = FixedObjectPool.this.list;
			PoolObjectListener<T> listener = FixedObjectPool.this.listener;

			for (PooledObject<T> pooled_obj : list) {
				if (pooled_obj == null) continue;
				if (listener != null) {
					if (!listener.onCheck(pooled_obj.getObject())) {
						// Idle and lent objects are destroyed now. Objects in state FREEING or BORROWING are
						// only marked, and returnObject destroys them.
						if (pooled_obj.casState(PooledObject.FREEED, PooledObject.DESTROYED)) {
							destroy(pooled_obj);
							curr_free_size.decrementAndGet();
						} else if (pooled_obj.casState(PooledObject.BORROWED, PooledObject.DESTROYED)) {
							destroy(pooled_obj);
						} else {
							pooled_obj.setNeedDestroy();
						}

						continue;
					}
				}
				long now = System.currentTimeMillis();
				// An idle object is destroyed once it has lived mill_live_time since creation, or
				// has been inactive for mill_idle_time while the pool holds more than
				// min_pool_size. With idle_time 300000 and min 2, an object idle for 301s is
				// destroyed only while more than 2 exist.
				if ((now - pooled_obj.getCreateTime() >= mill_live_time ||
                        (now - pooled_obj.getLastActiveTime() >= mill_idle_time && curr_pool_size.get() > min_pool_size))
						&& pooled_obj.casState(PooledObject.FREEED, PooledObject.DESTROYED)) {
					logger.warn("Pool [{}] object [{}] idle for {}ms may leaked, pool size more[{}] destroy it!",
							new Object[] {name, pooled_obj.getObject(), now - pooled_obj.getLastActiveTime(), curr_pool_size.get()});
					destroy(pooled_obj);
					curr_free_size.decrementAndGet();
				} else if (now - pooled_obj.getLastActiveTime() >= mill_inactive_time) {
					if (pooled_obj.casState(PooledObject.BORROWED, PooledObject.DESTROYED)) {
						logger.warn("Pool [{}] object [{}] inactive for {}ms may leaked, destroy it!",
								name, pooled_obj.getObject(), now - pooled_obj.getLastActiveTime());
						destroy(pooled_obj);
					}
				}
			}
		}
		
		public String toString() {
			return name + " check task";
		}
	}
	
}
