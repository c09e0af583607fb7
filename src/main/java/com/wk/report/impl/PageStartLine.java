/*
 * Page header template line, parsed once into a LineTemplateNode at construction and rendered with
 * the supplied context and data.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class PageStartLine extends TemplateLineBase {

	public PageStartLine(String fileName, String lineStr, ControlInfo cinfo) {
		super(fileName, lineStr, cinfo);
		// init runs after super, which receives the lineStr and cinfo that init reads.
		init();
	}

	protected void init() {
		lineNode = new LineTemplateNode(lineStr, cinfo);
	}

	public String toFileLine(TemplatePageContext context, ServiceData sd,
			ServiceData isd) {
		return lineNode.toLine(context, sd, isd);
	}

}
