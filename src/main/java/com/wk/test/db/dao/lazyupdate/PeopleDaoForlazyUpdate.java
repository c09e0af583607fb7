/*
 * Declares abstract methods on the people table keyed by id, each described only by @SqlParam
 * annotations, with update methods naming their changed columns in updateSet. Every placeholder
 * such as :id or :id2 matches a parameter name or a bean field.
 */
package com.wk.test.db.dao.lazyupdate;

import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SafeInsert;
import com.wk.db.SafeUpdate;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * 测试表结构对应的Dao
 *
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForlazyUpdate extends EntityDao<PeopleInfo>{
	///////////////////////////////////////////////////////////
	//1.根据主键更新整个实体
	@SqlParam(condition="PK")
	public abstract int updateBeanByPK(PeopleInfo bean);

	///////////////////////////////////////////////////////////
	//2.批量根据主键更新整个实体
	@SqlParam(condition="PK")
	public abstract int updateBeansByPK(PeopleInfo[] bean);
	
	///////////////////////////////////////////////////////////
	//3.根据主键更新整个实体，非全字段
	@SqlParam(condition="PK",updateSet={"id2","openaccounttime","openaccounttime2"})
	public abstract int updateBeanByPKNonAllFields(PeopleInfo bean);
	
	///////////////////////////////////////////////////////////
	//3.根据参数更新整个实体
	@SqlParam(condition="id2>:id2",updateSet="openaccounttime")
	public abstract int updateBeanById2ForBean(PeopleInfo bean);

	///////////////////////////////////////////////////////////
	//4.根据参数更新实体
	@SqlParam(condition="id2>:id2",updateSet="openaccounttime")
	public abstract int updateBeanById2ForParam(long openaccounttime, Integer id2);
	
	/**
	 * The condition "PK" refers to the id key declared on the class, so the int argument selects
	 * at most one row.
	 */
	@SqlParam(condition="PK")
	public abstract PeopleInfo getOneBeanByPK(int id);
	
	@SafeInsert
	@SqlParam(condition="id>:id")
	public abstract int countBeansWithSafeInsert(int id);
	
	@SafeUpdate
	@SqlParam(condition="id>:id")
	public abstract int countBeansWithSafeUpdate(int id);

	/**
	 * The plain variant of id>:id, with no marker annotation.
	 */
	@SqlParam(condition="id>:id")
	public abstract int countBeansById(int id);

	/**
	 * Only id has a placeholder in the condition, so start and count do not enter the filter.
	 */
	@SqlParam(condition="id>:id")
	public abstract List<PeopleInfo> pageBeans(int id,int start,int count);

	/**
	 * id2 is not the declared key, so nothing here limits the match to one row.
	 */
	@SqlParam(condition="id2=:id2")
	public abstract PeopleInfo getBeanById2(Integer id2);

	/**
	 * Same filter as pageBeans, but the rows come back through an Iterator.
	 */
	@SqlParam(condition="id>:id")
	public abstract Iterator<PeopleInfo> iteratorBeansById(int id);
	
	/**
	 * No updateSet, so the rows matching id>:id are the target; for example, id 10 matches ids 11
	 * and up.
	 */
	@SqlParam(condition="id>:id")
	public abstract int deleteBeansById(int id);
}
