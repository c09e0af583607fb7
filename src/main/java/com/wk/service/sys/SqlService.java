/*
 * Runs one SQL statement against a data source and returns its result in the form the
 * configuration asks for. init takes the statement from sql or, when sql is absent, from the named
 * SQL in SQLManager. It then decides whether the statement is a query and of which output type,
 * and compiles it into a SQLTemplate. execute0 opens a session and dispatches on those flags,
 * using the request as parameters. init must succeed before execute0, which relies on db and
 * sqltemp.
 */
package com.wk.service.sys;

import com.wk.db.DBSource;
import com.wk.db.SQLManager;
import com.wk.db.SQLTemplate;
import com.wk.db.Session;
import com.wk.db.SqlInfo;
import com.wk.lang.Prototype;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;

/**
 * 基于SQL访问的服务对象
 * <br>
 * SqlService读取指定的SQL语句，并执行所有SQL语句，最终将SQL的执行结果返回。
 * 如果SQL语句为SELECT查询语句，会根据配置参数返回不同类型的输出。
 * 
 * <xmp>
 * <b>服务配置属性</b>
 * 
 * 		dbname					所操作的数据源名称
 * 		sql						指定所执行的SQL语句
 * 		sqlname					指定所执行的SQL语句的名称，对应SQL命名管理器
 * 		querytype				查询语句的输出类型
 * 		valuename			将服务执行结果放置到指定的字段中返回，如未指定则直接返回执行结果。
 * 		dynamic					指定SQL语句是否为动态语句
 * 
 * 输出类型为
 * 		int
 * 		long
 * 		double
 * 		string
 * 		bean
 * 		list
 * 		page
 * 		count
 * </xmp>
 *
 */
@Prototype
public class SqlService extends BaseService
{
	private static final Log logger = LogFactory.getLog();
	
	protected String sql;			//使用的SQL语句
	protected String sqlname;		//使用的SQL语句名称
	protected String querytype;		//查询SQL语句的输出类型
	protected String dbname;		//所操作的数据源名称
	protected boolean isDynamic;	//是否为处理动态的SQL语句
	
	protected DBSource db;			//操作的数据源
	protected SQLTemplate sqltemp;	//操作对象SQL模板
	
	protected boolean isPageQuery;	//是否分页查询
	protected boolean isQuery;		//是否查询操作
	/**
	 * The default is BEAN, so a select without querytype returns a single ServiceData row.
	 */
	protected int type = BEAN;		//查询输出类型
	
	private static final int INT = 1;	
	private static final int LONG = 2;
	private static final int STRING = 3;
	private static final int DOUBLE = 4;
	private static final int BEAN = 5;
	private static final int LIST = 6;
	private static final int PAGE = 7;
	private static final int COUNT = 8;


	/**
	 * 指定服务执行的SQL语句
	 * 
	 * @param name SQL语句
	 */
	public void setSql(String name)
	{
		this.sql = name;
	}
	
	/**
	 * 指定服务执行的SQL语句的名称
	 * 
	 * @param name SQL语句名称
	 */
	public void setSqlName(String name)
	{
		this.sqlname = name;
	}
	
	/**
	 * 指定服务执行的查询的返回类型
	 * 
	 * @param name 返回类型，包括int,long,double,string,bean,list,page和count
	 */
	public void setQueryType(String name)
	{
		this.querytype = name;
	}
	
	/**
	 * 设定是否为动态SQL语句
	 */
	public void setDynamic(boolean dynamic)
	{
		this.isDynamic = dynamic;
	}
	
	/**
	 * 指定服务执行的目标数据库名称
	 * 
	 * @param name 数据库名称
	 */
	public void setDBName(String name)
	{
		dbname = name;
	}
	
	/**
	 * An explicit sql wins over sqlname; isDynamic is overwritten by the named SQL's own setting
	 * only when the statement comes from sqlname.
	 */
	public boolean init()
	{
		if(sql == null)
		{
			if(sqlname == null)
			{
				logger.warn("Must specify [sql] or [sqlname] parameter for SqlService");
				return false;
			}
			else
			{
				SqlInfo nsql = SQLManager.get(sqlname);
				if(nsql == null)
				{
					logger.warn("SQL for name [{}] doesn't exist", sqlname);
					return false;
				}
				this.sql = nsql.getSql();
				this.isDynamic = nsql.isDynamic();
			}
		}
		// Only a leading "select", in any case and after trimming, marks a query; a statement that
		// starts with anything else stays a non-query unless querytype is set.
		sql = sql.trim();
		if(sql.toLowerCase().startsWith("select"))
			isQuery = true;
		
		// Any recognised querytype forces query mode even when the statement does not start with
		// select; an unrecognised one makes init return false.
		if(querytype != null)
		{
			if(querytype.equalsIgnoreCase("int"))
			{
				isQuery = true;
				type = SqlService.INT;
			}
			else if(querytype.equalsIgnoreCase("long"))
			{
				isQuery = true;
				type = SqlService.LONG;
			}
			else if(querytype.equalsIgnoreCase("string"))
			{
				isQuery = true;
				type = SqlService.STRING;
			}
			else if(querytype.equalsIgnoreCase("double"))
			{
				isQuery = true;
				type = SqlService.DOUBLE;
			}
			else if(querytype.equalsIgnoreCase("bean"))
			{
				isQuery = true;
				type = SqlService.BEAN;
			}
			else if(querytype.equalsIgnoreCase("list"))
			{
				isQuery = true;
				type = SqlService.LIST;
			}
			else if(querytype.equalsIgnoreCase("page"))
			{
				isQuery = true;
				type = SqlService.PAGE;
			}
			else if(querytype.equalsIgnoreCase("count"))
			{
				isQuery = true;
				type = SqlService.COUNT;
			}
			else
			{
				logger.warn("Unsupportted query type [{}] SqlService", querytype);
				return false;
			}
		}
		
		db = DBSource.get(dbname);
		// The template is built once here and reused by every execute0 call.
		sqltemp = SQLTemplate.get(db, sql, isDynamic);
		
		if(logger.isInfoEnabled())
			logger.info("Init SqlService sql=[{}]", sql);
		
		return true;
	}
	
	protected Object execute0(ServiceData req) throws Exception
	{
		// Each call opens a new session from db, and the request supplies the SQL parameters for
		// every output type.
		Session session = db.openSession();
		if(isQuery)
		{
			if(type == INT)
			{
				return session.queryForInt(sqltemp, req);
			}
			else if(type == LONG)
			{
				return session.queryForLong(sqltemp, req);
			}
			else if(type == STRING)
			{
				return session.queryForString(sqltemp, req);
			}
			else if(type == DOUBLE)
			{
				return session.queryForDouble(sqltemp, req);
			}
			else if(type == BEAN)
			{
				return session.queryForServiceData(sqltemp, req);
			}
			else if(type == LIST)
			{
				return session.queryForServiceDataList(sqltemp, req);
			}
			else if(type == PAGE)
			{
				// The paging fields come from the same request that supplies the SQL parameters.
				Integer pageSize = getPageSize(req);
				Integer pageOffset = getPageOffset(req, pageSize);
				return session.pageForServiceDataList(sqltemp, req, pageOffset, pageSize);
			}
			else if(type == COUNT)
			{
				return session.queryForCount(sqltemp, req);
			}
			else
			{
				return null;
			}
		}
		else
		{
			// Anything not treated as a query goes to session.execute, and its result is returned
			// unchanged.
			return session.execute(sqltemp, req);
		}
	}
}
