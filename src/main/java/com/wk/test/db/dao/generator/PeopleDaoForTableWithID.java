package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.IdentityKey;
import com.wk.db.IdentityKeyType;
import com.wk.test.db.info.generator.PeopleInfoWithIdentityKey;

/**
 * 测试包含ID的表
 */
@IdentityKey(value = "id2", type = IdentityKeyType.NATIVE)
public abstract class PeopleDaoForTableWithID extends EntityDao<PeopleInfoWithIdentityKey> {
    
}
