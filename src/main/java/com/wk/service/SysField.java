package com.wk.service;

/**
 * 系统字段
 */
public final class SysField {
    /** 服务名称(String)  */
    public static final String SERVICE_ID = "sys_service_id";

    /** 客户端标识(String) */
    public static final String CLIENT_ID = "sys_client_id";

    /** 查询页号(int) */
    public static final String QUERY_PAGE_NO = "sys_page_no";

    /** 查询起始偏移(int) */
    public static final String QUERY_PAGE_OFFSET = "sys_page_offset";

    /** 查询页大小(int) */
    public static final String QUERY_PAGE_SIZE = "sys_page_size";

    /** 是否需要计算记录数(boolean) */
    public static final String QUERY_PAGE_COUNT_NEEDED = "sys_page_count_needed";
}
