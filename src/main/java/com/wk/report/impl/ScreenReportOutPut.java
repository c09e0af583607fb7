/*
 * Collects report lines in memory and prints them to standard output when toReport is called. Each
 * stored line is right-padded to onePageWidth times colnum bytes and ends with the platform line
 * separator. Line numbers passed in are 1-based. Page split, init and page height calls have no
 * effect.
 */
package com.wk.report.impl;

import com.wk.report.IReportOutPut;
import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportOutPut implements IReportOutPut
{
    protected final static String lineSeparator = System.getProperty("line.separator");
    public List<String> content = new ArrayList<String>();
    
    private int onePageWidth = 0;
    private int colnum = 1;

    @Override
    public String toReport()
    {
        for (String s : content)
        {
            System.out.print(s);
        }
        // The report text has already gone to standard output, so the returned string is empty.
        return "";
    }

    @Override
    public void replaceLine(int lineNo, String lineStr)
    {
        // lineNo is 1-based, e.g. lineNo 3 replaces content index 2.
        content.set(lineNo - 1, format(lineStr, onePageWidth * colnum));
    }

    @Override
    public void appendLine(String lineStr)
    {
        content.add(format(lineStr, onePageWidth * colnum));
    }

    @Override
    public void lineAppend(int lineNo, int colxh, String lineStr)
    {
        String tmpstr = content.get(lineNo - 1);
        // Cuts the stored line to colxh page widths via GB byte conversion, e.g. width 40 and
        // colxh 1 keep 40 bytes, dropping any old padding and separator before the new column is
        // added.
        tmpstr = StringUtil.bytesToGBString(StringUtil.gbStringToBytes(tmpstr), 0, colxh * onePageWidth );
        tmpstr += lineStr;
        tmpstr = format(tmpstr, onePageWidth * colnum);
        content.set(lineNo - 1, tmpstr);
    }

    @Override
    public void appendSplitPageSign()
    {
    }

    @Override
    public void init(String pathName, String fileName)
    {
    }

    @Override
    public void setOnePageWidth(int onePageWidth)
    {
        this.onePageWidth = onePageWidth;
    }

    @Override
    public void setDisplayColNum(int colnum)
    {
        this.colnum = colnum;
    }

    @Override
    public void setPageHeight(int height)
    {
    }

    /**
     * Pads the line with spaces to the given width and appends a line separator.
     */
    private String format(String line, int width)
    {
        // Width is measured in bytes in the default charset, e.g. width 10 and "abc" gives 7
        // spaces of padding; a line wider than the width gets no padding and is not cut.
        int len = line.getBytes().length;
        int offset = 0;
        if (width >= len)
        {
            offset = width - len;
            line += StringUtil.padStringWidthAfter("", offset, ' ') + lineSeparator;
        }
        else
        {
            line += lineSeparator;
        }
        return line;
    }
}
