/*
 * Runtime method annotation describing the SQL a DAO method runs: the statement type, literal text
 * with DB2 and Oracle variants, a named statement, a condition, an ordering, and the columns to
 * update or query. Unset attributes default to empty strings, false or UNKNOWN.
 */
package com.wk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用在dao接口的方法上，例如：<br>
 * <Code>@SqlParam(sql=" update test set flag=?2 where id=?1 ")</Code><br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SqlParam {
    public SqlType type() default SqlType.UNKNOWN;

    public String sql() default "";

    public String db2sql() default "";

    public String oraclesql() default "";

    public boolean dynamic() default false;

    /**
     * 在根据key获取记录时使用(DISTINCT关键字)
     */
    boolean distinct() default false;

    public String sqlname() default "";

    public String condition() default "";

    public String orderBy() default "";

    /**
     * Defaults to one empty string, not to an empty array.
     */
    public String[] updateSet() default { "" };

    public String[] querySet() default { "" };

    boolean forUpdate() default false;
}
