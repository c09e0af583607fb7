/*
 * Template node for a built-in parameter whose field type is fixed at construction, so an unknown
 * name fails while parsing; each render formats that parameter's current value.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

/**
 * 
 * 内部参数，如_sysdate等
 * 
 */

public class InnerTemplateNode extends TemplateNodeBase {

	public InnerTemplateNode(String name, int width, int align) {
		this.name = name;
		this.width = width;
		this.align = align;
		this.type = TemplateNodeType.INNER;

		setFieldType(InnerParamer.getFieldType(name));
	}

	@Override
	public String toLine(TemplatePageContext context, ServiceData insd,
			ServiceData itsd) {
		return FormatParam.format(this, InnerParamer.get(name));
	}

	@Override
	public int getWidth() {
		// Negative widths are rejected here, when the enclosing line sums node widths.
		if (width < 0) {
			throw new ReportException("SYS_REPORT_WIDTH_DEFINE_ERROR")
					.addScene("outerParams", name).addScene("width", width);
		}
		return width;
	}

}
