/*
 * Declares a PK-conditioned id2 lookup with neither @Table nor @PrimaryKey on this DAO; its entity
 * is PeopleInfoWithTablePeople1.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.SqlParam;
import com.wk.test.db.info.generator.PeopleInfoWithTablePeople1;

public abstract class PeopleDaoForNoTableNoPK extends EntityDao<PeopleInfoWithTablePeople1>{
	@SqlParam(querySet="id2", condition="PK")
	public abstract Integer getId2ByPK(int id);
}
