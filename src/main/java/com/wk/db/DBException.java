/*
 * Base database exception that, when built from an SQLException, copies that exception's SQL state
 * and vendor code into fields and into the scene data. Built any other way, SQLState stays null
 * and vendorCode stays 0.
 */
package com.wk.db;

import com.wk.db.util.SQLExceptionHelper;
import com.wk.lang.SystemException;

import java.sql.SQLException;

/**
 * 数据库操作异常基类
 *
 */
public class DBException extends SystemException {
	
	private String SQLState;
	private int vendorCode;
	public DBException(String msgid) {
		super(msgid);
	}
	public DBException(String msgid, Throwable cause) {
		super(msgid,cause);
	}
	
	/**
	 * Java picks this overload over (String, Throwable) whenever the argument is declared as
	 * SQLException.
	 */
	public DBException(String msgid, SQLException sqle) {
		super(msgid, sqle);
		this.SQLState = SQLExceptionHelper.getSQLState(sqle);
		this.vendorCode = SQLExceptionHelper.getErrorCode(sqle);
		this.addScene("SQLState", this.SQLState);
		this.addScene("VendorCode", this.vendorCode);
	}
	
	/**
	 * 获取来源厂商代码,全文:{@link java.sql.SQLException#getErrorCode()}
	 * @return
	 */
	public int getVendorCode() {
		return this.vendorCode;
	}
	
	/**
	 * 获取数据库操作的状态信息
	 * @return
	 * @see {@link SQLException#getSQLState()}
	 */
	public String getSQLState() {
		return this.SQLState;
	}
}
