package com.wk.db.dao;

import com.wk.db.DBSource;
import com.wk.db.DynamicSQLTemplate;
import com.wk.db.SQLTemplate;

import java.util.ArrayList;
import java.util.List;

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
   * The bean or the value array a dynamic template's SQL is got with.
   */
  protected abstract Object getBean();

  /**
   * Paging SQL is tried only when limit >= 0 and offset reaches the source's minimum page offset.
   * Otherwise offset and limit are handed to the handler unchanged.
   */
  @Override
  public StmtHandler getStmtHandler() {
    // 是否有动态SQL语句
    if (sqltemp.isDynamic()) {
      // The template's SQL holds a ? for each value, and the values come in values in that order.
      // They are bound by an ArrayStmtParamSetter; getStmtSetter() is never called for dynamic
      // templates.
      List<Object> values = new ArrayList<Object>();
      // 需要分页则使用要分页的SQL语句
      if ((limit >= 0) && (offset >= dbsource.getMinOffsetForPage())) {
        // 获取要分页的SQL语句
        String pagingSql = ((DynamicSQLTemplate) sqltemp).getPagingSql(dbsource.getDialect(), offset,
            getBean(), values);
        // The limit setter binds the paging values before or after the template's values, as
        // the dialect places them.
        if (pagingSql != null) {
          // 使用要分页的SQL语句，设置分页参数
          return new PrepareStmtHandler(dbsource, pagingSql,
              new LimitStmtParamSetter(new ArrayStmtParamSetter(values.toArray(), extobj),
                  dbsource.getDialect(), offset, limit, extobj), extobj);
        }
      }
      // A null paging SQL falls through to here as well; it added no values.
      String sql = ((DynamicSQLTemplate) sqltemp).getSql(getBean(), values);
      return new PrepareStmtHandler(dbsource, sql, new ArrayStmtParamSetter(values.toArray(), extobj),
          offset, limit, extobj);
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
