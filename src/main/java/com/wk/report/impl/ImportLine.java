/*
 * Checks the import text at construction, rejecting empty text, any '*' and a trailing '.', so
 * wildcard imports fail with a hint naming the expected form; null text is not checked.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class ImportLine extends TemplateLineBase{

	public ImportLine(String fileName, String lineStr, ControlInfo cinfo) {
		super(fileName, lineStr, cinfo);
		init();
	}

	@Override
	protected void init() {
		if(this.lineStr!=null){
			String s = this.lineStr.trim();
			int k = s.indexOf("*");
			if (s.length() == 0 || s.endsWith("*") || s.endsWith(".*")
					||s.endsWith(".")||k>=0) {
				throw new ReportException("SYS_REPORT_IMPORT_DEFINE_ERROR")
					.addScene("err line", this.lineStr)
					.addScene("Maybe like as","IP com.wk.xxx");
			}
		}

	}
	
	public String toFileLine(TemplatePageContext context,ServiceData sd,ServiceData isd){
		return this.lineNode.toLine(context,sd,isd);
	}
}
