/*
 * Table detail line: the text after the tag becomes a LineTemplateNode built with the shared
 * control tags, and toFileLine renders it with the two given data objects.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class TableDetailLine extends TemplateLineBase
{
    public TableDetailLine(String fileName, String lineStr, ControlInfo cinfo)
    {
        super(fileName, lineStr, cinfo);
        // Must be called here because TemplateLineBase leaves lineNode unset, and getWidth would
        // otherwise fail.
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
