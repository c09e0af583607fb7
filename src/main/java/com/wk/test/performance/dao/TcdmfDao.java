/*
 * Declares TcdmfInfo data access on top of EntityDao: one hand-written query, plus abstract
 * updates and for-update reads whose SQL is given only by @SqlParam update columns,
 * named-parameter conditions and a forUpdate flag.
 */
package com.wk.test.performance.dao;

import com.wk.db.EntityDao;
import com.wk.db.Session;
import com.wk.db.SqlParam;

import java.util.Iterator;

abstract class TcdmfDao extends EntityDao<TcdmfInfo>{
	public Iterator<TcdmfInfo> iteratorPk(){
		// Selects only id, so each bean it yields has every other field unset until the row is
		// reloaded by id.
		return getSession().queryForBeanIterator("select id from mytest", TcdmfInfo.class);
	}
	@SqlParam(updateSet="bkambl",condition="bkacno=:bkacno")
	public abstract void updateAmount(TcdmfInfo bean);
	@SqlParam(updateSet="bkambl",condition="bkacno=:bkacno")
	public abstract void updateAmountByObject(Object[] params);
	@SqlParam(updateSet="bkambl",condition="bkacno=:bkacno")
	public abstract void updateAmountByKey(double bksum, String bkacno);
	@SqlParam(updateSet="bkambl",condition="bkcytp=:bkcytp and id=:id")
	public abstract void updateAmountByCytpAndId(double bksum, String bkacno, long id);
	
	public Session getMySession(){
		return getSession();
	}
	
	@SqlParam(condition="bkacno=:bkacno",forUpdate=true)
	public abstract TcdmfInfo getForUpdateByAcno(String acno);
	@SqlParam(condition="id=:id",forUpdate=true)
	public abstract TcdmfInfo getForUpdateById(long id);
}
