package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.SQLTemplate;

public abstract class SqlTempParamHandler extends ParamHandlerBase {
  protected final SQLTemplate sqltemp;

  public SqlTempParamHandler(DBSource dbsource, SQLTemplate sqltemp, int offset, int limit,
      ExtensionObject extobj) {
    super(dbsource, offset, limit, extobj);
    this.sqltemp = sqltemp;
  }

  protected abstract StmtParamSetter getStmtSetter();

  protected abstract String getSql();

  protected abstract String getPagingSql();

  /**
   * Paging SQL is tried only when limit >= 0 and offset reaches the source's minimum page offset.
   * Otherwise offset and limit are handed to the handler unchanged.
   */
  @Override
  public StmtHandler getStmtHandler() {
    // 是否有动态SQL语句
    if (sqltemp.isDynamic()) {
      // 需要分页则使用要分页的SQL语句
      if ((limit >= 0) && (offset >= dbsource.getMinOffsetForPage())) {
        // 获取要分页的SQL语句
        String pagingSql = getPagingSql();
        // In the dynamic branch the limit setter wraps NULL_STMT_PARAM_SETTER, so getStmtSetter()
        // is never called for dynamic templates.
        if (pagingSql != null) {
          // 使用要分页的SQL语句，设置分页参数
          return new PrepareStmtHandler(dbsource, pagingSql,
              new LimitStmtParamSetter(NULL_STMT_PARAM_SETTER, dbsource.getDialect(), offset, limit,
                  extobj), extobj);
        }
      }
      // A null paging SQL falls through to here as well.
      return new DynamicStmtHandler(dbsource, getSql(), offset, limit, extobj);
    }
    // 需要分页则使用要分页的SQL语句
    if ((limit >= 0) && (offset >= dbsource.getMinOffsetForPage())) {
      // 获取要分页的SQL语句
      String pagingSql = getPagingSql();
      // Here the limit setter wraps getStmtSetter(), so template parameters and paging parameters
      // go to the same statement.
      if (pagingSql != null) {
        // 使用要分页的SQL语句，设置分页参数
        return new PrepareStmtHandler(dbsource, pagingSql,
            new LimitStmtParamSetter(getStmtSetter(), dbsource.getDialect(), offset, limit, extobj),
            extobj);
      }
    }
    return new PrepareStmtHandler(dbsource, getSql(), getStmtSetter(), offset, limit, extobj);
  }
}
