/*
 * Gives one table's entity type its reads, inserts, updates and deletes, with a cache kept for
 * each Session in between the caller and the database. Each call gets the Session from dbsource,
 * then that session's SessionDao for this dao, and looks for an EntityEntry under the bean's key
 * before falling back to an optional application cache or SQL. Beans handed out are wrapped in
 * read-only or read-write proxies that carry their EntityEntry. Updates compare the proxy with the
 * entry's read-only snapshot, and only changed fields are written. Inserts and updates are either
 * queued in the SessionDao when lazy execution is on, or run at once. Entity and cache listeners
 * are notified through lazily created lists.
 */
package com.wk.db;

import com.wk.cache.RWCache;
import com.wk.db.cache.DBCacheInfo;
import com.wk.lang.EIterator;
import com.wk.lang.Handler;
import com.wk.lang.Sync;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.BeanProxy;
import com.wk.util.GeneralKey;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @param <T> Entity
 */
@DaoService
public class EntityDao<T> extends EntityDaoBase<T> implements IEntityDao<T> {

	final static String PKCOND_NAME = "PK";

	/**
	 * Wraps a DBIterator so that each bean returned by next() goes through beanProxyWrapper, using
	 * the flags fixed at construction. each() hands the handler straight to the wrapped iterator,
	 * so beans reach it without that wrapping. iterator() returns this, so the object also serves
	 * as the DBIterable result of the beanProxyWrapper overloads.
	 */
	class ProxyDBIterator implements DBIterator<T> {
		final DBIterator<T> it;
		final boolean forUpdate;
		final boolean is_all_field;
		final boolean add_to_cache;

		public ProxyDBIterator(DBIterator<T> it, final boolean forUpdate, boolean is_all_field, boolean add_to_cache) {
			this.it = it;
			this.forUpdate = forUpdate;
			this.is_all_field = is_all_field;
			this.add_to_cache = add_to_cache;
		}

		public boolean hasNext() {
			return it.hasNext();
		}

		public T next() {
			T bean = it.next();
			return beanProxyWrapper(bean, forUpdate, is_all_field, add_to_cache);
		}

		public void remove() {
			it.remove();
		}

		public void each(Handler<T> handler) {
			it.each(handler);
		}

		public EIterator<T> iterator() {
			return this;
		}

		public void close() {
			it.close();
		}

	}

	private static final Log logger = LogFactory.getLog();

	private static final AtomicInteger indexes = new AtomicInteger();
	/**
	 * The shared counter starts at 0, so each dao gets a distinct id in creation order. hashCode,
	 * equals and getIndex all use this id.
	 */
	private final int id = indexes.getAndIncrement();

	/**
	 * Returns the number of daos built so far, one past the highest id. For example, after three
	 * daos exist their ids are 0, 1 and 2, and this returns 3.
	 */
	public static int getMaxDaos() {
		return indexes.get();
	}

	/**
	 * Called at the start of almost every operation, so all session-level state comes from
	 * whatever dbsource.openSession() returns for the current caller.
	 */
	public Session getSession() {
		return dbsource.openSession();
	}

	/**
	 * May return null when this session has no SessionDao for this dao yet; callers check for
	 * that, and use openSessionDao when they must store something.
	 */
	private SessionDao<T> getSessionDao(Session session) {
		return session.getSessionDao(this);
	}

	private SessionDao<T> getSessionDao() {
		return getSession().getSessionDao(this);
	}

	private SessionDao<T> openSessionDao(Session session) {
		return session.createSessionDao(this);
	}

	private SessionDao<T> openSessionDao() {
		return getSession().createSessionDao(this);
	}

	/**
	 * Stays null until the first registration. Registration is synchronized, and the copy-on-write
	 * list lets the fire methods iterate without a lock while listeners are added or removed.
	 */
	@Sync
	private List<EntityCacheListener> listeners = null;

