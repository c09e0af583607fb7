/*
 * Shared base for template lines: it keeps the line text, its characters, the source file name and
 * the ControlInfo passed in, and defers parsing to the subclass's init. Width and the rendered
 * line both come from the lineNode that init is expected to set.
 */
package com.wk.report.impl;

import com.wk.report.ITemplateLine;
import com.wk.sdo.ServiceData;

public abstract class TemplateLineBase implements ITemplateLine
{
    protected final String lineStr;

    protected final ControlInfo cinfo;

    protected final char[] lineChars;

    protected final String fileName;

    protected LineTemplateNode lineNode;
    /**
     * The constructor does not call init, so each subclass must call it after super() or lineNode
     * stays null.
     */
    public TemplateLineBase(String fileName, String lineStr, ControlInfo cinfo)
    {
        this.fileName = fileName;
        this.lineStr = lineStr;
        this.cinfo = cinfo;
        this.lineChars = lineStr.toCharArray();
    }

    protected abstract void init();

    /**
     * Delegates to lineNode, so it is only valid once init has set it.
     */
    public int getWidth()
    {
        return lineNode.getWidth();
    }

    public abstract String toFileLine(TemplatePageContext context,
            ServiceData sd,
            ServiceData isd);

    /**
     * Returns the text as it was passed in, which for table lines is the part after the
     * two-character tag.
     */
    public String toTemplateString()
    {
        return lineStr;
    }
}
