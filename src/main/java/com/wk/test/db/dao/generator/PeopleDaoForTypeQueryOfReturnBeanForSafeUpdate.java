/*
 * Entity DAO over the people table, keyed on id, with one count-named query marked SafeUpdate.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SafeUpdate;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

/**
 * 针对安全更新的方法定义
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForTypeQueryOfReturnBeanForSafeUpdate extends EntityDao<PeopleInfo> {

	/**
	 * It returns an int for rows where id2 is below the Integer argument, and SafeUpdate is placed
	 * on a query method.
	 */
	@SqlParam(condition = "id2<:id2")
	@SafeUpdate
	public abstract int countBeansById2(Integer id2);
}
