/*
 * Builds and keeps the connection settings for one named database, and hands out its password.
 * getInstance creates one manager per name. Its constructor reads that name's row from
 * sys_vframe_dbconfig through the default data source, then fills a property set with pool
 * defaults, the row's driver, URL, user and encoding, and any extra key-value pairs. Passwords
 * come from a single injected DBPwdGetter shared by all managers, cached per manager and refetched
 * hourly or on demand.
 */
package com.wk.db;

import com.wk.Controller;
import com.wk.beans.Injector;
import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;
import com.wk.util.GBKProperties;
import com.wk.util.StringUtil;

import java.util.HashMap;

/**
 * 数据库安全管理器。管理数据库的密码
 * 
 *
 */
public class DBSecurityManager implements DBSecurity{
	
	private static final String DBSOURCE_CONFIG_SQL = "select dbtype, dbdesc, dbdriver, dburl, dbuser, dbencoding, otherprops from sys_vframe_dbconfig where dbname=?";
	
	/**
	 * Fallback drivers keyed by lowercase database type, used only when the row leaves dbdriver
	 * empty.
	 */
	private static final HashMap<String,String> db_drivers = new HashMap<String,String>();
	static {
		db_drivers.put("db2", "com.ibm.db2.jcc.DB2Driver");
		db_drivers.put("oracle", "oracle.jdbc.OracleDriver");
		db_drivers.put("mysql", "com.mysql.jdbc.Driver");
		db_drivers.put("as400", "com.ibm.as400.access.AS400JDBCDriver");
		db_drivers.put("h2", "org.h2.Driver");
		db_drivers.put("firebird", "org.firebirdsql.jdbc.FBDriver");
	}
	
	private String getDriverByType(String type) {
		String driver = db_drivers.get(type.toLowerCase());
		if (StringUtil.isEmpty(driver)) {
			throw new SystemException("SYS_DB_UNKNOW_DRIVER_TYPE")
			.addScene("dbtype", type)
			.addScene("dbname", this.prop.getString("dbname"));
		}
		return driver;
	}
	
	private void initProps(GBKProperties prop) {
		// Defaults are written first, so the row values and the otherprops entries set later
		// override them.
		prop.setProperty("db.jdbc.transaction.mode", "local");
		prop.setProperty("db.jdbc.connection.mode", "driver");
		prop.setProperty("db.jdbc.min_offset_for_page", "100");
		prop.setProperty("db.jdbc.max_list_size", "100");
		prop.setProperty("db.jdbc.lazy_update", "true");
		prop.setProperty("db.jdbc.lazy_insert", "true");
		prop.setProperty("db.jdbc.check_single_row_query", "true");

		prop.setProperty("db.jdbc.properties.max_conn_inactive_time", "6000s");
		prop.setProperty("db.jdbc.properties.maxActive", "20");
		prop.setProperty("db.jdbc.properties.max_pstmt_cache_size", "200");
		prop.setProperty("db.jdbc.properties.poolPreparedStatements", "true");
		prop.setProperty("db.jdbc.pool", "vframe");
		//密码由外界注入的获取策略提供
		prop.setProperty("db.pwd.remote", "true");
	}
	
	
	private static final HashMap<String,DBSecurityManager> instances = new HashMap<String,DBSecurityManager>();
	/**
	 * Creation runs inside the class lock, so concurrent callers get the same manager. A
	 * constructor failure leaves no entry, so the next call tries again.
	 */
	public static DBSecurityManager getInstance(String dbname) {
		DBSecurityManager dbsm = null;
		synchronized (DBSecurityManager.class){
			dbsm = instances.get(dbname);
			if (dbsm == null){
				dbsm = new DBSecurityManager(dbname);
				instances.put(dbname, dbsm);
			}
		}
		return dbsm;
	}
		
	private ServiceData loadDBBaseConfigFromDefaultDB(String dbname) {
		DBSource dbsource = DBSource.getDefault();
		Session session = null;
		boolean need_close = false;
		//优先使用当前线程的会话，没有时新开会话，且不在事务中时用完即关闭
		session = dbsource.getSession();
		if (session == null) {
			session = dbsource.openSession();
			need_close = !(DBTransaction.get().started());
		}
		try {
			session.getConnection();
			ServiceData sd = session.queryForServiceData(DBSOURCE_CONFIG_SQL,dbname);
			// No row for this name means no connection settings can be built.
			if (sd == null){
				throw new SystemException("SYS_DBSECURITY_CONFIG_NOT_DEFIND_IN_TABLE")
				.addScene("dbname", dbname)
				.addScene("table", "sys_vframe_dbconfig");
			}
			return sd;
		}finally {
			if (need_close){
				session.rollback();
				session.close();
			}
		}
	}
	
