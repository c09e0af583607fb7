package com.wk.logging;

/**
 * 获取文件名
 * 
 *
 */
interface IGetFileName
{
    /**
     * 获取文件名
     * @param event
     * @return
     */
    public String getFileName(LogEvent event);
}
