/*
 * Builds a statement handler for a prepared Stmt whose parameters come from an object array, bound
 * by the array setter the base derives from the Stmt's SQL template.
 */
package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;
import com.wk.db.Stmt;

public class StmtArrayParamHandler extends ParamHandlerBase {
  private final Stmt stmt;
  private final Object[] param;

  public StmtArrayParamHandler(DBSource dbsource, Stmt stmt, Object[] param) {
    super(dbsource, 0, -1);
    this.stmt = stmt;
    this.param = param;
  }

  private StmtParamSetter getStmtSetter() {
    SQLTemplate sqltemp = stmt.getSqlTemplate();
    // No extension object is passed to the setter.
    return getArrayStmtSetter(sqltemp, param, null);
  }

  @Override
  public StmtHandler getStmtHandler() {
    return new PrepareStmtHandler(dbsource, stmt, getStmtSetter());
  }
}
