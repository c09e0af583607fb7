/*
 * Holds one entity row for an EntityDao: a read-only bean, an optional writable clone, and lazily
 * made proxies over them. It also keeps a state of inserted, loaded, deleted or modified, plus
 * flags for freshness, row locking and cache membership. Factory methods create entries for
 * inserts, loads and keys known to have no row. Callers take a read-only, write or update proxy,
 * updateWithBean folds a proxy's changes back in as a new snapshot, and removeFromCache detaches
 * the write and update proxies from this entry.
 */
package com.wk.db;

import com.wk.util.BeanProxy;

//实体类数据记录
public class EntityEntry<T> {

    public static final int INSERTED = 1; // 插入
    public static final int LOADED = 2; // 加载
    public static final int DELETED = 3; // 删除
    public static final int MODIFIED = 4; // 更新

    private final EntityDao<T> dao;
    private final boolean is_all_field; // 是否全字段
    private boolean row_locked; // 行锁
    private boolean forUpdate;
    private boolean up_to_date; // 是否最新的
    private boolean is_in_cache; // 是否缓存
    private int state; // 状态(1: Inserted; 2: Loaded; 3: Deleted; 4: Modified)
    private T bean_ro; // 只读数据
    private T bean_rw; // 可写数据
    private T proxy_for_readonly;
    private T proxy_for_write;
    private T proxy_for_update;
    private Object key;

    private EntityEntry(EntityDao<T> dao, Object key, T bean, int state, boolean forUpdate, boolean up_to_date, boolean is_all_field) {
        if (BeanProxy.isProxy(bean)) { throw new DBException("SYS_DB_ENTITY_BEAN_MUST_NORMAL_BEAN").addScene("Bean", bean); }
        this.dao = dao;
        this.bean_ro = bean;
        this.state = state;
        // An optimistic-lock dao always makes entries updatable, whatever forUpdate the caller
        // passed.
        forUpdate = dao.isOptimisticLock() ? true : forUpdate;
        this.forUpdate = forUpdate;
        this.up_to_date = up_to_date;
        this.is_all_field = is_all_field;
        if (forUpdate) { // 即可读写又可更新
            // The update proxy wraps a clone, so edits through it never touch bean_ro.
            this.bean_rw = dao.clone(bean);
            proxy_for_update = dao.readWriteProxy(bean_rw, this);
        }
        this.key = key;
    }

    /**
     * 工厂方法，根据数据来创建一条记录，认为进行了读写操作
     */
    public static <T> EntityEntry<T> createForInsert(EntityDao<T> dao, T bean, boolean up_to_date) {
        // The caller's bean is cloned, so its later edits do not reach the entry; the row counts
        // as locked only when up_to_date is true.
        EntityEntry<T> entry = new EntityEntry<T>(dao, dao.getKey(bean), dao.clone(bean), INSERTED, true, up_to_date, true);
        entry.row_locked = up_to_date;
        return entry;
    }

    public static <T> EntityEntry<T> createForGet(EntityDao<T> dao, Object key, T bean, boolean forUpdate, boolean is_all_field) {
        EntityEntry<T> entry = new EntityEntry<T>(dao, key, bean, LOADED, forUpdate, true, is_all_field);
        entry.row_locked = forUpdate;
        return entry;
    }

    public static <T> EntityEntry<T> createForNull(EntityDao<T> dao, Object key) {
        // Records a key that has no row: no bean and state DELETED.
        return new EntityEntry<T>(dao, key, null, DELETED, false, true, false);
    }

    public boolean forUpdate() {
        return forUpdate;
    }

    public boolean isInCache() {
        return is_in_cache;
    }

    public boolean isAllField() {
        return is_all_field;
    }

    public boolean isDeleted() {
        if (state == DELETED) return true;
        return false;
    }

    public boolean isInserted() {
        if (state == INSERTED) return true;
        return false;
    }

    public boolean isModified() {
        if (state == MODIFIED) return true;
        return false;
    }

    public boolean isUpToDate() {
        return up_to_date;
    }

    public void setNotUpToDate() {
        up_to_date = false;
    }

    public void setUpToDate() {
        up_to_date = true;
        row_locked = true;
    }

    public void setDeleted(boolean up_to_date) {
        state = DELETED;
        this.up_to_date = up_to_date;
    }

    /**
     * 设置加入缓存
     */
    void setInCache() {
        is_in_cache = true;
    }

