/*
 * Declares a PK-conditioned id2 lookup on table people with no @PrimaryKey on this DAO; its entity
 * is PeopleInfoWithPK.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.generator.PeopleInfoWithPK;

@Table(value = "people")
public abstract class PeopleDaoForNoPK extends EntityDao<PeopleInfoWithPK>{
	@SqlParam(querySet="id2", condition="PK")
	public abstract Integer getId2ByPK(int id);
}
