/*
 * Table end line that turns its text into a LineTemplateNode at construction and renders each
 * output line through that node.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class TableEndLine extends TemplateLineBase
{
    public TableEndLine(String fileName, String lineStr, ControlInfo cinfo)
    {
        super(fileName, lineStr, cinfo);
        // Builds lineNode from the stored text and cinfo; getWidth and toFileLine both depend on
        // it.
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
