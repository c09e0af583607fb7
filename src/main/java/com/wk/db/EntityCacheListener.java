package com.wk.db;

// 实体类缓存监听器
public interface EntityCacheListener {

    // 记录缓存
    void onCacheAdd(EntityDao<?> dao, EntityEntry<?> entry);

    // 获取缓存
    void onCacheGet(EntityDao<?> dao, EntityEntry<?> entry);

    // 移除缓存
    void onCacheRemove(EntityDao<?> dao, EntityEntry<?> entry);

}
