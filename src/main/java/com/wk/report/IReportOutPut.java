/*
 * Sink that builds a report line by line: replacing, appending or extending lines, marking page
 * splits, and taking page layout settings.
 */
package com.wk.report;

public interface IReportOutPut
{
    void replaceLine(int num,String content);
    void lineAppend(int line,int offset,String content);
    void appendLine(String content);
    String toReport();   //返回临时文件名称
    void appendSplitPageSign();
    void init(String tpName,String tpFile);
    void setOnePageWidth(int onePageWidth);
    void setDisplayColNum(int displayColNum);
    void setPageHeight(int pageHeight);
}
