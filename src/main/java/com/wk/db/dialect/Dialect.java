/*
 * Base SQL dialect that gives default answers to feature checks and default SQL fragments for
 * subclasses to override. An unsupported feature either answers false, null or an empty string, or
 * throws UnsupportedOperationException. It also keeps a name-to-Function registry, filled with
 * five functions in the constructor and extendable through registerFunction. getFuncdtionSql
 * validates every parameter, looks up the function by lower-cased name, and lets that function
 * render the SQL.
 */
package com.wk.db.dialect;

import com.wk.db.DBException;
import com.wk.db.dialect.function.CaseWhenFunction;
import com.wk.db.dialect.function.Function;
import com.wk.db.dialect.function.NoParamFunction;
import com.wk.db.dialect.function.OneParamReturnFunction;
import com.wk.db.dialect.function.StandSqlFunction;
import com.wk.db.dialect.function.SwitchFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dialect {

  /**
   * Lookups use the lower-cased requested name, so only keys registered in lower case can be
   * reached.
   */
  private final Map<String, Function> sqlFunctions = new HashMap();

  /**
   * Each function is registered under the same name it is constructed with.
   */
  public Dialect() {
    registerFunction("switch", new SwitchFunction("switch"));
    registerFunction("casewhen", new CaseWhenFunction("casewhen"));
    registerFunction("sum", new StandSqlFunction("sum", 1));
    registerFunction("test", new NoParamFunction("test", true));
    registerFunction("to_date", new OneParamReturnFunction("to_date"));
  }

  public String getConnTestSql() {
    return null;
  }

  public String getForUpdateString() {
    return " for update";
  }

  public String getDBTimeSql() {
    return "";
  }

  /**
   * Example: tableName "ORDERS" gives "truncate table ORDERS".
   */
  public String getTruncateTableSql(String tableName) {
    return new StringBuilder("truncate table ").append(tableName).toString();
  }

  public boolean truncateTableNewTransaction() {
    return false;
  }

  public boolean needRoundDecimal() {
    return false;
  }

  public boolean needSplitNumeric() {
    return false;
  }

  public String getTableComment(String comment) {
    return "";
  }

  public String getColumnComment(String comment) {
    return "";
  }

  public String getIdentityColumnsSql() {
    return null;
  }

  public String getIdentityTypeSql() {
    return null;
  }

  public Object getIdentitySqlResult() {
    return null;
  }

  public boolean isReturnDefaultQuotation() {
    return false;
  }

  public boolean supportsIdentityColumns() {
    return false;
  }

  /**
   * Throws by default, in line with supportsIdentityColumns answering false.
   */
  public String getIdentitySelectString() {
    throw new UnsupportedOperationException("Dialect does not support identity key generation");
  }

  public String getIdentityColumnString() {
    return "";
  }

  public boolean supportsLimit() {
    return false;
  }

  public boolean supportsLimitOffset() {
    // By default, offset paging is supported exactly when supportsLimit says so.
    return supportsLimit();
  }

  public boolean useMaxForLimit() {
    return false;
  }

  public boolean bindLimitParametersInReverseOrder() {
    return false;
  }

  public boolean bindLimitParametersFirst() {
    return false;
  }

  /**
   * The offset only decides hasOffset (offset > 0) and limit is not passed on, so without an
   * override of one of the overloads, paging throws.
   */
  public String getLimitString(String query, int offset, int limit) {
    return getLimitString(query, offset > 0);
  }

  public String getLimitString(String query, boolean hasOffset) {
    throw new UnsupportedOperationException("paged queries not supported");
  }

  public String getSelectGUIDString() {
    throw new UnsupportedOperationException("dialect does not support GUIDs");
  }

  public boolean supportsTemporaryTables() {
    return false;
  }

  public String getCreateTemporaryTableString() {
    return "create table";
  }

  public String generateTemporaryTableName(String baseTableName) {
    // Example: "ORDERS" becomes "HT_ORDERS".
    return new StringBuilder("HT_").append(baseTableName).toString();
  }

  public boolean supportsCurrentTimestampSelection() {
    return false;
  }

  public String getCurrentTimestampSelectString() {
    throw new UnsupportedOperationException(
        "Database not known to define a current timestamp function");
  }

  /**
   * Sequences are off by default, and the getters that build sequence SQL from a name throw unless
   * a subclass overrides them.
   */
  public boolean supportsSequences() {
    return false;
  }

  public boolean supportsPooledSequences() {
    return false;
  }

  public String getSequenceNextValString(String sequenceName) {
    throw new UnsupportedOperationException("Dialect does not support sequences");
  }

  public String getSelectSequenceNextValString(String sequenceName) {
    throw new UnsupportedOperationException("Dialect does not support sequences");
  }

  // JA
  public String getSqlTypeJaDateTimeString() {
    return "TIMESTAMP";
  }

  public String getSqlTypeJaTimeString() {
    return "TIME";
  }

  public String getCreateSequenceString(String sequenceName) {
    throw new UnsupportedOperationException("Dialect does not support sequences");
  }

  public String getCreateSequenceString(String sequenceName, long initialValue, int cache) {
    throw new UnsupportedOperationException("Dialect does not support pooled sequences");
  }

  public String getDropSequenceString(String sequenceName) {
    throw new UnsupportedOperationException("Dialect does not support sequences");
  }

  public String getQuerySequencesString() {
    return null;
  }

  public String getSqlTypesLongString() {
    return "int";
  }

  public String getSqlTypesBigDecimalString() {
    // BigDecimal maps to the same column type as Double by default.
    return "double";
  }

  public String getSqlTypesDoubleString() {
    return "double";
  }

  protected void registerFunction(String name, Function function) {
    // Registering an existing name replaces the earlier function, so subclass constructors, which
    // run after this one, can override the defaults.
    this.sqlFunctions.put(name, function);
  }

  public String getFuncdtionSql(String functionName, List<String> paramlist) {
    // params stays null when paramlist is null or empty, so the function receives null rather than
    // an empty array.
    String params[] = null;
    if (paramlist != null && paramlist.size() > 0) {
      final int len = paramlist.size();
      params = new String[len];
      for (int i = 0; i < len; i++) {
        String param = paramlist.get(i);
        // Only a check: params keeps each original text, spaces and parentheses included, because
        // verifParam strips a local copy.
        verifParam(param, functionName);
        params[i] = param;
      }
    }
    // Validation runs before the lookup, so a bad parameter is reported even when the function
    // name is unknown.
    Function function = this.sqlFunctions.get(functionName.toLowerCase());
    if (function == null) {
      throw new DBException("SYS_DB_FUNCTION_UNSUPPORT").addScene("functionName", functionName);
    }
    return function.getFunctionSql(params);
  }

  /**
   * Rejects a null parameter, and one that becomes empty once outer parentheses are stripped.
   * Nothing is returned.
   */
  private static void verifParam(String param, String functionName) {
    if (param != null) {
      param = param.trim();
    } else {
      throw new DBException("SYS_FUNCTION_PARAM_IS_NULL");
    }
    int index = 0;
    // Trace "(())": the first pass strips to "()", which is not empty; the second pass strips to
    // "", which throws. "( )" strips to " ", which passes, because trim is done only once before
    // the loop.
    while (true) {
      int len = param.length();
      if (len > 1) { // 移除多余括号
        if (param.charAt(0) == '(' && param.charAt(len - 1) == ')') {
          param = param.substring(1, len - 1);
        } else {
          return;
        }
      } else {
        return;
      }

      if (param.equals("")) {
        throw new DBException("SYS_FUNCTION_PARAM_IS_ENMPTY")
            .addScene("functionName", functionName);
      }
    }

  }

}
