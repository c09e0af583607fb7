/*
 * Parses a fixed SQL string once at construction into dialect-normalized SQL and an ordered array
 * of parameter fields, and returns that same normalized text for every bean. Paging and count
 * variants are derived from the normalized SQL. Paging strings come from two static caches keyed
 * by template and dialect identity, one for the offset form and one without. The count SQL is
 * built on first use and kept per instance. Parameter JDBC types start as parsed, and setParamType
 * can replace them once from a PreparedStatement's metadata; after that, or when there are no
 * parameters, hasParamTypeSet reports true.
 */
package com.wk.db;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.db.dialect.Dialect;
import com.wk.db.sqlparse.ParamNode;
import com.wk.db.sqlparse.ParseNode;
import com.wk.db.sqlparse.SqlNode;
import com.wk.db.util.SQLUtil;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * 静态sql语句模板
 *
 */
public class StaticSQLTemplate extends SQLTemplate {

	/*
	 * -----------------------------------------------------------
	 * 分页SQL语句缓存创建者
	 * -----------------------------------------------------------
	 */
	private static class PagingSQLCreator implements CacheObjectCreator<PagingKey, String> {
		/**
		 * Chooses which limit form the dialect builds; each static creator is bound to its own
		 * cache, so one cache never mixes offset and non-offset strings.
		 */
		private boolean hasOffset; 
		
		public PagingSQLCreator(boolean hasOffset) {
			this.hasOffset = hasOffset;
		}
		
		public String create(PagingKey key) {
			// Built from the template's normalizeSql, so the paging string wraps the
			// dialect-rewritten SQL, not originSql.
			return key.dialect.getLimitString(key.sqltemp.normalizeSql, hasOffset); 
		}
	}
	
	private static final Log logger = LogFactory.getLog();
	private static final PagingSQLCreator PAGING_OFFSET_SQL_CREATOR = new PagingSQLCreator(true);
	/**
	 * Static caches are shared by every template instance; an entry is built by the creator on the
	 * first miss for a template and dialect pair.
	 */
	private static final Cache<PagingKey, String> paging_offset_cache = new HashCache<PagingKey, String>(PAGING_OFFSET_SQL_CREATOR);
	
	private static final PagingSQLCreator PAGING_NOFFSET_SQL_CREATOR = new PagingSQLCreator(false);
	private static final Cache<PagingKey, String> paging_noffset_cache = new HashCache<PagingKey, String>(PAGING_NOFFSET_SQL_CREATOR);
	
	private final DBSource dbsource;
	/** 是否是select语句 */
	private final boolean isquery;
	/** 原始sql */
	private final String originSql;
	/** 简化的sql语句，不带where条件 */
	private final String  simple_sql;
	/** 规范化的sql语句 */
	private String normalizeSql; 
	/** 获取记录数的sql */
	private String countSql;

	
	private ParamField[] paramFields;
	/** 参数类型从Stmt等方法中获得的*/
	private boolean paramTypeFromStmt = false;
	
	/** 是否是删除语句 */
	private final boolean is_delete_sql;
	/** 是否是更新语句 */
	private final boolean is_update_sql;
	/** 是否是插入语句 */
	private final boolean is_insert_sql;
	/** 是否是查询语句 */
	private final boolean is_query_sql;
	

	private static class PagingKey {
		final StaticSQLTemplate sqltemp;
		final Dialect dialect;
		
		public PagingKey(Dialect dialect, StaticSQLTemplate sqltemp) {
			this.dialect = dialect;
			this.sqltemp = sqltemp;
		}
		
		/**
		 * 只根据sql计算
		 */
		@Override
		public int hashCode() {
			// Keys for one template under different dialects share a hash bucket; equals still
			// tells them apart by dialect.
			return sqltemp.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if(obj == null || !(obj instanceof PagingKey))return false;
			PagingKey key = (PagingKey)obj;
			// Reference comparison, so two templates with identical SQL, or two distinct dialect
			// objects, get separate cache entries.
			if(sqltemp != key.sqltemp || dialect != key.dialect)return false;
			return true;
		}
	}
	
	/**
	 * 获得原始sql
	 * @return sql 
	 */
	@Override
	public String getOriginSql() {
		return this.originSql;
	}
	
	@Override
	public String getSimpleSql() {
		return this.simple_sql;
	}
	
	/**
	 * 用sql语句创建模板
	 * @param dbsource
	 * @param sql
	 */
	StaticSQLTemplate(DBSource dbsource, String sql) {
		super(false);
		
		// Line breaks become spaces before classification and parsing, so "select a\r\nfrom t"
		// becomes "select a  from t".
		sql = sql.trim().replace('\r', ' ').replace('\n', ' ');
		
		// Needs more than 10 characters and a case-insensitive "select" prefix, so "SELECT 1" (8
		// chars) is not a query here and gets no paging or count SQL; this flag is separate from
		// is_query_sql set by SQLUtil.
		if(sql.length() > 10 && sql.substring(0, 6).toLowerCase().equals("select")) {
			this.isquery = true;
		} else {
			this.isquery = false;
		}
		
		this.originSql = sql;
		this.dbsource = dbsource;
		this.is_delete_sql = SQLUtil.isDelete(sql);
		this.is_update_sql = SQLUtil.isUpdate(sql);
		this.is_insert_sql = SQLUtil.isInsert(sql);
		this.is_query_sql = SQLUtil.isQuery(sql);
		this.simple_sql = SQLUtil.getSelectSqlBeforWhere(sql);
		
		// Runs after dbsource is assigned because init reads the dialect from it; normalizeSql is
		// logged only after this call.
		init(sql);
		
		if(logger.isInfoEnabled()) {
			logger.info("Original SQL=[{}]", sql); 
			logger.info("Normaliz SQL=[{}]", normalizeSql);
		}
	}
	
