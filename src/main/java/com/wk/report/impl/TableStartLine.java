/*
 * Table start line that wraps its text, minus the two-character tag, in a LineTemplateNode and
 * renders through it.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class TableStartLine extends TemplateLineBase
{
    public TableStartLine(String fileName, String lineStr, ControlInfo cinfo)
    {
        super(fileName, lineStr, cinfo);
        // Called after super() so lineStr and cinfo are already set when the node is parsed.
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
