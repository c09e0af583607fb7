/*
 * Binds an array of values to a PreparedStatement with an explicit java.sql.Types code for each
 * bound position, either in array order or in the order of a SQL template's parameter fields.
 */
package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.ParamField;
import com.wk.db.SQLTemplate;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.PreparedStatement;

public final class TypedArrayStmtParamSetter extends StmtParamSetterBase {
  private static final Log logger = LogFactory.getLog();

  private final Object[] params;
  private final int[] types;
  private final SQLTemplate sqltemp;

  public TypedArrayStmtParamSetter(Object[] params, int[] types) {
    this.sqltemp = null;
    this.params = params;
    this.types = types;
  }

  public TypedArrayStmtParamSetter(Object[] params, int[] types, ExtensionObject extobj) {
    super(extobj);
    this.sqltemp = null;
    this.params = params;
    this.types = types;
  }

  public TypedArrayStmtParamSetter(SQLTemplate sqltemp, Object[] params, int[] types) {
    this.sqltemp = sqltemp;
    this.params = params;
    this.types = types;
  }

  public TypedArrayStmtParamSetter(SQLTemplate sqltemp, Object[] params, int[] types,
      ExtensionObject extobj) {
    super(extobj);
    this.sqltemp = sqltemp;
    this.params = params;
    this.types = types;
  }

  @Override
  public int setParam(PreparedStatement stmt, int start) {
    if (params != null) {
      // Each template field names a 1-based index into params, so one value may be bound several
      // times; types follows field order, not param order.
      if (sqltemp != null) {
        ParamField[] fields = sqltemp.getParamFields();
        int field_count = fields.length;
        int param_count = params.length;
        for (int i = 0; i < field_count; i++) {
          ParamField field = fields[i];
          int index = field.getIndex();
          if (index > param_count) {// 传递参数数不能小于SQL模版中参数占位符的个数
            throw new DBException("SYS_DB_TOO_LITTLE_PARAM").addScene("ParamIndex", index)
                .addScene("ParamCount", param_count);
          }
          Object param = params[index - 1];
          // E.g. field indexes 2,1,2 with params {a,b} and start 0 bind b, a, b at positions 1 to
          // 3 with types[0..2] and return 3.
          setParam(stmt, field.getName(), start + i + 1, param, types[i]);
        }
        return start + field_count;
      } else {
        int count = params.length;
        for (int i = 0; i < count; i++) {
          Object param = params[i];
          // Without a template, types[i] must exist for each value; a null value paired with
          // Types.NULL is rejected by the base setter.
          setParam(stmt, start + i + 1, param, types[i]);
        }
      }
      return start + params.length;
    } else {
      return start;
    }
  }
}