	@Override
	public boolean isDelete() {
		return this.is_delete_sql;
	}
	
	@Override
	public boolean isUpdate() {
		return this.is_update_sql;
	}
	
	@Override
	public boolean isInsert() {
		return this.is_insert_sql;
	}
	
	@Override
	public boolean isQuery() {
		return this.is_query_sql;
	}
	
	/**
	 * 判断字符是否是标识符字符（不可能再包括空格）
	 * @param ch
	 * @return
	 */
	private static boolean isIdentifierChar(char ch) {
		if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
				|| (ch >= '0' && ch <='9') || ch=='_' || ch =='.') {
			return true;
		} else {
			return false;
		}
	}

	private void init(String sql) {
		final Dialect dialect = dbsource.getDialect();
		SqlNode sqlnode = ParseNode.parseStaticSql(sql);
		this.normalizeSql = sqlnode.getSql(dialect);
		List<ParamNode> paramNodeList = sqlnode.getParamNodeList();
		int count = paramNodeList.size();
		paramFields = new ParamField[count];
		for(int i = 0; i < count; i ++) {
			ParamNode paramnode = paramNodeList.get(i);
			// Defaults to the 1-based position; a name starting with a digit is parsed as an
			// explicit index, so a first parameter named "3" gets index 3, while "3a" fails to
			// parse and keeps index 1.
			int param_index = i+1;
			// Expects every parameter name to have at least one character.
			char ch = paramnode.getParamName().charAt(0);
			if(ch >= '0' && ch <= '9') {
				try{
					param_index = Integer.parseInt(paramnode.getParamName());
				} catch(NumberFormatException e){}
			}
			paramFields[i] = new ParamField(paramnode.getParamName(), paramnode.getParamType(), param_index);
		}
		// With no parameters there is nothing to type, so setParamType returns at once from now
		// on.
		if(count == 0) {
			paramTypeFromStmt = true;
		}
	}
	
	@Override
	public ParamField[] getParamFields() {
		return paramFields;
	}
	
	@Override
	public boolean hasParamTypeSet() {
		return paramTypeFromStmt;
	}
	
	/**
	 * Static, so the unsupported-driver warning in the catch block is logged at most once across
	 * all templates.
	 */
	private static boolean warned = false;
	
	@Override
	public void setParamType(PreparedStatement stmt) {
		if(paramTypeFromStmt)return;
		
		try{
			ParameterMetaData pmd = stmt.getParameterMetaData();
			int count = pmd.getParameterCount();

			// A zero count is treated as a driver lacking metadata support; the loop below then
			// runs zero times and the flag stays set.
			if(count == 0) {
				logger.warn("Database driver doesn't support getParameterMetaData method"); 
				paramTypeFromStmt = true;
			} else {
				// 比参数多2个时不设置参数类型
				if(count == paramFields.length + 2) {
					// Returns without setting paramTypeFromStmt, so the metadata check is repeated
					// on the next statement.
					return;
				}
				// Any other mismatch stops all later attempts and keeps the parsed types.
				if(count != paramFields.length) {
					logger.warn("getParameterMetaData parameter count mismatch expected [{}] really [{}]", count, paramFields.length);
					paramTypeFromStmt = true;
					return;
				}
			}
			for(int i = 0; i < count; i ++) {
				ParamField field = paramFields[i];
				// JDBC parameter positions are 1-based, hence i + 1; the name and explicit index
				// are kept and only the type is replaced.
				paramFields[i] = new ParamField(field.getName(), pmd.getParameterType(i + 1), field.getIndex());
			}
			paramTypeFromStmt = true;
		}catch(Throwable t) {
			// AbstractMethodError comes from drivers that do not implement getParameterMetaData;
			// like SQLException it stops further attempts, while any other throwable is logged and
			// the lookup is retried on the next call.
			if(t instanceof AbstractMethodError || t instanceof SQLException) {
				paramTypeFromStmt = true;
				if(! warned) {
					logger.warn("Database driver doesn't support getParameterMetaData method"); 
					warned = true;
				}
			} else {
				logger.error("Cannot get parameter type from statement", t); 
			}
		}
	}
	
	@Override
	public boolean hasPagingSql(Dialect dialect, int offset) {
		if(! isquery) {
			return false;
		}

		if(! dialect.supportsLimit()) {
			return false;
		}
		
		// Example: with offset 0 and a dialect that supports limit but not limit offset, the
		// result is still true.
		boolean hasOffset = offset > 0;
		if(hasOffset && ! dialect.supportsLimitOffset()) {
			return false;
		} 

		return true;
	}

	@Override
	public String getPagingSql(Dialect dialect, int offset, Object bean) {
		if(! hasPagingSql(dialect, offset)) {
			return null;
		}
		
		PagingKey key = new PagingKey(dialect, this);
		// Only whether offset is positive picks the cache; offsets 10 and 20 return the same
		// string.
		if(offset > 0) {
			return paging_offset_cache.get(key);
		} else {
			return paging_noffset_cache.get(key);
		}
	}

	@Override
	public String getCountSql(Object bean) {
		if(! isquery) {
			return null;
		}
		
		if(countSql == null) {
			// Computed once from normalizeSql and reused; templates that fail the isquery check
			// return null above and never build it.
			countSql = SQLUtil.getCountSql(normalizeSql);
		}
		return countSql;
	}
	
	@Override
	public String getSql(Object bean) {
		// The bean is ignored; a static template gives the same SQL for every bean.
		return normalizeSql;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("StaticSQLTemplate@").append(hashCode()).append("[").append(originSql).append("]").toString();
	}
	
}
