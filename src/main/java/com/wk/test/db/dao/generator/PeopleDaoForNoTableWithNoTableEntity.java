/*
 * Declares a PK-conditioned id2 lookup keyed by id with no @Table on this DAO; its entity,
 * PeopleInfoWithPK, is the same one the DAO without a key uses.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.test.db.info.generator.PeopleInfoWithPK;

@PrimaryKey(value = "id")
public abstract class PeopleDaoForNoTableWithNoTableEntity extends EntityDao<PeopleInfoWithPK>{
	@SqlParam(querySet="id2", condition="PK")
	public abstract Integer getId2ByPK(int id);
}
