/*
 * Binds one key with a fixed java.sql.Types code at the next position after start and returns that
 * position, so the following setter continues from it, e.g. start 3 binds position 4 and returns
 * 4.
 */
package com.wk.db.dao;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.PreparedStatement;

public final class TypedOneKeyStmtParamSetter extends StmtParamSetterBase {
  private static final Log logger = LogFactory.getLog();

  private Object key;
  private int type;

  public TypedOneKeyStmtParamSetter(Object key, int type) {
    this.key = key;
    this.type = type;
  }

  public TypedOneKeyStmtParamSetter(Object key, int type, ExtensionObject extobj) {
    super(extobj);
    this.key = key;
    this.type = type;
  }

  @Override
  public int setParam(PreparedStatement stmt, int start) {
    start++;
    setParam(stmt, start, key, type);
    return start;
  }
}
