/*
 * Cache slot for an entity bean that keeps an original plus two lazily made proxies: a read-only
 * proxy wrapping the original without cloning, and an update proxy over a clone. update() copies
 * the edited bean back into the original and drops the read-only proxy, so the next read sees the
 * change. Flags for updated, deleted and modified state are only stored for the caller. A null
 * original makes both getters return null.
 */
package com.wk.db;

import com.wk.db.cache.DBAppCacheStrategy;
import com.wk.util.BeanProxy;

public class BeanCacheValue<T>
{
    private static final int MAX_LIST_CHECK_SIZE = 2000;
    private final EntityDao<T> dao;
    private T bean_original; //原始对象
    private T bean_for_readonly; //给浏览用的bean代理，由bean_original生成
    private T bean_for_update;     //为修改准备的bean代理
    private boolean update = false;
    private boolean del = false;
    private boolean modify = false;
    private DBAppCacheStrategy appcache;
    
    /**
     * Proxies are refused as input. With clone set, the original becomes a copy and the given bean
     * is kept as the update bean, so edits to it stay apart from the original until update() runs.
     * Without clone, the bean is held directly as the original.
     */
    public BeanCacheValue(EntityDao<T> dao, T bean, boolean update, DBAppCacheStrategy appcache, boolean clone)
    {
        this.dao = dao;
        if (bean != null && BeanProxy.isProxy(bean))
            throw new DBException("SYS_DB_GET_PROXY_OBJECT").addScene("Bean", bean);
        if (bean != null && clone)
        {
            bean_original = dao.beanClone.clone(bean);
            bean_for_update = bean;
        }
        else
            bean_original = bean;
        this.update = update;
        this.appcache = appcache;
    }
    
    public T getBean(boolean forupdate)
    {
        if (forupdate)
            return getBeanForUpdate();
        else
            return getBeanForReadOnly();
    }
    
    public T getBeanForUpdate()
    {
        if (bean_for_update == null)
        {
            if (bean_original == null)
                return null;
            // The update proxy wraps a clone, so edits never reach the original shared by
            // read-only views.
            T bean = dao.beanClone.clone(bean_original);
            bean_for_update = dao.mod_bean_proxy_creator.create(bean, dao);
        }
        return bean_for_update;
    }

    public T getBeanForReadOnly()
    {
        if (bean_for_readonly == null)
        {
            if(bean_original==null)
                return null;
            //不进行克隆
            bean_for_readonly = dao.readonly_bean_proxy_creator.create(bean_original, dao);
        }

       return bean_for_readonly;
    }

    public void update()
    {
        // Does nothing if no update bean exists yet; otherwise the original is replaced by a
        // clone, so later edits to the update bean are isolated again.
        if (bean_for_update!=null)
        {
            this.bean_original = dao.beanClone.clone(bean_for_update);
            // Cleared so the next getBeanForReadOnly wraps the new original.
            this.bean_for_readonly = null;
            this.update = true;
        }
    }

    public T getOriginalBean() 
    {
        return bean_original; 
    }

    public boolean isUpdate() { return update; }
    public void setUpdate(boolean update) { this.update = update; }
    public boolean isDel() { return del; }
    public void setDel(boolean del) { this.del = del; }
    public boolean isModify() { return modify; }
    public void setModify(boolean modify) { this.modify = modify; }
    
    /**
     * Identity comparison: true only for the exact update bean this slot holds.
     */
    public boolean isMatchBean(T bean)
    {
        if (bean == this.bean_for_update)
            return true;
        else
            return false;
    }
    
    /**
     * True when no bean is held, including slots created with a null bean.
     */
    public boolean isMaskNull()
    {
        if (bean_original == null)
            return true;
        else
            return false;
    }
    
    public DBAppCacheStrategy getAppCache()
    {
    	return appcache;
    }
}
