/*
 * Template line that always renders as an empty string; the no-argument constructor builds one
 * with empty file name, empty text and no control info.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

/**
 * 模板空行
 */
public class BlankLine extends TemplateLineBase {
    public BlankLine(String fileName, String lineStr, ControlInfo cinfo) {
        super(fileName, lineStr, cinfo);
    }

    public BlankLine() {
        super("", "", null);
        this.init();
    }

    @Override
    protected void init() {
    }

    @Override
    public String toFileLine(TemplatePageContext context, ServiceData sd, ServiceData isd) {
        // Returns an empty string regardless of context or data.
        return "";
    }
}
