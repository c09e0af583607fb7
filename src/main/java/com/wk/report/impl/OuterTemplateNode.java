/*
 * Renders a named external parameter. The first call looks for the field in insd, then in itsd,
 * and records the source and its field type. Later calls read straight from that source without
 * searching again.
 */
package com.wk.report.impl;

import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

/**
 * 外部参数，如$abc等
 * 
 */

public class OuterTemplateNode extends TemplateNodeBase {

	/**
	 * These flags stay on the node instance, so the source chosen on the first render holds for
	 * every later render.
	 */
	private boolean isVisit = false;
	private boolean isOuter = false;
	private boolean isIterator = false;

	public OuterTemplateNode(String name, int width, int align) {
		this.name = name;
		this.width = width;
		this.align = align;
		this.type = TemplateNodeType.OUTER;
	}

	/**
	 * 获取对应参数的值，根据情况来获取。一次进来后，就行确定参数位置
	 */
	public String toLine(TemplatePageContext context, ServiceData insd,
			ServiceData itsd) {

		String rtuStr;

		// Once the source is recorded, it is not checked again against the current data.
		if (isVisit && isOuter) { // 如果单据中可以找到，优先走单据
			return FormatParam.format(this, insd.getString(name));
		}

		if (isVisit && isIterator) { // 判断如果单据中没有找到，走中间迭代器中
			return FormatParam.format(this, itsd.getString(name));
		}

		// First render: insd wins when both hold the name, and the field type is taken from
		// whichever matched.
		rtuStr = ""; // 处理第一次情况，确定位置
		Field fd;
		if (!isVisit) {
			isVisit = true;
			fd = insd.getField(name);
			if (fd != null) { // 外部里面找到参数
				isOuter = true;
				fieldType = fd.getType();
				rtuStr = insd.getString(name);
			} else { // 检查迭代器的参数
				// A name absent from insd needs iterator data; with none, rendering fails.
				if (itsd == null) {
					throw new ReportException(
							"SYS_REPORT_PARAM_NOT_IN_SERVICEDATA").addScene(
							"param", name).addScene("iteratorOutParams",
							"is null").addScene("MayBe report sign is",
							"TD or GP ...");
				}
				fd = itsd.getField(name);
				// The name was found in neither source.
				if (fd == null) {
					throw new ReportException(
							"SYS_REPORT_PARAM_NOT_IN_SERVICEDATA").addScene(
							"param", name);
				}
				isIterator = true;
				fieldType = fd.getType();
				rtuStr = itsd.getString(name);
			}
		}

		return FormatParam.format(this, rtuStr);
	}

	public int getWidth() {
		// Negative widths are rejected when the enclosing line sums node widths.
		if (width < 0) {
			throw new ReportException("SYS_REPORT_WIDTH_DEFINE_ERROR")
					.addScene("outerParams", name).addScene("width", width);
		}
		return width;
	}

}
