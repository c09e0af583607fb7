/*
 * Declares operations on the people table keyed by id, on an EntityDao<PeopleInfo> base, as
 * abstract methods described only by their annotations. The methods match the flush-update DAO's,
 * except that there is no paging, counting or ordering here and one key update carries
 * @NotGetBeforeUpdate.
 */
package com.wk.test.db.dao.sessioncache;

import com.wk.db.AddToCache;
import com.wk.db.EntityDao;
import com.wk.db.NotGetBeforeUpdate;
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
public abstract class PeopleDaoForSessionCache extends EntityDao<PeopleInfo> {

	@SqlParam(condition = "PK")
	public abstract PeopleInfo getOneBean(int id);
	
	@SqlParam(condition = "PK")
	public abstract PeopleInfo getOneBean(PeopleInfo info);
	
	@SqlParam(condition = "PK",querySet = {"id","id2","openaccounttime"})
	public abstract PeopleInfo getOneBeanForNonAllFields(PeopleInfo info);
	
	@AddToCache
	@SqlParam(condition = "id>:id")
	public abstract List<PeopleInfo> getBeansById(int id);
	
	@AddToCache
	@SqlParam(condition = "id>:id")
	public abstract Iterator<PeopleInfo> iteratorBeansById(int id);
	
	@SqlParam(condition = "PK")
	public abstract int updateBeanByPK(PeopleInfo info);
	
	@SqlParam(condition = "PK")
	public abstract int updateBeansByPK(PeopleInfo[] info);
	
	/**
	 * updateSet limits the write to id2, openaccounttime and openaccounttime2.
	 */
	@SqlParam(condition = "PK",updateSet = {"id2","openaccounttime","openaccounttime2"})
	public abstract int updateBeanByPKNonAllFields(PeopleInfo info);
	
	@NotGetBeforeUpdate
	@SqlParam(condition = "PK",updateSet = {"id2"})
	public abstract int updateBeanByPKForNotGetBeforeUpdate(int id,Integer id2);
	
	@SqlParam(condition = "id2>:id2",updateSet = {"openaccounttime"})
	public abstract int updateBeanById2ForBean(PeopleInfo info);
	
	@SqlParam(condition = "id2>:id2",updateSet = {"openaccounttime"})
	public abstract int updateBeanById2ForParam(long openaccounttime,Integer id2);
	
	/**
	 * The bean form takes the id2 threshold from the PeopleInfo; the parameter form below takes it
	 * as an Integer.
	 */
	@SqlParam(condition = "id2>:id2")
	public abstract int deleteBeansById2ForBean(PeopleInfo info);
	
	@SqlParam(condition = "id2>:id2")
	public abstract int deleteBeansById2ForParam(Integer id2);
}
