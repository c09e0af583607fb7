/*
 * Declares key-based and id>:id updates and id2>:id2 deletes over table people1, keyed by id, for
 * entity PeopleInfoWithOptimistic. The class uses an OPTIMISTIC lock mode whose version column is
 * version. Arguments arrive as a bean, a bean array, loose values or an Object array, and each
 * shape is described only by its @SqlParam.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.LockMode;
import com.wk.db.LockType;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfoWithOptimistic;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

@Table("people1")
@PrimaryKey("id")
@LockMode(type=LockType.OPTIMISTIC,version="version")
public abstract class PeopleDaoForUpdateNormalOfOptimisticLock extends EntityDao<PeopleInfoWithOptimistic>{

	@SqlParam(condition="PK",updateSet="id2, openaccounttime, openaccounttime2")
	public abstract int updateBeanByPKForBean(PeopleInfoWithOptimistic people);
	
	@SqlParam(condition="PK",updateSet={"salary","salary2","name"})
	public abstract int updateBeansByPKForBeanArray(PeopleInfoWithOptimistic[] people);
	
	/**
	 * The loose values carry no version argument, only the three set columns and id.
	 */
	@SqlParam(condition="PK",updateSet={"salary","salary2","name"})
	public abstract void updateBeanByPKForParam(double salary,Double salary2,String name,int id);
	
	@SqlParam(condition="id>:id",updateSet={"birthday","locktime","lastvisiting"})
	public abstract void updateBeansByNonPKForBean(PeopleInfoWithOptimistic people);
	
	@SqlParam(condition="id>:id",updateSet={"birthday","locktime","lastvisiting"})
	public abstract int updateBeansByNonPKForParam(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,int id);
	
	@SqlParam(condition="id>:id",updateSet={"birthday","locktime","lastvisiting"})
	public abstract int updateBeansByNonPKForObjectArray(Object[] info);
	
	@SqlParam(condition="id2>:id2")
	public abstract int deleteBeansByNonPKForBean(PeopleInfoWithOptimistic people);
	
	/**
	 * Deletes by the id2 threshold alone, with no version value passed.
	 */
	@SqlParam(condition="id2>:id2")
	public abstract int deleteBeansByNonPKForParam(Integer id2);
	
}
