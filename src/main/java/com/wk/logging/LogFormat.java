package com.wk.logging;

/**
 * 
 * 日志格式化接口
 * 
 *
 */
public interface LogFormat
{

    /**
     * 格式化信息
     * 
     * @param params
     * @return
     */
    String format(Object[] params);
}
