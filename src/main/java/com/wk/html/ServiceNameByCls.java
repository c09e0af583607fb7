package com.wk.html;

import com.wk.db.DBSource;
import com.wk.db.Session;

public class ServiceNameByCls {
	
	private static final String GET_SQL = "select max(bktrcd) from tcmta where trclss like ?";
	private static final String GET_SQL2 = "select trcnds from tcmta where bktrcd = ?";
	
	/**
	 * Returns the max bktrcd for the class-name prefix in rtu[0] and its trcnds in rtu[1]. Returns
	 * null when the name ends in neither InputInfo nor OutputInfo, or when the lookup fails.
	 */
	public static String[] getServiceName(String clsName) { 
		Session session = null;
		String[] rtu =new String[2];
		try {
			session = DBSource.get().openSession();
			session.beginTransaction();
			String para = "";
			if(clsName!=null){
				if(clsName.toLowerCase().endsWith("inputinfo")){
					// 9 is the length of "inputinfo", so "LoanInputInfo" gives the LIKE pattern
					// "Loan%".
					para =clsName.substring(0,clsName.length()-9)+"%";	
				} else if(clsName.toLowerCase().endsWith("outputinfo")){
					// 10 is the length of "outputinfo".
					para =clsName.substring(0,clsName.length()-10)+"%";	
				}else {
					System.out.println(""+clsName.toLowerCase()+" not find int table tcmta!");
					return null;
				}
			}
			
			System.out.println("sql="+GET_SQL+" , para ="+para);
			String svstrno = session.queryForString(GET_SQL, para);
			rtu[0]=svstrno;
			
			String svsrvnd = session.queryForString(GET_SQL2, svstrno);
			rtu[1]=svsrvnd;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The session only ran queries, so the rollback discards nothing before closing.
			if (session != null) {
				session.rollback();
				session.close();
			}
		}
		return rtu;
	}
}
