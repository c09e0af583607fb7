/*
 * Table head line: parses its text into a LineTemplateNode with the control tags from cinfo, then
 * hands rendering to that node.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class TableHeadLine extends TemplateLineBase
{
    public TableHeadLine(String fileName, String lineStr, ControlInfo cinfo)
    {
        super(fileName, lineStr, cinfo);
        // Without this call lineNode stays null and both width and rendering would fail.
        init();
    }

    @Override
    protected void init()
    {
        lineNode = new LineTemplateNode(lineStr, cinfo);
    }

    @Override
    public String toFileLine(TemplatePageContext context,
            ServiceData sd,
            ServiceData isd)
    {
        return lineNode.toLine(context, sd, isd);
    }
}
