/*
 * Template node for a built-in context parameter such as _pagenum. The constructor fixes its field
 * type through ContextParamer, so an unknown name fails at construction. toLine formats the
 * current value from the page context using the node's width and alignment.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

/**
 * 内置参数模板节点
 */
public class ContextTemplateNode extends TemplateNodeBase {
    
    public ContextTemplateNode(String name,int width,int align) {
        this.name = name;
        this.width = width;
        this.align = align;
        this.type = TemplateNodeType.INNER;
        setFieldType(ContextParamer.getFieldType(name));
    }

    public String toLine(TemplatePageContext context,ServiceData insd,ServiceData itsd) {
        return FormatParam.format(this, ContextParamer.get(name, context));       
    }
    
    public int getWidth() {
        // A negative width is rejected only when it is read, not at construction.
        if (width<0) {
            throw new ReportException("SYS_REPORT_WIDTH_DEFINE_ERROR").addScene("outerParams",name).addScene("width", width);
        }else {
            return width;
        }
    }
}
