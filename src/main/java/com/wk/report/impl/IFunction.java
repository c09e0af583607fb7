/*
 * Contract for a report function producing a function node's text from context and data.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

public interface IFunction {

	public abstract String get(FunctionTemplateNode fn, TemplatePageContext context, ServiceData insd,ServiceData itsd);

}
