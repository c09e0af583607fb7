/*
 * Template line that holds reference data: it keeps the file name and raw text, while its output
 * and width methods throw, so callers must never render or measure it.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public class ReferenceDataLine extends TemplateLineBase {

	public ReferenceDataLine(String fileName, String lineStr) {
		super(fileName, lineStr, null);
		
		init();
	}

	@Override
	protected void init() {
	}

	@Override
	public String toFileLine(TemplatePageContext context, ServiceData sd,
			ServiceData isd) {
		throw new ReportException("SYS_REPORT_CC_UNREACHABLE");
		
	}

	@Override
	public int getWidth() {
		throw new ReportException("SYS_REPORT_CC_UNREACHABLE");
		
	}



}
