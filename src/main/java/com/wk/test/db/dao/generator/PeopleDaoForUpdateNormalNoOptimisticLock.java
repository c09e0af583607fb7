/*
 * Declares updates and deletes over table people, keyed by id, with no lock mode. Each method is
 * described only by its @SqlParam. The condition is either PK or a named-parameter expression such
 * as id>:id, and updateSet is optional. Arguments arrive as a bean, a bean array, loose values or
 * an Object array.
 */
package com.wk.test.db.dao.generator;

import com.wk.db.EntityDao;
import com.wk.db.NotGetBeforeUpdate;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.Table;
import com.wk.test.db.info.PeopleInfo;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

@Table("people")
@PrimaryKey("id")
public abstract class PeopleDaoForUpdateNormalNoOptimisticLock extends EntityDao<PeopleInfo>{

	/**
	 * updateSet is one comma-separated string here, but a String array in the other methods.
	 */
	@SqlParam(condition="PK",updateSet="id2, openaccounttime, openaccounttime2")
	public abstract int updateBeanByPKForBean(PeopleInfo people);
	
	/**
	 * The only method here that has no updateSet and carries the NotGetBeforeUpdate marker.
	 */
	@SqlParam(condition="PK")
	@NotGetBeforeUpdate
	public abstract int updateBeanByPKForBeanOfNotGetBeforeUpdate(PeopleInfo people);
	
	@SqlParam(condition="PK",updateSet={"salary","salary2","name"})
	public abstract int updateBeansByPKForBeanArray(PeopleInfo[] people);
	
	/**
	 * Parameters follow the updateSet order, with id last for the key condition.
	 */
	@SqlParam(condition="PK",updateSet={"salary","salary2","name"})
	public abstract void updateBeanByPKForParam(double salary,Double salary2,String name,int id);
	
	@SqlParam(condition="id>:id",updateSet={"birthday","locktime","lastvisiting"})
	public abstract void updateBeansByNonPKForBean(PeopleInfo people);
	
	/**
	 * The first three values match the updateSet order, and id feeds :id in the condition.
	 */
	@SqlParam(condition="id>:id",updateSet={"birthday","locktime","lastvisiting"})
	public abstract int updateBeansByNonPKForParam(JaDate birthday,JaTime locktime,JaDateTime lastvisiting,int id);
	
	@SqlParam(condition="id>:id",updateSet={"birthday","locktime","lastvisiting"})
	public abstract int updateBeansByNonPKForObjectArray(Object[] info);
	
	@SqlParam(condition="id2>:id2")
	public abstract int deleteBeansByNonPKForBean(PeopleInfo people);
	
	/**
	 * The boxed id2 is the sole argument, matching the :id2 placeholder.
	 */
	@SqlParam(condition="id2>:id2")
	public abstract int deleteBeansByNonPKForParam(Integer id2);
	
}
