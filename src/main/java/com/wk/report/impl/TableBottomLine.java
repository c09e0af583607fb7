/*
 * Table bottom line whose text, after its two-character tag, is parsed once into a
 * LineTemplateNode using the control tags in cinfo; rendering is delegated to that node.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class TableBottomLine extends TemplateLineBase
{
    public TableBottomLine(String fileName, String lineStr, ControlInfo cinfo)
    {
        super(fileName, lineStr, cinfo);
        // init runs after the super constructor has stored lineStr and cinfo, which
        // LineTemplateNode needs.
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
