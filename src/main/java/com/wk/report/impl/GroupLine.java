/*
 * Template line parsed once, at construction, into a LineTemplateNode whose toLine renders it.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class GroupLine extends TemplateLineBase{

	public GroupLine(String fileName, String lineStr,ControlInfo cinfo) {
		super(fileName, lineStr,cinfo);
		init();
	}

	@Override
	protected void init() {
		this.lineNode = new LineTemplateNode(this.lineStr,this.cinfo);
	}
	
	public String toFileLine(TemplatePageContext context,ServiceData sd,ServiceData isd){
		return this.lineNode.toLine(context, sd, isd);
	}
}
