/*
 * Per-session companion to an EntityDao that keeps three kinds of state: a map of cached entity
 * entries, queues of entries waiting for a lazy insert or update, and per-method result caches.
 * Callers add entries through addToSessionCache, addBeanInsert and addBeanUpdate. The flush
 * methods turn the queues into single or batch statements through the Session and the EntityDao,
 * skipping entries that are already up to date or deleted. A queue flushes itself when it reaches
 * the data source's maximum batch size, before the next bean is added. All collections are created
 * on first use, and the enable/disable methods only flip flags.
 */
package com.wk.db;

import com.wk.cache.RWCache;
import com.wk.cache.RWHashCache;
import com.wk.util.GeneralKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 基于每个session中每个对象的数据持久化对象
 */
public class SessionDao<T> {
    private final Session session; //当前会话

    private final EntityDao<T> dao;

    /**
     * Read once from the DAO's DBSource; each lazy queue flushes when its size equals this value.
     */
    private final int max_batch_size;

    /** session cache manager*/
    private boolean session_cache_disabled;

    private boolean app_cache_disabled; //全局的，所有session

    private boolean lazy_update_disabled;

    private boolean lazy_insert_disabled;

    /**
     * Keyed by EntityEntry.getKey(); stays null until the first entry is cached.
     */
    HashMap<Object,EntityEntry<T>> cache;

    /**
     * Insertion-ordered set, so queueing the same entry twice still updates it once.
     */
    private LinkedHashSet<EntityEntry<T>> update_beans;

    private boolean update_all_fields;

    private boolean dynamic_update_set;

    /**
     * String arrays hash by identity, so two calls that pass equal column lists add two elements.
     */
    private HashSet<String[]> update_sets;

    private List<EntityEntry<T>> insert_beans;

    /**
     * Indexed by method sequence number and sized from dao.getMaxMethodIndex() on first use.
     */
    private RWCache<GeneralKey,Object>[] method_caches;

    public SessionDao(Session session, EntityDao<T> dao) {
        this.session = session;
        this.dao = dao;
        max_batch_size = dao.getDBSource().getMaxBatchSize();
    }

    public boolean isLazyUpdateEnabled() {
        return !lazy_update_disabled;
    }

    public void disableLazyUpdate() {
        lazy_update_disabled = true;
    }

    public void enableLazyUpdate() {
        lazy_update_disabled = false;
    }

    public void disableLazyInsert() {
        lazy_insert_disabled = true;
    }

    public void enableLazyInsert() {
        lazy_insert_disabled = false;
    }

    public boolean isLazyInsertEnabled() {
        return !lazy_insert_disabled;
    }

    public boolean isSessionCacheDisabled() {
        return session_cache_disabled;
    }

    public boolean isAppCacheDisabled() {
        return app_cache_disabled;
    }

    public void disableSessionCache() {
        session_cache_disabled = true;
    }

    public void disableAppCache() {
        app_cache_disabled = true;
    }

    public void enableSessionCache() {
        session_cache_disabled = false;
    }

    public void enableAppCache() {
        app_cache_disabled = false;
    }

    /**
     * session缓存处理
     */
    public void addToSessionCache(EntityEntry<T> value) {
        // Disabling either the session cache or the app cache turns adding, getting and removing
        // into no-ops.
        if (session_cache_disabled || app_cache_disabled) return;
        if (cache == null) {
            cache = new HashMap<Object,EntityEntry<T>>();
        }
        dao.fireCacheAddEvent(value);
        value.setInCache();
        cache.put(value.getKey(), value);
    }

    public EntityEntry<T> getFromSessionCache(Object key) {
        if (session_cache_disabled || app_cache_disabled) return null;
        if (cache == null) return null;
        EntityEntry<T> value = cache.get(key);
        if (value != null) {
            dao.fireCacheGetEvent(value);
        }
        return value;
    }

    /**
     * Marks the entry deleted and fires the remove event but leaves it in the map; later flushes
     * skip it because it is deleted.
     */
    public EntityEntry<T> setEntryDeleted(EntityEntry<T> value) {
        value.setDeleted(true);
        dao.fireCacheRemoveEvent(value);
        return value;
    }

    public EntityEntry<T> removeFromSessionCache(EntityEntry<T> entry) {
        if (session_cache_disabled || app_cache_disabled) return null;
        if (cache == null) return null;
        EntityEntry<T> removed = cache.remove(entry.getKey());
        if (removed != null) {
            removed.removeFromCache();
            dao.fireCacheRemoveEvent(removed);
        }
        // Returns the argument, even when the map held nothing under its key.
        return entry;
    }

    public Collection cacheEntries() {
        return cache != null ? cache.values() : null;
    }

    public void clearSessionCache() {
        // Unlike add, get and remove, clearing ignores the disabled flags.
        if (cache == null || cache.size() <= 0) return;
        for (EntityEntry<T> entry: cache.values()) {
            entry.removeFromCache();
            dao.fireCacheRemoveEvent(entry);
        }
        cache.clear();
    }

    /**
     * 批量更新处理
     */
    public void addBeanInsert(EntityEntry<T> bean) {
        if (insert_beans == null) {
            insert_beans = new ArrayList<EntityEntry<T>>();
        } else if (insert_beans.size() == max_batch_size) {
            flushLazyInsert();
        }
        insert_beans.add(bean);
    }

