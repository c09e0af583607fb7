package com.wk.db.dao;

import java.sql.PreparedStatement;

/**
 * Binds parameters after position start and returns the last index used, so setters can be
 * chained.
 */
public interface StmtParamSetter {
  /**
   * 设置参数
   * 
   * @param stmt PreparedStatement
   * @param start int
   * @return int
   */
  int setParam(PreparedStatement stmt, int start);
}