	public synchronized void registerCacheListener(EntityCacheListener listener) {
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<EntityCacheListener>();
		}
		listeners.add(listener);
	}

	public void unregisterCacheListener(EntityCacheListener listener) {
		if (listener != null && listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Each fire method does nothing when no listener was ever registered. Otherwise it passes this
	 * dao and the entry to every listener in registration order.
	 */
	void fireCacheAddEvent(EntityEntry<T> entry) {
		if (listeners != null) {
			for (EntityCacheListener listener : listeners) {
				listener.onCacheAdd(this, entry);
			}
		}
	}

	void fireCacheGetEvent(EntityEntry<T> entry) {
		if (listeners != null) {
			for (EntityCacheListener listener : listeners) {
				listener.onCacheGet(this, entry);
			}
		}
	}

	void fireCacheRemoveEvent(EntityEntry<T> entry) {
		if (listeners != null) {
			for (EntityCacheListener listener : listeners) {
				listener.onCacheRemove(this, entry);
			}
		}
	}

	/**
	 * Only proxies carry an entry, so a null result tells the callers here that they hold a plain
	 * bean rather than one tracked by a session.
	 */
	@SuppressWarnings("unchecked")
	protected static <T> EntityEntry<T> getEntityEntry(T bean) {
		if (BeanProxy.isProxy(bean)) {
			return (EntityEntry<T>) BeanProxy.getAttachObject(bean);
		}
		return null;
	}

	protected boolean isAllFieldBean(T bean) {
		EntityEntry<T> entry = getEntityEntry(bean);
		// A plain bean has no entry and so counts as not holding all fields.
		return entry != null ? entry.isAllField() : false;
	}

	protected EntityDao() {
	}

	protected EntityDao(DaoParam daoParam) {
		super(daoParam);
	}

	/**
	 * Bundles the arguments into a DaoParam, with a DBCacheInfo built from false, and passes it to
	 * the superclass.
	 */
	public EntityDao(DBSource dbsource, String table_name, String[] primarykeys, String[] excludeset,
			IdentityKeyInfo idsetinfo, Class<T> clazz) {
		super(new DaoParam(dbsource, table_name, primarykeys, null, excludeset, idsetinfo, new DBCacheInfo(false),
				clazz));
	}

	public DBSource getDBSource() {
		return dbsource;
	}

	// 系统自行删除、写入和修改的时候的事件触发
	@Sync
	private List<EntityEvent<T>> events;

	/**
	 * The list is created on first use. The fire methods below skip it while it is null and call
	 * the listeners in the order they were added.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void addEventListener(EntityEvent<T> event) {
		if (events == null) {
			events = new ArrayList<EntityEvent<T>>();
		}
		events.add(event);
	}

	public synchronized void removeEventListener(EntityEvent<T> event) {
		if (events == null) {
			return;
		}
		events.remove(event);
	}

	protected void fireBeforeAddEvent(T bean) {
		if (events != null) {
			for (EntityEvent<T> event : events) {
				event.beforeEntityAdd(bean);
			}
		}
	}

	protected void fireAfterAddEvent(T bean) {
		if (events != null) {
			for (EntityEvent<T> event : events) {
				event.afterEntityAdd(bean);
			}
		}
	}

	protected void fireBeforeDeleteEvent(T bean) {
		if (events != null) {
			for (EntityEvent<T> event : events) {
				event.beforeEntityDelete(bean);
			}
		}
	}

	protected void fireAfterDeleteEvent(T bean) {
		if (events != null) {
			for (EntityEvent<T> event : events) {
				event.afterEntityDelete(bean);
			}
		}
	}

	protected void fireBeforeUpdateEvent(T bean) {
		if (events != null) {
			for (EntityEvent<T> event : events) {
				event.beforeEntityUpdate(bean);
			}
		}
	}

	protected void fireAfterUpdateEvent(T bean) {
		if (events != null) {
			for (EntityEvent<T> event : events) {
				event.afterEntityUpdate(bean);
			}
		}
	}

	//================== cache method ======================
	protected Object getFromApplicationMethodCache(MethodCacheControl cc, RWCache<GeneralKey, Object> cache,
			GeneralKey key) {
		// Only a non-null hit fires cc's get event. Because null means a miss, a null result has
		// to be stored as NULL_OBJECT through maskNull if it is to be found again as a hit.
		Object obj = cache.get(key);
		if (obj != null) {
			cc.fireGetEvent(this, key, obj);
		}
		return obj;
	}

	/**
	 * Reading does not create a SessionDao; when there is none, the lookup counts as a miss.
	 */
	protected Object getFromSessionMethodCache(MethodCacheControl cc, int index, GeneralKey key) {
		SessionDao<T> sdao = getSessionDao();
		Object obj = sdao != null ? sdao.getMethodCache(index, key) : null;
		if (obj != null) {
			cc.fireGetEvent(this, key, obj);
		}
		return obj;
	}

	protected void addApplicationMethodCache(MethodCacheControl cc, RWCache<GeneralKey, Object> cache, GeneralKey key,
			Object value) {
		cache.put(key, value);
		cc.fireAddEvent(this, key, value);
	}

	protected void addSessionMethodCache(MethodCacheControl cc, int index, GeneralKey key, Object value) {
		// Unlike the read above, adding creates the SessionDao if needed, so the value has
		// somewhere to live.
		openSessionDao().addMethodCache(index, key, value);
		cc.fireAddEvent(this, key, value);
	}

	/**
	 * A sentinel compared by identity in unmaskNull. maskNull(null) gives NULL_OBJECT,
	 * unmaskNull(NULL_OBJECT) gives null, and every other value passes through both unchanged.
	 */
	private final static Object NULL_OBJECT = new Object() {
		public String toString() {
			return "NULL_OBJECT";
		}
	};

	protected static Object maskNull(Object obj) {
		return obj != null ? obj : NULL_OBJECT;
	}

	protected static Object unmaskNull(Object obj) {
		return obj != NULL_OBJECT ? obj : null;
	}

	//================== read-write separation ====================
	protected T readOnlyProxy(T bean, EntityEntry<T> attach) {
		// A null bean gives null, so callers need no check of their own before wrapping.
		return bean == null ? null : readonly_bean_proxy_creator.create(bean, attach);
	}

	protected T readWriteProxy(T bean, EntityEntry<T> attach) {
		return bean == null ? null : mod_bean_proxy_creator.create(bean, attach);
	}

	//=================== get_primarykey =====================

	private final SQLTemplate FIND_BY_PRIMARYKEY = (dbsource == null) ? null : getQueryByPrimaryKey();
	/**
	 * These field initializers run after the superclass constructor, so dbsource is whatever
	 * EntityDaoBase set. When it is null, both templates stay null.
	 */
	private final SQLTemplate FIND_BY_PRIMARYKEY_FORUPDATE = (dbsource == null) ? null : getQueryByPrimaryKeyForUpdate();

	public SQLTemplate getQueryByPrimaryKeySqlTemplate(boolean forUpdate) {
		return forUpdate ? FIND_BY_PRIMARYKEY_FORUPDATE : FIND_BY_PRIMARYKEY;
	}

	/**
	 * Each get/getForUpdate pair differs only in the forUpdate flag given to getBeanWithKey: false
	 * gives a read-only proxy, and true gives an update proxy backed by the for-update query.
	 */
	public T get(String id) {
		return getBeanWithKey(id, false);
	}

	public T getForUpdate(String id) {
		return getBeanWithKey(id, true);
	}

	public T get(JaDate id) {
		return getBeanWithKey(id, false);
	}

	public T getForUpdate(JaDate id) {
		return getBeanWithKey(id, true);
	}

	public T get(JaDateTime id) {
		return getBeanWithKey(id, false);
	}

	public T getForUpdate(JaDateTime id) {
		return getBeanWithKey(id, true);
	}

	public T get(JaTime id) {
		return getBeanWithKey(id, false);
	}

	public T getForUpdate(JaTime id) {
		return getBeanWithKey(id, true);
	}

	public T get(Integer id) {
		return getBeanWithKey(id, false);
	}

	public T getForUpdate(Integer id) {
		return getBeanWithKey(id, true);
	}

	public T get(EnumValue id) {
		return getBeanWithKey(id, false);
	}

	public T getForUpdate(EnumValue id) {
		return getBeanWithKey(id, true);
	}

	public T get(Long id) {
		return getBeanWithKey(id, false);
	}

	public T getForUpdate(Long id) {
		return getBeanWithKey(id, true);
	}

	/**
	 * getKey throws when the bean's primary key is null, so the bean needs a key to look up by.
	 */
	public T get(T bean) {
		return getBeanWithKey(getKey(bean), false);
	}

	public T getForUpdate(T bean) {
		return getBeanWithKey(getKey(bean), true);
	}

	/**
	 * Parts go in primarykeys order, the same order getKey uses to fill its EntityKey and
	 * getParamsFromKey uses to feed the SQL parameters.
	 */
	public T get(Object part1, Object part2) {
		return getBeanWithKey(new EntityKey(new Object[] { part1, part2 }), false);
	}

	public T getForUpdate(Object part1, Object part2) {
		return getBeanWithKey(new EntityKey(new Object[] { part1, part2 }), true);
	}

	public T get(Object part1, Object part2, Object part3) {
		return getBeanWithKey(new EntityKey(new Object[] { part1, part2, part3 }), false);
	}

	public T getForUpdate(Object part1, Object part2, Object part3) {
		return getBeanWithKey(new EntityKey(new Object[] { part1, part2, part3 }), true);
	}

	public T get(Object part1, Object part2, Object part3, Object part4) {
		return getBeanWithKey(new EntityKey(new Object[] { part1, part2, part3, part4 }), false);
	}

	public T getForUpdate(Object part1, Object part2, Object part3, Object part4) {
		return getBeanWithKey(new EntityKey(new Object[] { part1, part2, part3, part4 }), true);
	}

	/**
	 * A one-element array is unwrapped, because getKey returns a bare value for single-column
	 * keys. An empty array becomes an EntityKey with no parts here, whereas the protected Object[]
	 * overload throws for it.
	 */
	public T get(Object[] params) {
		if (params.length == 1) {
			return getBeanWithKey(params[0], false);
		}
		return getBeanWithKey(new EntityKey(params), false);
	}

	public T getForUpdate(Object[] params) {
		if (params.length == 1) {
			return getBeanWithKey(params[0], true);
		}
		return getBeanWithKey(new EntityKey(params), true);
	}

	/**
	 * More than one part gives an EntityKey, one part gives the bare value, and zero parts throws
	 * SYS_DB_NULL_KEY_ARRAY.
	 */
	protected T getBeanWithKey(Object[] params, final boolean forUpdate) {
		int len = params.length;
		if (len > 1) {
			return getBeanWithKey(new EntityKey(params), forUpdate);
		} else if (params.length == 1) {
			return getBeanWithKey(params[0], forUpdate);
		} else {
			throw new DBException("SYS_DB_NULL_KEY_ARRAY");
		}
	}

	protected T getBeanWithKey(Object key, final boolean forUpdate) {
		T bean;
		Session session = getSession();
		// A missing SessionDao is created at once, so the misses and loads below can be recorded
		// in the session cache.
		SessionDao sdao = getSessionDao(session);

		EntityEntry<T> entry = null;
		if (sdao != null) {
			entry = sdao.getFromSessionCache(key);
		} else {
			sdao = openSessionDao(session);
		}

		// A cached entry answers at once when it is deleted (null), when only a read-only view is
		// wanted, or when it already holds a for-update load. A for-update request on a read-only
		// entry falls through and reloads with the lock.
		if (entry != null) {
			if (entry.isDeleted()) {
				return null;
			}
			if (!forUpdate) {
				return entry.getReadOnlyProxy();
			}
			if (entry.forUpdate()) {
				return entry.getUpdateProxy();
			}
		}

		//应用缓存
		if (isAppCache() && !sdao.isAppCacheDisabled()) {
			// The application cache is used only when this dao has one and the current session has
			// not disabled it. A miss is recorded as a null entry, so the session cache remembers
			// the absent key.
			bean = forUpdate ? appcache.getFromCacheForUpdate(key) : appcache.getFromCache(key);
			if (bean == null) {
				entry = EntityEntry.createForNull(this, key);
				sdao.addToSessionCache(entry);
				return null;//!!!
			}

			//bean为session中绑定
			entry = EntityEntry.createForGet(this, key, bean, forUpdate, true);
			sdao.addToSessionCache(entry);
			return entry.getBeanProxy(forUpdate);
		} else {
			Object[] params = getParamsFromKey(key);
			// The for-update template is chosen whenever a lock is requested. For example, get(5)
			// and then getForUpdate(5) runs the plain query first and the for-update query second.
			bean = session.queryForBean(forUpdate ? FIND_BY_PRIMARYKEY_FORUPDATE : FIND_BY_PRIMARYKEY, params,
					bean_class);
			if (bean == null) {
				entry = EntityEntry.createForNull(this, key);
				sdao.addToSessionCache(entry);
				return null;//!!!
			}

			// An entry can only reach this point from a for-update request that found a read-only
			// entry. The freshly locked row is pushed into that entry instead of creating a second
			// one for the same key.
			if (entry != null) {//给bean对象中绑定之前的entry
				entry.updateToBean(bean);
				return entry.getBeanProxy(forUpdate);//!!!
			}

			//bean为session中绑定
			entry = EntityEntry.createForGet(this, key, bean, forUpdate, true);
			sdao.addToSessionCache(entry);
			return entry.getBeanProxy(forUpdate);//!!!

		}
	}

	/**
	 * Uses the same key-array dispatch as getBeanWithKey(Object[], boolean), including the
	 * exception for an empty array.
	 */
	protected T getBeanFromCache(Object[] params, final boolean forUpdate, boolean remove_cache) {
		int len = params.length;
		if (len > 1) {
			return getBeanFromCache(new EntityKey(params), forUpdate, remove_cache);
		} else if (params.length == 1) {
			return getBeanFromCache(params[0], forUpdate, remove_cache);
		} else {
			throw new DBException("SYS_DB_NULL_KEY_ARRAY");
		}
	}

	/**
	 * Looks only in the session cache and never queries the database. It returns null when there
	 * is no SessionDao, no entry, a deleted entry, or a for-update request on a read-only entry.
	 * In that last case remove_cache evicts the entry, so a later getBeanWithKey stores a fresh
	 * one.
	 */
	protected T getBeanFromCache(Object key, final boolean forUpdate, boolean remove_cache) {
		SessionDao<T> sdao = getSessionDao();
		if (sdao == null) {
			return null;
		}

		EntityEntry<T> entry = sdao.getFromSessionCache(key);
		if (entry != null && !entry.isDeleted()) {
			if (!forUpdate) {
				return entry.getReadOnlyProxy();
			} else {
				if (entry.forUpdate()) {
					return entry.getUpdateProxy();
				} else {
					if (remove_cache) {
						sdao.removeFromSessionCache(entry);
					}
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * 仅供单元测试使用：直接按主键查询数据库，不经过session缓存，也不包装proxy。<br />
	 * 只能在TestCase中调用，否则抛出异常。
	 */
	public T getBeanForTest(Long id) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, id, bean_class);
	}

	public T getBeanForTest(EnumValue id) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, id, bean_class);
	}

	public T getBeanForTest(Integer id) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, id, bean_class);
	}

	public T getBeanForTest(String id) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, id, bean_class);
	}

	public T getBeanForTest(Object part1, Object part2) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, part1, part2, bean_class);
	}

	public T getBeanForTest(Object part1, Object part2, Object part3) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, part1, part2, part3, bean_class);
	}

	public T getBeanForTest(Object part1, Object part2, Object part3, Object part4) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, part1, part2, part3, part4, bean_class);
	}

	public T getBeanForTest(Object[] params) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, params, bean_class);
	}

	/**
	 * Passes the bean itself as the query parameter, whereas get(T) first extracts the key through
	 * getKey.
	 */
	public T getBeanForTest(T bean) {
		checkCallInTest();
		return getSession().queryForBean(FIND_BY_PRIMARYKEY, bean, bean_class);
	}

	/**
	 * Walks the current call stack and returns as soon as StringUtil.lastPart of some frame's
	 * class name equals TestCase; otherwise it throws.
	 */
	private void checkCallInTest() {
		Throwable t = new Throwable();
		StackTraceElement[] stes = t.getStackTrace();
		for (StackTraceElement ste : stes) {
			String clsname = ste.getClassName();
			if (StringUtil.lastPart(clsname).equals("TestCase")) {
				return;
			}
		}
		throw new DBException("SYS_DB_MUST_CALL_IN_TESTCASE");
	}

	//===============================================

	public final SQLTemplate COUNT_ALL = (dbsource == null) ? null : getCountAll();

	public int countAll() {
		Session session = getSession();
		// Flushes the session's pending lazy inserts first, so the count includes rows queued by
		// insert.
		session.flushLazyInsert();
		return session.queryForInt(COUNT_ALL);
	}

	public final SQLTemplate FIND_ALL = (dbsource == null) ? null : getQueryAll();

	public List<T> listAll() {
		Session session = getSession();
		session.flushLazyInsert();
		// Rows are wrapped read-only and marked as all-field, and new entries are not added to the
		// session cache. A row that already has an entry still comes back as that entry's proxy.
		return beanProxyWrapper(session.queryForBeanList(FIND_ALL, bean_class), false, true, false);
	}

	public List<T> pageAll(int offset, int limit) {
		Session session = getSession();
		session.flushLazyInsert();
		// Same wrapping as listAll. offset and limit go straight to the session's paging query.
		return beanProxyWrapper(session.pageForBeanList(FIND_ALL, bean_class, offset, limit), false, true, false);
	}

	/** For DBIterator */
	public DBIterator<T> findAll() {
		Session session = getSession();
		session.flushLazyInsert();
		// The cast needs queryForBeanIterator to return a DBIterator; ProxyDBIterator wraps each
		// row only as next() is called.
		return beanProxyWrapper((Iterator<T>) session.queryForBeanIterator(FIND_ALL, bean_class), false, true, false);
	}

	/**
	 * Returns the object a proxy wraps. Plain beans and null come back unchanged.
	 */
	public static <T> T detach(T bean) {
		if (bean == null) {
			return null;
		} else {
			if (!BeanProxy.isProxy(bean)) {
				return bean;
			} else {
				return BeanProxy.getProxyObject(bean);
			}
		}
	}

	/**
	 * Plain beans and read-write proxies come back as they are. A read-only proxy is swapped for
	 * its entry's write proxy, and a proxy with no entry throws.
	 */
	public static <T> T writeCopy(T bean) {
		if (bean == null) {
			return null;
		} else {
			if (!BeanProxy.isProxy(bean)) {
				return bean;
			}
			if (BeanProxy.isReadWriteProxy(bean)) {
				return bean;
			}

			EntityEntry<T> entry = getEntityEntry(bean);
			if (entry == null) {
				throw new DBException("SYS_DB_NULL_ENTITY_ENTRY_IMPOSSIBLE").addScene("Bean", bean);
			}
			return entry.getWriteProxy();
		}
	}

	/**
	 * proxy wrapping
	 * forUpdate决定返回只读proxy还是可更新的proxy，
	 * add_to_cache决定新建的entry是否放入session缓存，
	 * is_all_field表示bean是否包含全部字段
	 **/
	@SuppressWarnings("unchecked")
	protected T beanProxyWrapper(T bean, final boolean forUpdate, boolean is_all_field, boolean add_to_cache) {
		if (bean == null) {
			return null;
		}

		Session session = getSession();
		SessionDao<T> sdao = getSessionDao(session);

		EntityEntry<T> entry = null;
		// A partial select may leave key columns empty, so the key is read leniently and may be
		// null. When it is null, no cache lookup happens and the new entry carries a null key.
		Object key = getKey(bean, false);//某些只查部分字段，id字段可能没有查询出来，需要做出处理

		// A SessionDao is opened whenever none exists or the key is null, so the add_to_cache step
		// below has one to use.
		if (sdao != null && key != null) {
			entry = sdao.getFromSessionCache(key);
		} else {
			sdao = openSessionDao(session);
		}

		if (key != null && entry != null) {
			if (entry.isDeleted()) {
				// listAll and pageAll store this result unchanged, so a row deleted in the current
				// session shows up as a null element in their lists.
				return null;
			}
			if (!forUpdate) {
				return entry.getReadOnlyProxy();
			}
			if (entry.forUpdate()) {
				return entry.getUpdateProxy();
			} else {
				//cannot update by using non-forupdate bean
				if (!add_to_cache) {
					// A read-only entry cannot serve a for-update request. Without add_to_cache it
					// is evicted here; with add_to_cache the new entry below is added in its
					// place.
					sdao.removeFromSessionCache(entry);
				}
			}
		}

		//新建entry，add_to_cache时放入session缓存
		entry = EntityEntry.createForGet(this, key, bean, forUpdate, is_all_field);
		if (add_to_cache) {
			sdao.addToSessionCache(entry);
		}

		return entry.getBeanProxy(forUpdate);
	}

	/**
	 * Replaces elements in place with set(i, …), so the list must support set. The same list is
	 * returned, now holding proxies or nulls.
	 */
	protected List<T> beanProxyWrapper(List<T> beans, boolean forUpdate, boolean is_all_field, boolean add_to_cache) {
		int count = beans.size();
		for (int i = 0; i < count; i++) {
			T bean = beans.get(i);
			bean = beanProxyWrapper(bean, forUpdate, is_all_field, add_to_cache);
			beans.set(i, bean);
		}
		return beans;
	}

	protected DBIterator<T> beanProxyWrapper(Iterator<T> it, boolean forUpdate, boolean is_all_field,
			boolean add_to_cache) {
		// Each overload casts its argument to DBIterator, so the object passed in must really be
		// one, whatever the declared parameter type.
		return new ProxyDBIterator((DBIterator<T>) it, forUpdate, is_all_field, add_to_cache);
	}

	protected DBIterable<T> beanProxyWrapper(Iterable<T> it, boolean forUpdate, boolean is_all_field,
			boolean add_to_cache) {
		return new ProxyDBIterator((DBIterator<T>) it, forUpdate, is_all_field, add_to_cache);
	}

	protected DBIterable<T> beanProxyWrapper(DBIterator<T> it, boolean forUpdate, boolean is_all_field,
			boolean add_to_cache) {
		return new ProxyDBIterator(it, forUpdate, is_all_field, add_to_cache);
	}

	protected DBIterable<T> beanProxyWrapper(DBIterable<T> it, boolean forUpdate, boolean is_all_field,
			boolean add_to_cache) {
		return new ProxyDBIterator((DBIterator<T>) it, forUpdate, is_all_field, add_to_cache);
	}

	//=======================================================

	final SQLTemplate UPDATE_BY_PRIMARYKEY = get_updateAll_sql();

	/**
	 * When isReplacePK is set, the update is keyed on the identity column named by idsetinfo
	 * instead of the primary key. A null dbsource leaves the template null.
	 */
	private SQLTemplate get_updateAll_sql() {
		if (dbsource == null) {
			return null;
		}
		if (isReplacePK) {
			return getUpdateAllBy(idsetinfo.getIdName());
		} else {
			return getUpdateAllByPrimaryKey();
		}
	}

	/**
	 * Adds up the per-bean results, so the total counts beans that were found and updated, with
	 * unchanged beans counting 1 each.
	 */
	public int update(Collection<T> beans) {
		int count = 0;
		for (T bean : beans) {
			count += update(bean);
		}
		return count;
	}

	public int update(T[] beans) {
		int count = 0;
		for (T bean : beans) {
			count += update(bean);
		}
		return count;
	}

	/**
	 * 普通bean（非proxy）会先按主键找到对应的entry，再把值复制到写proxy中更新
	 */
	public int update(T bean) {
		// A plain bean must have a key, since getKey throws otherwise. It is matched to a session
		// entry, or loaded for update; a deleted entry or a missing row returns 0. Its values are
		// then copied into that entry's write proxy.
		EntityEntry<T> entry = getEntityEntry(bean);
		if (entry == null) {
			Session session = getSession();
			SessionDao<T> sdao = getSessionDao(session);
			//key不能为空
			Object key = getKey(bean);

			if (sdao != null) {
				//使用session中cache查询的时候只需要在乎是否deleted即可，逻辑层的合理性由bean的read/write proxy保证
				entry = sdao.getFromSessionCache(key);
				if (entry != null && entry.isDeleted()) {
					return 0;
				}
			}

			if (entry == null) {
				T dbbean = getBeanWithKey(key, true);
				if (dbbean == null) {
					return 0;
				}
				entry = getEntityEntry(dbbean);
			}

			//把用户bean的值复制到写proxy中
			T wproxy = entry.getWriteProxy();
			// With optimistic locking, the update bean's version is read before the copy and
			// written back after it, so the copy leaves that bean's version as it was before.
			if (isOptimisticLock()) {
				T ubean = entry.getUpdateBean();
				Object version = version_getter.get(ubean);
				BeanProxy.copy(bean, wproxy);
				version_setter.set(ubean, version);//特别处理
			} else {
				BeanProxy.copy(bean, wproxy);
			}
			bean = wproxy;
		}

		//数据库中的值和修改值的对比
		T ro_bean = entry.getReadOnlyBean();
		// Only fields that differ from the read-only snapshot are written, through a dynamic
		// update. For example, if only name changed, update_set is ["name"]. With no differences
		// the method returns 1 without running SQL.
		List<String> update_set = beanComparator.compare(bean, ro_bean);

		final int size = update_set.size();
		if (size > 0) {
			return updateWithSqlTemp(null, bean, update_set.toArray(new String[size]), true);
		}
		return 1;
	}

	/**
	 * Uses the caller's template and a non-dynamic update. A null template is built from
	 * update_set.
	 */
	protected int updateWithSqlTemp(SQLTemplate update_sql, T bean, String[] update_set) {
		return updateWithSqlTemp(update_sql, bean, update_set, false);
	}

	private int updateWithSqlTemp(SQLTemplate update_sql, T bean, String[] update_set, boolean dynamic) {
		int count = 1;
		// Refuses plain beans, entries that lack some fields, and read-only proxies, because the
		// update SQL is built from the entry's write proxy.
		EntityEntry<T> entry = getEntityEntry(bean);
		if (entry == null) {
			throw new DBException("SYS_DB_UPDATE_NORMAL_BEAN_IMPOSSIBLE");
		}
		//check bean state
		if (!entry.isAllField()) {//don't check entry.forUpdate here
			throw new DBException("SYS_DB_UPDATE_WITHOUT_FULL_FIELD");
		}
		if (BeanProxy.isReadOnlyProxy(bean)) {
			throw new DBException("SYS_DB_UPDATE_READONLY_BEAN_IMPOSSIBLE");
		}

		Session session = getSession();
		SessionDao<T> sdao = getSessionDao();

		// The entry must be in the session cache before a lazy update is queued or the entry is
		// refreshed, so later lookups find it.
		if (!entry.isInCache()) {
			if (sdao == null) {
				sdao = openSessionDao(session);
			}
			sdao.addToSessionCache(entry);
		}

		// Lazy update needs the session flag, and the SessionDao must not have disabled it; a
		// missing SessionDao counts as not disabled. A queued update returns 1 without touching
		// the database.
		if (session.isLazyUpdateEnabled() && (sdao == null || sdao.isLazyUpdateEnabled())) {
			if (sdao == null) {
				sdao = openSessionDao(session);
			}
			sdao.addBeanUpdate(entry, update_set, dynamic);

			//do not set updatebean if lazy
			entry.updateWithBean(bean, false);
		} else {
			if (update_sql == null) {
				update_sql = getUpdateSqlTemplate(new String[][] { update_set }, dynamic);
			}
			// Runs immediately against the write proxy. Only after the SQL succeeds is the entry's
			// update bean refreshed, through the true flag.
			count = updateOneByPK(session, update_sql, entry.getWriteProxy());
			//when execute sql, update updatebean
			entry.updateWithBean(bean, true);
		}

		return count;
	}

	/**
	 * Under optimistic locking, zero affected rows raises OptimisticLockException. Under user
	 * optimistic locking, updateVersionField is applied to the entry's update bean after a
	 * successful write.
	 */
	int updateOneByPK(Session session, SQLTemplate sqlt, T bean) {
		int count = session.executeWithExtensionObject(sqlt, bean, extobj);
		if (isOptimisticLock()) {
			if (count == 0) {
				throw new OptimisticLockException().addScene("Sql", sqlt).addScene("EntityDao", this);
			}
			if (isUserOptimisticLock()) {
				T ubean = getEntityEntry(bean).getUpdateBean();
				updateVersionField(ubean);
			}
		}
		return count;
	}

	/**
	 * Checks every batch result in bean order and throws on the first zero, recording its index.
	 * Versions are touched only after every row has passed.
	 */
	int[] updateOneByPK(Session session, SQLTemplate sqlt, T[] beans) {
		int[] retvals = session.executeBatch(sqlt, beans, extobj);
		if (isOptimisticLock()) {
			int count = beans.length;
			for (int i = 0; i < count; i++) {
				int update_count = retvals[i];
				if (update_count == 0) {
					throw new OptimisticLockException().addScene("EntityDao", this).addScene("Sql", sqlt)
							.addScene("Index", i);
				}
			}
			if (isUserOptimisticLock()) {
				for (T bean : beans) {
					T ubean = getEntityEntry(bean).getUpdateBean();
					updateVersionField(ubean);
				}
			}
		}
		return retvals;
	}

	public void truncateTable() {
		// The session cache is cleared after truncating so stale entries cannot return removed
		// rows. With a read-write app cache the truncate has already run when clearSessionCache
		// throws.
		getSession().truncateTable(table_name);
		clearSessionCache();
	}

	//=======================================================

	private final SQLTemplate DELETE_BY_PRIMARYKEY = (dbsource == null) ? null : getDeleteByPrimaryKey();

	/**
	 * Every delete overload reduces its input to a key for deleteWithKey. delete(T) needs a
	 * non-null primary key.
	 */
	public int delete(String id) {
		return deleteWithKey(id);
	}

	public int delete(EnumValue id) {
		return deleteWithKey(id);
	}

	public int delete(Integer id) {
		return deleteWithKey(id);
	}

	public int delete(Long id) {
		return deleteWithKey(id);
	}

	public int delete(T bean) {
		return deleteWithKey(getKey(bean));
	}

	public int delete(Object part1, Object part2) {
		return deleteWithKey(new EntityKey(new Object[] { part1, part2 }));
	}

	public int delete(Object part1, Object part2, Object part3) {
		return deleteWithKey(new EntityKey(new Object[] { part1, part2, part3 }));
	}

	public int delete(Object part1, Object part2, Object part3, Object part4) {
		return deleteWithKey(new EntityKey(new Object[] { part1, part2, part3, part4 }));
	}

	/**
	 * A one-element array is unwrapped to match the bare keys that getKey produces for
	 * single-column tables.
	 */
	public int delete(Object[] params) {
		if (params.length == 1) {
			return deleteWithKey(params[0]);
		}
		return deleteWithKey(new EntityKey(params));
	}

	private int deleteWithKey(Object key) {
		int count = 0;
		Session session = getSession();
		SessionDao<T> sdao = getSessionDao(session);

		EntityEntry<T> entry = sdao != null ? sdao.getFromSessionCache(key) : null;

		//session中尚未写入数据库的插入，或已删除的entry，只在缓存中标记删除
		if (entry != null && ((entry.isInserted() && !entry.isUpToDate())
				|| (entry.isDeleted() && entry.isUpToDate()))) {
			// No SQL runs in this branch, so the method returns 0 even when a queued insert was
			// cancelled by marking its entry deleted.
			entry.setDeleted(true);
		} else {
			Object[] params = getParamsFromKey(key);
			// The entry is marked deleted only when the statement removed a row. A zero count
			// leaves the session cache as it was.
			count = session.execute(DELETE_BY_PRIMARYKEY, params);
			if (count > 0 && entry != null) {
				sdao.setEntryDeleted(entry);
			}
		}

		return count;
	}

	//=======================================================

	private final SQLTemplate INSERT_ALL = (dbsource == null) ? null : getInsertAll();

	SQLTemplate getInsertAllSQLTemplate() {
		return INSERT_ALL;
	}

	/**
	 * Returns the collection size; each single insert returns 1 or throws.
	 */
	public int insert(Collection<T> beans) {
		final int count = beans.size();
		for (T bean : beans) {
			insert(bean);
		}
		return count;
	}

	public int insert(T[] beans) {
		final int count = beans.length;
		for (T bean : beans) {
			insert(bean);
		}
		return count;
	}

	public int insert(T bean) {
		// Proxies are rejected, because a proxy already belongs to an entry.
		if (BeanProxy.isProxy(bean)) {
			throw new DBException("SYS_DB_INSERT_PROXY_OBJECT").addScene("Bean", bean);
		}

		Session session = getSession();
		SessionDao<T> sdao = openSessionDao(session);

		EntityEntry<T> entry;
		// Lazy insert needs both the session and the SessionDao to allow it, and no native
		// identity key. The key is set before queueing so the entry has one right away.
		if (session.isLazyInsertEnabled() && sdao.isLazyInsertEnabled() && !hasNativeIdentityKey()) {
			//如果有native setter的话，insert后数据库会自己更新bean，不需要在插入前创建identity_key
			setIdentityKey(bean);
			entry = EntityEntry.createForInsert(this, bean, false);
			sdao.addBeanInsert(entry);
		} else {
			// A native identity column is named in the insert so the session can fill the
			// generated value into the bean. Otherwise the key is assigned here first.
			if (hasNativeIdentityKey()) {
				session.insert(INSERT_ALL, bean, idsetinfo.getIdName(), table_name);
			} else {
				setIdentityKey(bean);
				session.insert(INSERT_ALL, bean, null, table_name);
			}
			//bean直接进入session中绑定
			entry = EntityEntry.createForInsert(this, bean, true);
		}

		// Both paths put the new entry in the session cache, so a get for the same key in this
		// session is answered from it.
		sdao.addToSessionCache(entry);

		return 1;
	}

	private void setIdentityKey(T bean) {
		// Only non-native identity keys are drawn from idservice, one value per bean; otherwise
		// the bean's key is left as it is.
		if (hasNonNativeIdentityKey()) {
			setIdentityKey(bean, idservice.next());
		}
	}

	private void setIdentityKey(T[] beans) {
		if (hasNonNativeIdentityKey()) {
			for (T bean : beans) {
				setIdentityKey(bean);
			}
		}
	}

	private void setIdentityKey(Collection<T> beans) {
		if (hasNonNativeIdentityKey()) {
			for (T bean : beans) {
				setIdentityKey(bean);
			}
		}
	}

	private void setIdentityKey(final T bean, Object idvalue) {
		id_setter.set(bean, idvalue);
	}

	//======================================================

	public int save(T bean) {
		//主键没有设定，或者在数据库中没有查询到，则插入
		Object key = getKey(bean, false);
		// A missing key means insert. Otherwise the for-update load also caches the entry, so
		// update finds it in the session cache without a second query.
		if (key == null || getBeanWithKey(key, true) == null) {
			return insert(bean);
		} else {
			return update(bean);
		}
	}

	/**
	 * An EntityKey yields its parts; any other value, null included, becomes a one-element
	 * parameter array.
	 */
	public static Object[] getParamsFromKey(Object key) {
		if (key instanceof EntityKey) {
			return ((EntityKey) key).getKey();
		}
		return new Object[] { key };
	}

	public Object getKey(T bean) {
		return getKey(bean, true);
	}

	/**
	 * With one key column the bare value is returned, and with several an EntityKey. For example,
	 * with keys {a, b}, a=1 and b=null, the lenient mode returns null and the strict mode throws
	 * naming b.
	 */
	private Object getKey(T bean, boolean not_allow_key_null) {
		if (bean == null) {
			throw new DBException("SYS_DB_GETID_BEAN_IS_NULL").addScene("tableName", table_name).addScene("beanCls",
					bean_class.getName());
		}
		final int size = primarykeys.length;
		if (size == 1) {//only key
			Object key = pk_getter[0].get(bean);
			if (not_allow_key_null && key == null) {
				throw new DBException("SYS_DB_BEAN_PK_IS_NULL").addScene("tableName", table_name).addScene("beanCls",
						bean_class.getName()).addScene("pkname", primarykeys[0]);
			}
			return key;
		} else {
			Object[] obj = new Object[size];
			for (int i = 0; i < size; i++) {
				obj[i] = pk_getter[i].get(bean);
				if (obj[i] == null) {
					if (not_allow_key_null) {
						throw new DBException("SYS_DB_BEAN_PK_IS_NULL").addScene("tableName", table_name).addScene(
								"beanCls", bean_class.getName()).addScene("pkname", primarykeys[i]);
					} else {
						return null;
					}
				}
			}
			return new EntityKey(obj);
		}
	}

	//=======================================================

	public void onLoad() {
	}

	/**
	 * Public no-op hooks that a subclass can override.
	 */
	public void onCommit() {
	}

	public void onRollback() {
	}

	//=======================================================

	public void clearSessionCache() {
		// Rejected for a read-write app cache. Otherwise both the method cache and the entity
		// cache of the current SessionDao are cleared, if it exists.
		if (isReadWriteAppCache()) {
			throw new DBException("SYS_DB_CLEAR_SESSION_CACHE_FOR_READWRITE_APP_CACHE_UNSUPPORTTED").addScene(
					"EntityDao", this.getClass());
		}

		SessionDao sdao = getSessionDao();
		if (sdao != null) {
			sdao.clearMethodCache();
			sdao.clearSessionCache();
		}
	}

	public void flushUpdate() {
		getSession().flushUpdate(this);
	}

	/**
	 * Does nothing when this session has no SessionDao yet.
	 */
	public void enableLazyExecute() {
		SessionDao sdao = getSessionDao();
		if (sdao != null) {
			sdao.enableLazyInsert();
			sdao.enableLazyUpdate();
		}
	}

	public void disableLazyExecute() {
		Session session = getSession();

		// Pending inserts are flushed before pending updates, and both before lazy mode is turned
		// off, so queued work is written rather than left behind.
		SessionDao<T> sdao = getSessionDao(session);
		if (sdao == null) {
			sdao = openSessionDao(session);
		} else {
			sdao.flushLazyInsert();
			sdao.flushLazyUpdate();
		}

		sdao.disableLazyInsert();
		sdao.disableLazyUpdate();
	}

	public void disableSessionCache() {
		// Flushes and clears an existing SessionDao before disabling its cache. A read-write app
		// cache forbids this.
		if (isReadWriteAppCache()) {
			throw new DBException("SYS_DB_DISABLE_SESSION_CACHE_FOR_READWRITE_APP_CACHE_UNSUPPORTTED").addScene(
					"EntityDao", this.getClass());
		}

		Session session = getSession();
		SessionDao sdao = getSessionDao(session);
		if (sdao == null) {
			sdao = openSessionDao(session);
		} else {
			sdao.flushLazyInsert();
			sdao.flushLazyUpdate();
			sdao.clearMethodCache();
			sdao.clearSessionCache();
		}

		sdao.disableSessionCache();
	}

	public void enableSessionCache() {
		SessionDao sdao = openSessionDao();
		sdao.enableSessionCache();
	}

	public void disableAppCache() {
		// Only a read-only app cache can be switched off for a session.
		if (!isReadOnlyAppCache()) {
			throw new DBException("SYS_DB_DISABLE_READWRITE_APP_CACHE_UNSUPPORTTED").addScene("EntityDao",
					this.getClass());
		}
		SessionDao sdao = openSessionDao();
		sdao.disableAppCache();
	}

	public void enableAppCache() {
		SessionDao sdao = openSessionDao();
		sdao.enableAppCache();
	}

	//=======================================================

	public int hashCode() {
		// Because ids are unique per instance, equals and hashCode treat each dao object as
		// distinct.
		return id;
	}

	public int getIndex() {
		return id;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EntityDao)) {
			return false;
		}
		if (id == ((EntityDao) obj).id) {
			return true;
		}
		return false;
	}

	public String toString() {
		// For example, a dao for table orders with id 3 prints as EntityDao[orders]@3.
		return new StringBuilder().append("EntityDao[").append(table_name).append("]@").append(hashCode()).toString();
	}

}
