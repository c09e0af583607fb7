/*
 * Declares operations on the people table keyed by id, as abstract EntityDao<PeopleInfo> methods
 * described by @SqlParam, with @AddToCache on two of the range reads. Reads come as single beans,
 * a partial-column bean, lists, a paged list, a count and an iterator. Writes are whole-bean and
 * array updates by key, partial-column updates, and deletes conditioned on id2.
 */
package com.wk.test.db.dao.scandfu;

import com.wk.db.AddToCache;
import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 主键为id时的DAO
 * 
 */
@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForSessionCacheAndFlushUpdate extends EntityDao<PeopleInfo> {

	@SqlParam(condition = "PK")
	public abstract PeopleInfo getOneBean(int id);
	
	@SqlParam(condition = "PK")
	public abstract PeopleInfo getOneBean(PeopleInfo info);
	
	/**
	 * Only id, id2 and openaccounttime are in querySet, so the other properties of the result are
	 * left out of the select.
	 */
	@SqlParam(condition = "PK",querySet = {"id","id2","openaccounttime"})
	public abstract PeopleInfo getOneBeanForNonAllFields(PeopleInfo info);
	
	@AddToCache
	@SqlParam(condition = "id>:id",orderBy = "id")
	public abstract List<PeopleInfo> getBeansById(int id);
	
	/**
	 * pageIndex and pageSize have no placeholder in the condition; only id is named there.
	 */
	@SqlParam(condition = "id>:id")
	public abstract List<PeopleInfo> pageBeansById(int id , int pageIndex , int pageSize);
	
	@SqlParam(condition = "id>:id")
	public abstract int countBeansById(int id);
	
	@AddToCache
	@SqlParam(condition = "id>:id")
	public abstract Iterator<PeopleInfo> iteratorBeansById(int id);
	
	@SqlParam(condition = "PK")
	public abstract int updateBeanByPK(PeopleInfo info);
	
	/**
	 * Array-parameter variant of updateBeanByPK with the same PK condition.
	 */
	@SqlParam(condition = "PK")
	public abstract int updateBeansByPK(PeopleInfo[] info);
	
	@SqlParam(condition = "PK",updateSet = {"id2","openaccounttime","openaccounttime2"})
	public abstract int updateBeanByPKNonAllFields(PeopleInfo info);
	
	@SqlParam(condition = "id2>:id2",updateSet = {"openaccounttime"})
	public abstract int updateBeanById2ForBean(PeopleInfo info);
	
	/**
	 * Parameter form of updateBeanById2ForBean: openaccounttime is the value written and id2 the
	 * threshold compared.
	 */
	@SqlParam(condition = "id2>:id2",updateSet = {"openaccounttime"})
	public abstract int updateBeanById2ForParam(long openaccounttime,Integer id2);
	
	@SqlParam(condition = "id2>:id2")
	public abstract int deleteBeansById2ForBean(PeopleInfo info);
	
	@SqlParam(condition = "id2>:id2")
	public abstract int deleteBeansById2ForParam(Integer id2);
}