    public void flushLazyInsert() {
        if (insert_beans == null) return;
        List<EntityEntry<T>> beans_list = this.insert_beans;
        int size = beans_list.size();
        if (size == 0) return;
        try {
            if (size == 1) {
                EntityEntry<T> entry = beans_list.get(0);
                // A single queued entry that is already up to date or deleted is dropped without a
                // statement; the finally block still empties the list.
                if (entry.isUpToDate() || entry.isDeleted()) return;
                session.executeWithExtensionObject(dao.getInsertAllSQLTemplate(),
                    beans_list.get(0).getWriteProxy(), dao.extobj);
                entry.setUpToDate();
            } else if (size > 1) {
                int count = 0;
                Object[] beans = new Object[size];
                for (EntityEntry<T> entry: beans_list) {
                    if (entry.isUpToDate() || entry.isDeleted()) continue;
                    beans[count++] = entry.getWriteProxy();
                    // Entries are marked up to date as they are collected, before the batch runs;
                    // the finally block clears the queue whatever the outcome.
                    entry.setUpToDate();
                }
                // Skipped entries leave trailing nulls, so the array is trimmed: five queued with
                // two skipped gives a three-element batch.
                if (count != size) {
                    Object[] nbs = new Object[count];
                    System.arraycopy(beans, 0, nbs, 0, count);
                    beans = nbs;
                }
                session.executeBatch(dao.getInsertAllSQLTemplate(), beans, dao.extobj);
            }
        } finally {
            beans_list.clear();
        }
    }

    public void clearLazyInsert() {
        if (insert_beans != null) insert_beans.clear();
    }

    public void addBeanUpdate(EntityEntry<T> bean, String[] update_set, boolean dynamic) {
        if (update_beans == null) {
            update_beans = new LinkedHashSet<EntityEntry<T>>();
        } else if (update_beans.size() == max_batch_size) {
            flushLazyUpdate();
        }
        // Marking the entry not up to date keeps the flush from skipping it.
        bean.setNotUpToDate();
        update_beans.add(bean);
        //如果已经是全加了，就无需再判断了
        if (update_all_fields) return;
        // A null or empty column list means every field; once that happens, later column lists are
        // no longer recorded.
        if (update_set == null || update_set.length == 0) {
            update_all_fields = true;
        } else {
            // The dynamic flag stays set for the whole batch once any call sets it.
            if (dynamic) this.dynamic_update_set = true;
            if (update_sets == null) {
                update_sets = new HashSet<String[]>();
            }
            update_sets.add(update_set);
        }
    }

    public void flushLazyUpdate() {
        if (update_beans == null) return;
        LinkedHashSet<EntityEntry<T>> beans_set = this.update_beans;
        int size = beans_set.size();
        if (size <= 0) return;
        try {
            int count = 0;
            Object[] beans = new Object[size];
            for (EntityEntry<T> entry: beans_set) {
                if (entry.isUpToDate() || entry.isDeleted()) continue;
                beans[count++] = entry.getWriteProxy();
                entry.setUpToDate();
            }
            // The template is chosen for the batch as a whole: either the full primary-key update
            // or one built from every column set collected since the last clear.
            SQLTemplate sqlt = update_all_fields ? dao.UPDATE_BY_PRIMARYKEY : dao
                .getUpdateSqlTemplate(update_sets.toArray(new String[update_sets.size()][]),
                    dynamic_update_set);
            // One remaining bean goes through the single-object updateOneByPK and several through
            // the array form; with none remaining, nothing runs.
            if (count == 1) {
                dao.updateOneByPK(session, sqlt, (T)beans[0]);
            } else if (count > 0) {
                if (count != size) {
                    Object[] nbs = new Object[count];
                    System.arraycopy(beans, 0, nbs, 0, count);
                    beans = nbs;
                }
                dao.updateOneByPK(session, sqlt, (T[]) beans);
            }
        } finally {
            // Resets the column sets and both flags along with the queue, so the next batch starts
            // from scratch.
            clearLazyUpdate();
        }
    }

    public void clearLazyUpdate() {
        if (update_beans != null)
            update_beans.clear();
        if (update_sets != null)
            update_sets.clear();
        dynamic_update_set = false;
        update_all_fields = false;
    }

    /**
     * 方法缓存处理
     */

    public void addMethodCache(int method_seq, GeneralKey key, Object rtn) {
        RWCache<GeneralKey,Object> cache;
        if (method_caches == null) {
            // method_seq must be below dao.getMaxMethodIndex(), the array length.
            method_caches = new RWCache[dao.getMaxMethodIndex()];
            cache = null;
        } else {
            cache = method_caches[method_seq];
        }
        if (cache == null) {
            cache = new RWHashCache<GeneralKey,Object>();
            method_caches[method_seq] = cache;
        }
        cache.put(key, rtn);
    }

    public Object getMethodCache(int method_seq, GeneralKey key) {
        if (this.method_caches == null) return null;
        RWCache<GeneralKey,Object> cache = method_caches[method_seq];
        return cache == null ? null : cache.get(key);
    }

    public void clearMethodCache() {
        if (this.method_caches == null) return;
        int count = method_caches.length;
        for (int i = 0; i < count; i++) {
            RWCache<GeneralKey,Object> cache = method_caches[i];
            // Only non-empty slots are cleared and set to null; empty caches stay in place.
            if (cache == null || cache.size() <= 0) continue;
            cache.clear();
            method_caches[i] = null;
        }
    }

    public EntityDao<T> getDao() {
        return this.dao;
    }

    public String toString() {
        return dao.getClass().getName() + "@" + hashCode();
    }
}
