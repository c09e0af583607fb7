/*
 * Statement kinds; UNKNOWN is the default for SqlParam.type.
 */
package com.wk.db;

/**
 * SQL语句类型，目前支持查询、合页查询、计算记录总数、插入、删除和更新语句
 */
public enum SqlType {
    UNKNOWN, SELECT, PAGE, COUNT, INSERT, DELETE, UPDATE;
}
