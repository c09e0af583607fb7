/*
 * Declares an id finder whose method name begins with aaaBeans, unlike the find, count, delete and
 * insert prefixes of the other DAOs here.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.List;

@PrimaryKey(value = "id")
@Table(value = "people")
public abstract class PeopleDaoForIllegalSqlType extends EntityDao<PeopleInfo>{
	@SqlParam(condition="id > :id")
	abstract List<PeopleInfo> aaaBeansById(int id);
}
