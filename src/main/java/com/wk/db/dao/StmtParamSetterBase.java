package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.EnumValue;
import com.wk.db.InvalidParameterException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Shared binding logic for setters. Subclasses implement setParam(stmt, start) and call the typed
 * helpers below.
 */
public abstract class StmtParamSetterBase implements StmtParamSetter {
  private static final Log logger = LogFactory.getLog();

  protected final ExtensionObject extobj;

  public StmtParamSetterBase() {
    this.extobj = null;
  }

  public StmtParamSetterBase(ExtensionObject extobj) {
    this.extobj = extobj;
  }

  /**
   * Sets the designated parameter to the given Java <code>Object</code>, using the given
   * <code>java.sql.Types</code> type. When the value is null and the type is not
   * <code>Types.NULL</code>, <code>NULL</code> will be set to the parameter.
   * 
   * @param stmt PreparedStatement
   * @param index int
   * @param value Object
   * @param type int
   */
  protected void setParam(PreparedStatement stmt, int index, Object value, int type) {
    // An empty name means the parameter shows up only by index in errors and logs.
    setParam(stmt, "", index, value, type);
  }

  /**
   * Sets the designated parameter to the given Java <code>Object</code> without a
   * <code>java.sql.Types</code> type. A null value is rejected.
   * 
   * @param stmt PreparedStatement
   * @param index int
   * @param value Object
   */
  protected void setParam(PreparedStatement stmt, int index, Object value) {
    // Types.NULL carries no SQL type, so a null value here is always rejected.
    setParam(stmt, "", index, value, Types.NULL);
  }

  /**
   * Sets the designated parameter to the given Java <code>Object</code>, using the given
   * <code>java.sql.Types</code> type. When the value is null and the type is not
   * <code>Types.NULL</code>, <code>NULL</code> will be set to the parameter.
   * 
   * @param stmt PreparedStatement
   * @param name String
   * @param index int
   * @param value Object
   * @param type int
   */
  protected void setParam(PreparedStatement stmt, String name, int index, Object value, int type) {
    // A null with a known type goes to setNull. A null with Types.NULL is rejected because no SQL
    // type can be given to the driver. EnumValue binds its int value, the date and time wrappers
    // bind their JDBC forms, and any other type falls back to setObject.
    try {
      if ((value == null) && (type != Types.NULL)) { // 类型不为Types.NULL的空值，需要明确指定类型
        stmt.setNull(index, type);
      } else if (value == null) { // 类型为Types.NULL的空值，则抛出异常
        throw new DBException("SYS_DB_SETPARAM_VALUE_IS_NULL").addScene("Name", name)
            .addScene("Index", index).addScene("Value", "null").addScene("Type", type);
      } else if (EnumValue.class.isAssignableFrom(value.getClass())) {
        stmt.setInt(index, ((EnumValue) value).getValue());
      } else if (value instanceof Integer) {
        stmt.setInt(index, ((Integer) value).intValue());
      } else if (value instanceof JaDate) {
        stmt.setDate(index, ((JaDate) value).dateValue());
      } else if (value instanceof JaDateTime) {
        stmt.setTimestamp(index, ((JaDateTime) value).timestampValue());
      } else if (value instanceof JaTime) {
        stmt.setTime(index, ((JaTime) value).timeValue());
      } else if (value instanceof Double) {
        stmt.setDouble(index, ((Double) value).doubleValue());
      } else if (value instanceof Float) {
        stmt.setFloat(index, ((Float) value).floatValue());
      } else if (value instanceof BigDecimal) {
        stmt.setBigDecimal(index, (BigDecimal) value);
      } else if (value instanceof String) {
        stmt.setString(index, (String) value);
      } else {
        stmt.setObject(index, value);
      }
    } catch (SQLException e) {
      // Driver errors are rethrown with name, index, value and value class attached. The
      // null-value DBException is not caught and skips the log line.
      throw new InvalidParameterException(e).addScene("Name", name).addScene("Index", index)
          .addScene("Value", value).addScene("Type", type)
          .addScene("Valuetype", value != null ? value.getClass().getName() : "null");
    }

    // This is reached only after a successful bind.
    if (logger.isInfoEnabled()) {
      logger.info("set param=[{}] index=[{}] to value=[{}] type=[{}]", name, index, value, type);
    }
  }

  protected int gbkLength(String str) {
    return StringUtil.gbkLength(str);
  }

  protected int utf8Length(String str) {
    return StringUtil.utf8Length(str);
  }

  /**
   * An unsupported encoding falls back to the platform default charset, so the count may differ
   * from the requested encoding.
   */
  protected int encodeLength(String str, String encoding) {
    try {
      return str.getBytes(encoding).length;
    } catch (UnsupportedEncodingException uee) {
      return str.getBytes().length;
    }
  }

  /**
   * 设置参数
   * 
   * @param stmt PreparedStatement
   * @param start int
   * @return int
   */
  @Override
  public abstract int setParam(PreparedStatement stmt, int start);
}