    /**
     * 从缓存中移除
     */
    void removeFromCache() {
        is_in_cache = false;
        row_locked = false;
        if (proxy_for_update != null) {
            BeanProxy.setAttachObject(proxy_for_update, null);
        }
        // The extra check skips the second detach when updateToBean made the write proxy serve as
        // the update proxy.
        if (proxy_for_write != proxy_for_update && proxy_for_write != null) {
            BeanProxy.setAttachObject(proxy_for_write, null);
        }
    }

    /**
     * 获取只读代理
     */
    public T getReadOnlyProxy() {
        if (proxy_for_readonly == null) {
            proxy_for_readonly = dao.readOnlyProxy(bean_ro, this);
        }
        return proxy_for_readonly;
    }

    /**
     * 获取可写代理
     */
    public T getWriteProxy() {
        // An updatable entry hands out its update proxy; otherwise the write proxy is made once
        // over a fresh clone of bean_ro.
        if (proxy_for_update != null) { return proxy_for_update; }
        if (proxy_for_write == null) {
            bean_rw = dao.clone(bean_ro);
            proxy_for_write = dao.readWriteProxy(bean_rw, this);
        }
        return proxy_for_write;
    }

    /**
     * 获取读写代理
     */
    public T getBeanProxy(boolean forUpdate) {
        return forUpdate ? getUpdateProxy() : getReadOnlyProxy();
    }

    /**
     * 获取更新代理
     */
    public T getUpdateProxy() {
        if (proxy_for_update == null) { throw new DBException("SYS_DB_NOT_UPDATABLE_ENTITY_ENTRY").addScene("EntityEntry", this); }
        return proxy_for_update;
    }

    /**
     * 更新Bean
     */
    public void updateToBean(T bean) {
        // Only an entry that is not yet updatable can take a new bean; it becomes updatable, with
        // bean as the read copy and a clone as the writable copy.
        if (forUpdate || this.proxy_for_update != null) throw new DBException("SYS_DB_ENTITY_MUST_READONLY").addScene("EntityEntry", this);
        if (BeanProxy.isProxy(bean)) { throw new DBException("SYS_DB_ENTITY_BEAN_MUST_NORMAL_BEAN").addScene("Bean", bean); }
        forUpdate = true;
        bean_ro = bean;
        bean_rw = dao.clone(bean);
        row_locked = true;
        if (proxy_for_write != null) { // 可以沿用写代理
            // The existing write proxy is pointed at the new clone, so holders of that proxy see
            // the new data.
            BeanProxy.setProxyObject(proxy_for_write, bean_rw);
            proxy_for_update = proxy_for_write;
        } else {
            proxy_for_update = dao.readWriteProxy(bean_rw, this);
        }
        // Cleared so the next getReadOnlyProxy wraps the new bean_ro.
        proxy_for_readonly = null;
    }

    /**
     * 更新数据，并更新只读数据，更新代理指向，并设置已经改变
     */
    public void updateWithBean(T bean, boolean up_to_date) {
        // Only the proxies made by this entry are accepted.
        if (bean == proxy_for_write || bean == proxy_for_update) { // ok
        } else {
            throw new DBException("SYS_DB_UPDATE_WITH_UNKONW_BEAN_PROXY").addScene("Bean", bean);
        }
        // INSERTED and MODIFIED keep their state; only LOADED becomes MODIFIED.
        if (state == LOADED) { // 已经装载的，转换为需要更新
            state = MODIFIED;
        } else if (state == DELETED) {
            throw new DBException("SYS_DB_UPDATE_DELETE_ENTITY_ENTRY").addScene("EntityEntry", this);
        }
        forUpdate = true;
        proxy_for_update = bean;
        this.up_to_date = up_to_date;
        // row_locked only turns on here, never off.
        if (!row_locked) row_locked = up_to_date;

        // 更换数据副本
        T new_bean = BeanProxy.getClone(bean);
        // Both copies now refer to one snapshot taken from the proxy.
        bean_ro = new_bean;
        bean_rw = new_bean;
        proxy_for_readonly = null;
    }

    /**
     * 获取可更新的数据
     */
    public T getUpdateBean() {
        return bean_rw;
    }

    /**
     * 获取只读数据
     */
    public T getReadOnlyBean() {
        return bean_ro;
    }

    /**
     * 获取KEY对象
     */
    public Object getKey() {
        return key;
    }

    /**
     * 获取Key参数
     */
    public Object[] getKeyParams() {
        return EntityDao.getParamsFromKey(key);
    }

}