	private DBSecurityManager() {
		
	}
	private DBSecurityManager(String dbname) {
		try {
			ServiceData sd = loadDBBaseConfigFromDefaultDB(dbname);
			
			this.prop = new GBKProperties();
			this.initProps(prop);
			String dbtype = sd.getString("dbtype");
			String dbdriver = sd.getString("dbdriver");
			// Takes the row's explicit driver if set, otherwise maps dbtype through db_drivers.
			dbdriver = StringUtil.isEmpty(dbdriver) ? getDriverByType(dbtype) : dbdriver;
			String otherprops = sd.getString("otherprops");
			String dbencoding = sd.getString("dbencoding");
			String dburl = sd.getString("dburl");
			String dbuser = sd.getString("dbuser");
			prop.setProperty("dbname", dbname);
			prop.setProperty("db.jdbc.driver", dbdriver);
			prop.setProperty("db.jdbc.url", dburl);
			prop.setProperty("db.jdbc.user", dbuser);
			prop.setProperty("db.jdbc.encoding", StringUtil.isEmpty(dbencoding) ? "" : dbencoding);
			// For example, db.jdbc.properties.maxActive=30;db.jdbc.pool:x becomes two properties,
			// overriding the defaults of 20 and vframe; a colon or equals sign with surrounding
			// spaces separates key and value.
			if (!StringUtil.isEmpty(otherprops)) {
				otherprops = otherprops.replace("\r","").replace("\n", "");
				String[] ps = otherprops.split(";");
				for (String s : ps) {
					if (!StringUtil.isEmpty(s)) {
						String[] kv = s.split("[ ]*[:=][ ]*");
						String k = kv[0];
						// An entry without a separator sets its key to an empty value, and entries
						// with an empty key are skipped.
						String v = kv.length > 1 ? kv[1] : "";
						if (!StringUtil.isEmpty(k)) {
							if (StringUtil.isEmpty(v)) {
								v = "";
							}
							prop.setProperty(k, v);
						}
					}
				}
			}
			
			// The password getter is static and injected once, by whichever manager is constructed
			// first.
			synchronized (DBSecurityManager.class) {
				if (DBSecurityManager.dbPwdGetter == null){
					Injector injector = Controller.getInstance().getInjector();
					DBSecurityManager.dbPwdGetter = injector.getBean(DBPwdGetter.class);		
				}
			}
		} catch (Exception e) {
			throw new SystemException("SYS_DBSECURITY_CONFIG_PARSE_ERROR",e)
			.addScene("dbname", dbname);
		}
	}
	
	//连接池的配置属性
	private GBKProperties prop;
	public GBKProperties getProp() {
		return this.prop;
	}
	
	/**
	 * Returns null until getInstance has created the manager for that name.
	 */
	public static DBSecurity getDBSecurity(String dbname) {
		synchronized (DBSecurityManager.class) {
			return instances.get(dbname);
		}
	}
	
	private String password = "";
	private long last_get_time = 0L;
	private static final long INTERVL_GETTER_TIME = 1000 * 60 * 60L;//60分钟获取一次
	private static DBPwdGetter dbPwdGetter;
	public String getDBPassword() {
		synchronized (this) {
			long now = System.currentTimeMillis();
			// Refetches when no password is cached or the last fetch is at least 3,600,000 ms old;
			// a fetch at time t serves calls until t plus one hour.
			if (StringUtil.isEmpty(this.password) || (now - last_get_time) >= INTERVL_GETTER_TIME){
				this.last_get_time = now;
				this.password = this.getRemotePasswd();			
			}
			return this.password;
		}
	}
	
	/**
	 * Forces a fetch regardless of age and restarts the one-hour interval.
	 */
	public void refreshPasssword(){
		synchronized (this) {
			this.password = getRemotePasswd();
			this.last_get_time = System.currentTimeMillis();
		}
	}
	
	/**
	 * Any Throwable from the getter is printed and rethrown as a SystemException.
	 */
	private String getRemotePasswd() {
		try{
			return dbPwdGetter.getDBPassword(prop);

		}catch (Throwable e) {
			System.out.println(e);
			throw new SystemException("SYS_DBSECURITY_GET_REMOTE_PWD_ERROR",e);
		}
	}
}
