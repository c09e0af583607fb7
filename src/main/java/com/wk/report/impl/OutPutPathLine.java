/*
 * Template line for the output file path, parsed once into a LineTemplateNode and rendered with
 * the supplied context and data.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

/**
 * 输出文件路径行
 * 
 */

public class OutPutPathLine extends TemplateLineBase {

	public OutPutPathLine(String fileName, String lineStr, ControlInfo cinfo) {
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
