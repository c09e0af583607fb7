/*
 * Template node for literal text: its width is the byte length of the text in the default charset,
 * and toLine ignores the context and both data objects and returns the text unchanged.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class StringTemplateNode extends TemplateNodeBase
{
    public StringTemplateNode(String name)
    {
        super.name = name;
        super.type = TemplateNodeType.STRING;
        super.width = name.getBytes().length;
    }

    @Override
    public String toLine(TemplatePageContext context,
            ServiceData insd,
            ServiceData itsd)
    {
        return name;
    }

    @Override
    public int getWidth()
    {
        return width;
    }
}
