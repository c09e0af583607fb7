/*
 * Reloads application caches across data sources. It walks every DBSource and each of its DAOs and
 * calls reloadAppCache on those that match a filter: any app cache, read-only only, or read-write
 * only. The three methods differ only in that filter, and each runs synchronously on the caller's
 * thread.
 */
package com.wk.db;

import java.util.Iterator;

public class AppCacheControl
{
    /**
     * The filter is isAppCache; DAOs without application caching are left untouched.
     */
    public void reloadAllAppCache()
    {
        Iterator<DBSource> its = DBSource.each();
        while (its.hasNext())
        {
            DBSource dbsource = its.next();
            Iterator<EntityDao> itdaos = dbsource.eachDao();
            for (;itdaos.hasNext();)
            {
                EntityDao dao = itdaos.next();
                if (dao.isAppCache())
                    dao.reloadAppCache();
            }
        }
    }

    /**
     * The filter is isReadOnlyAppCache.
     */
    public void reloadAllReadOnlyAppCache()
    {
        Iterator<DBSource> its = DBSource.each();
        while (its.hasNext())
        {
            DBSource dbsource = its.next();
            Iterator<EntityDao> itdaos = dbsource.eachDao();
            while (itdaos.hasNext())
            {
                EntityDao dao = itdaos.next();
                if (dao.isReadOnlyAppCache())
                    dao.reloadAppCache();
            }
        }
    }

    /**
     * The filter is isReadWriteAppCache.
     */
    public void reloadAllReadWriteAppCache()
    {
        Iterator<DBSource> its = DBSource.each();
        while (its.hasNext())
        {
            DBSource dbsource = its.next();
            Iterator<EntityDao> itdaos = dbsource.eachDao();
            while (itdaos.hasNext())
            {
                EntityDao dao = itdaos.next();
                if (dao.isReadWriteAppCache())
                    dao.reloadAppCache();
            }
        }
    }
}
