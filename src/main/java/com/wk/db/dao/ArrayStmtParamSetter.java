/*
 * Binds an object array to a prepared statement and returns the next free parameter position,
 * either in array order or by the one-based indexes that an SQL template's parameter fields carry.
 */
package com.wk.db.dao;

import com.wk.db.DBException;
import com.wk.db.ParamField;
import com.wk.db.SQLTemplate;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.sql.PreparedStatement;

/**
 * 将对象数组内容设入到{@link PreparedStatement}中的参数<br>
 * 如果传入{@link SQLTemplate}对象，则将逐个遍历其中的参数，并根据其中给定的参数序号在对象数组中查找匹配的值，然后将其设置到{@link PreparedStatement}中<br>
 * 如果没有传入{@link SQLTemplate}对象，则按对象数组的顺序将其设置到{@link PreparedStatement}中。
 * 
 *
 */
public final class ArrayStmtParamSetter extends StmtParamSetterBase {
	private final static Log logger = LogFactory.getLog();
	private final Object[] params;
	private final SQLTemplate sqltemp;

	public ArrayStmtParamSetter(Object[] params) {
		sqltemp = null;
		this.params = params;
	}

	public ArrayStmtParamSetter(Object[] params, ExtensionObject extobj) {
		super(extobj);
		sqltemp = null;
		this.params = params;
	}

	public ArrayStmtParamSetter(SQLTemplate sqltemp, Object[] params) {
		this.sqltemp = sqltemp;
		this.params = params;
	}

	public ArrayStmtParamSetter(SQLTemplate sqltemp, Object[] params, ExtensionObject extobj) {
		super(extobj);
		this.sqltemp = sqltemp;
		this.params = params;
	}

	/**
	 * 设置参数，并返回起始位置加上参数个数后的位置
	 */
	public int setParam(PreparedStatement stmt, int start) {
		// A null array binds nothing and returns start unchanged, without applying the template's
		// parameter types.
		if (params != null) {
			if (sqltemp != null) {
				sqltemp.setParamType(stmt);
				ParamField[] fields = sqltemp.getParamFields();
				int field_count = fields.length;
				int param_count = params.length;
				for (int i = 0; i < field_count; i++) {
					ParamField field = fields[i];
					// Field indexes are one-based into params and may repeat, so one value can
					// fill several placeholders. For example, fields with indexes 2, 1, 2 and
					// params {a, b} bind b, a, b at start+1, start+2 and start+3.
					int index = field.getIndex();
					if (index > param_count) {
						throw new DBException("SYS_DB_TOO_LITTLE_PARAM")
								.addScene("ParamIndex", index).addScene("ParamCount",
										param_count);
					}
					Object param = params[index - 1];
					setParam(stmt, field.getName(), start + i + 1, param, field.getType());
				}
				// The position advances by the number of template fields, not by the number of
				// params.
				return start + field_count;
			} else {
				for (int i = 0, count = params.length; i < count; i++) {
					Object param = params[i];
					setParam(stmt, start + i + 1, param);
				}
			}
			return start + params.length;
		} else {
			return start;
		}
	}

	/**
	 * Lists the values separated by commas; a null array prints as empty brackets.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ArrayStmtParamSetter:[");
		for (int i = 0, count = params == null ? 0 : params.length; i < count; i++) {
			sb.append(params[i]);
			if (i < count - 1) {
				sb.append(',');
			}
		}
		sb.append(']');
		return sb.toString();
	}
}
