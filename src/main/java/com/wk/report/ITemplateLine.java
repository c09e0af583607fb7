/*
 * A template line that knows its width, prints itself, and renders filled output.
 */
package com.wk.report;

import com.wk.report.impl.TemplatePageContext;
import com.wk.sdo.ServiceData;

public interface ITemplateLine
{
    int getWidth();
    String toTemplateString();
    String toFileLine(TemplatePageContext tpContext,ServiceData outParams,ServiceData sd);
}
