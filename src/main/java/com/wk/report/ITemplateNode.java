/*
 * Piece of a template line that has a width and renders to text from data.
 */
package com.wk.report;

import com.wk.report.impl.TemplatePageContext;
import com.wk.sdo.ServiceData;

public interface ITemplateNode
{
    public int getWidth();
    public String toLine(TemplatePageContext tpContext,ServiceData outParams,ServiceData sd);
}
