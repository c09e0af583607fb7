/*
 * Drives a database load test over TcdmfInfo rows through the injected TcdmfDao. insertByNums
 * fills the table with near-identical rows keyed by a zero-filled counter. The doIterator variants
 * and doRandom then repeatedly read a row for update, add 1 to bkambl and write it back. They
 * differ in how rows are chosen (streamed ids, an account-number range or random ids) and in
 * whether they commit along the way. The id step counter, the account counter ai and
 * records_per_thread are static, so every instance and thread shares them.
 */
package com.wk.test.performance.dao;

import com.wk.db.DBRecordHandler;
import com.wk.db.Session;
import com.wk.db.id.HiLoParam;
import com.wk.db.id.TableHiLoByStrService;
import com.wk.lang.Final;
import com.wk.lang.Handler;
import com.wk.lang.Inject;
import com.wk.util.JaDate;
import com.wk.util.StringUtil;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class TcdmfDaoService{
	@Inject TcdmfDao dao;
	@HiLoParam(id="test1") @Inject TableHiLoByStrService ths;
	@Inject DBRecordHandler<TcdmfInfo> dbh;
	@Final private long index = 0 ;
	static final int seed = 13879;
	static final int MAX = 10000000;
	@Final static int id = 1;
	static final AtomicInteger ai = new AtomicInteger(1);
	@Final static int records_per_thread = 0;
	static{
		String s = System.getProperty("records");
		if(s != null){
			try{
				records_per_thread = Integer.parseInt(s);
			}catch(NumberFormatException e){}
		}
		if(records_per_thread == 0) records_per_thread = 1000000;
	}
	/**
	 * Steps id by seed and wraps past MAX, which keeps results in 1..MAX. From 1 it returns 13880;
	 * from 9990000 the sum 10003879 exceeds MAX and becomes 3879. Class-level synchronization
	 * makes each read-add-store step atomic across threads.
	 */
	static synchronized int getNext(){
		int seq = id;
		seq = seq + seed;
		if(seq>MAX){
			seq = seq - MAX;
		}
		id = seq;
		return seq;
	}
	
	public void insertByNums(long record){
		System.out.println(record);
		// Every row gets the same fixed field values. Only bkacno is derived from a running counter.
		for(long l=0; l<record; l++){
			// ai is static and atomic, so concurrent inserters on any instance get distinct
			// numbers. Width 21 with fill '0' matches the account numbers that doIterator1 and
			// doIterator2 rebuild from a record number.
			String seq = String.valueOf(ai.getAndIncrement());
			String acno = StringUtil.padStringWidthBefor(seq, 21, '0');
			
			TcdmfInfo bean = new TcdmfInfo();
			bean.setBkacno(acno);
			bean.setAsambl(0);
			bean.setAsinte(0);//应加减利息
			bean.setBkacbl(100000.00);//账户余额
			bean.setBkacst(ACST.ACTIVITY);//激活状态
			bean.setBkambl(500.00);//积数
			bean.setBkcytp("CNY");//币种
			bean.setBkfzst(FZST.UNFREEZE);//是否冻结
			bean.setBkitcd("");//核算代码
			bean.setBkpdno("PCD1000003");//产品号
			bean.setBksdst(SDST.UNSTANDINGAC);//不动户状态
			bean.setBkstcd(STCD.NORMAL);//记录状态
			bean.setBlbrno("3100000001");//所属机构
			bean.setBlcuno("100000000020");//所属客户号
			bean.setBldcfg(DCFG.DEBIT);//余额方向
			bean.setBldpno("01");//所属部门
			bean.setLbdcfg(DCFG.DEBIT);//上日余额方向
			bean.setLbwkdt(JaDate.valueOf("2008-12-13"));//上次余额变动日期
			bean.setLdacbl(5000.00);//上日账户余额
			bean.setLiwkdt(JaDate.valueOf("2008-12-23"));//上次计息日
			bean.setOpbrno("1234567890");
			bean.setOpdpno("01");
			bean.setOptlno("123456");
			bean.setOpwkdt(JaDate.valueOf("2007-01-01"));
			dao.insert(bean);
		}
	}
	
	public Iterator<TcdmfInfo> iteratorAll(){
		return dao.findAll();
	}
	
	public TcdmfInfo get(String acno){
		return dao.get(acno);
	}
	
	public void doIterator(){
		long start = System.currentTimeMillis();
		Iterator<TcdmfInfo> it = dao.iteratorPk();
		System.out.println("Iterator time : "+(System.currentTimeMillis()-start));
		dbh.eachRow(it,records_per_thread,new Handler<TcdmfInfo>(){
			long count = 0L;
			long start = 0L;
			long fstart = 0L;
			boolean first = true;
			public State handle(TcdmfInfo bean){
				count++;
				if(first){
					start = System.currentTimeMillis();
					fstart = start;
					first = false;
				}
				if((count % 2000) == 0){
					System.out.println("count==="+count);
					long end = System.currentTimeMillis();
					System.out.println("\tSPEND TIME : "+(end - start)+" millis");
					// The average counts all rows since the first one, so 2000 rows over 4000 ms
					// gives 2000*1000/4000 = 500 per second.
					System.out.println("\tAverage per second do with :"+(count*1000/(end-fstart)));
					start = end;
				}
				if(count % 500 == 0){
				}
				doUpdateMethod(bean);
				return CONTINUE;
			}});
	}
	
	/**
	 * The bean from iteratorPk carries only id, so the full row is re-read for update by id. Its
	 * bkambl is then raised by 1 and written back, keyed by the reloaded bkacno.
	 */
	private final void doUpdateMethod(TcdmfInfo bean){
		TcdmfInfo info = dao.getForUpdateById(bean.id);
		info.setBkambl(info.getBkambl()+1);
		dao.updateAmount(info);
	}
	
	private void commitAndResume(){
		dao.getMySession().commitAndResume();
	}
	
	public void doIterator1(long rstart, long rend){
		Session session = dao.getMySession();
		long count = 0L;
		long tstart = System.currentTimeMillis();
		long fstart = tstart;
		long end;
		long recordno = rstart;
		while(recordno <= rend){
			count++;
			String acno = StringUtil.padStringWidthBefor(recordno+"", 21, '0');
			TcdmfInfo info = dao.getForUpdate(acno);
			info.setBkambl(info.getBkambl()+1);
			dao.updateAmount(info);
			// Commits every 500 rows, so the for-update reads and updates are committed in
			// batches. The range is inclusive: for rstart=1 and rend=1200, commits follow rows 500
			// and 1000, and the last 200 rows are still uncommitted when the method returns.
			if(count % 500 == 0){
				session.commitAndResume();
			}
			if((count % 2000) == 0){
				System.out.println("count==="+count+"\trecordno="+recordno);
				end = System.currentTimeMillis();
				System.out.println("\tSPEND TIME : "+(end - tstart)+" millis");
				System.out.println("\tAverage per second do with :"+(count*1000/(end-fstart)));
				tstart = end;
			}
			recordno++;
		}
	}
	
	/**
	 * Touches account numbers start through start+iterations-1 and, unlike doIterator1, never
	 * commits itself.
	 */
	public void doIterator2(int start, int iterations){
		for(int i=0; i<iterations; i++){
			String acno = StringUtil.padStringWidthBefor((start+i)+"", 21, '0');
			TcdmfInfo info = dao.getForUpdate(acno);
			info.setBkambl(info.getBkambl()+1);
			dao.updateAmount(info);
		}
	}
	
	public void doRandom(int count){
		Random r = new Random();
		for(int i=0; i<count; i++){
			// nextInt(9999999) yields 0..9999998, so the ids span 1..9999999.
			int s = r.nextInt(9999999)+1;
			TcdmfInfo info = dao.getForUpdateById(s);
			info.setBkambl(info.getBkambl()+1);
			dao.updateAmount(info);
		}
	}
	
	/**
	 * Only the for-update read runs; the returned row is discarded.
	 */
	public void getById(long id){
		dao.getForUpdateById(id);
	}
}
