/*
 * A test thread that changes a shared people bean, pushes it through the DAO and records what the
 * session cache and the database show before committing. The start latch is released once the bean
 * is modified, so another thread can start while this one is still updating. The public fields
 * hold cache counts, cache-hit state and id2 values as seen in the database and in the reloaded
 * bean, for the test to read afterwards.
 */
package com.wk.test.db.thread;

import com.wk.db.DBSource;
import com.wk.db.DBTransaction;
import com.wk.db.Session;
import com.wk.test.db.cachelistner.MyEntityCacheListener;
import com.wk.test.db.dao.scandfu.PeopleDaoForSessionCacheAndFlushUpdate;
import com.wk.test.db.info.PeopleInfo;

import java.util.concurrent.CountDownLatch;

/**
 * thread1
 */
public class DBHandlerUpdateByBeanProxyDefaultCommit extends DBHandlerBaseForTest {

    private Session session;
    public int cacheCountBefore = 0;    
    
    public int cacheCountLater;
    public int id2InDB;
    public int id2InBean;
    public boolean lastHit = false;
    
    public boolean commit = false;
    
    public DBHandlerUpdateByBeanProxyDefaultCommit(
            PeopleDaoForSessionCacheAndFlushUpdate dao, PeopleInfo bean,
            CountDownLatch startLatch, CountDownLatch endLatch, MyEntityCacheListener listener) {
        super(dao, bean, startLatch, endLatch, listener);
    }    
    
    /**
     * Must run first in execute, because updateBeanOfId2 queries through the session opened here;
     * the cache count taken now is the baseline for cacheCountLater.
     */
    private void init() {
        session = DBSource.get().openSession();
        this.cacheCountBefore = innerListener.getCacheCount();        
    }
    
    @Override
    public void execute() {        
        this.init();
        
        this.updateBeanOfId2(2);
        
        // Reloads the entity with id 1 through the DAO, so lastHit shows whether this lookup was
        // served by the cache listener's cache.
        bean = dao.get(1);
        
        lastHit = innerListener.lastHit();
        id2InBean = bean.getId2();
        
        // Commits only after every value has been captured, so all recorded fields reflect the
        // state inside the open transaction.
        DBTransaction.get().commitAndResume();
        System.out.println("thread1 commit");
        commit = true;
    }
       
    
   private void updateBeanOfId2(Integer id2){
        bean.setId2(2);        
        // Counting down after setId2 but before dao.update lets the other thread run while this
        // update is still pending.
        startLatch.countDown();
       
        dao.update(bean);  
        cacheCountLater = innerListener.getCacheCount();
        // Reads the column with plain SQL through the session rather than through the DAO, so the
        // result shows what the database holds after the update.
        id2InDB = session.queryForInt("select id2 from people where id=" + bean.getId());
        System.out.println("thread1 update complete");
        
   }
}
