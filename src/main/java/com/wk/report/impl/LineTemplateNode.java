/*
 * Parses one template line into an ordered list of nodes with ParseTemplateNodeState, keeping the
 * sum of their widths as the line width. Rendering concatenates each node's output in parse order.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板行
 * 
 */

public class LineTemplateNode extends TemplateNodeBase {

	private List<TemplateNodeBase> templateNodeList = new ArrayList<TemplateNodeBase>();

	public LineTemplateNode(String line, ControlInfo cinfo) {
		name = line;
		ParseTemplateNodeState control = new ParseTemplateNodeState(line, cinfo);
		while (control.isNotEnd()) {
			TemplateNodeBase node = control.getNextTemplateNode();
			// Node getWidth checks run during parsing, so a negative width fails construction.
			width += node.getWidth();
			templateNodeList.add(node);
		}
	}

	public String toLine(TemplatePageContext context, ServiceData insd,
			ServiceData itsd) {

		StringBuffer sb = new StringBuffer(256);

		// Each node receives the same context and data, and outputs are joined with no separators.
		for (TemplateNodeBase node : templateNodeList) {
			sb.append(node.toLine(context, insd, itsd));
		}

		return sb.toString();
	}

	public int getWidth() {
		return width;
	}

	public List<TemplateNodeBase> getNodes() {
		return templateNodeList;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		for (TemplateNodeBase node : templateNodeList) {
			sb.append(node.toString()).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Parses a sample line with a built-in date parameter and an exp call, then renders it with a
	 * null context and empty data.
	 */
	public static void main(String[] args) {
		ServiceData sd = new ServiceData();
		System.out.println(sd.getString("abc"));
		String s = "TD ${_sysdate:20:l} |@{exp($_sysdate.substring(0,4)+\"年\"+$_sysdate.substring(5,7)+\"月\"+$_sysdate.substring(8,10)+\"日\"):20:l}|";
		LineTemplateNode lnode = new LineTemplateNode(s, new ControlInfo());
		System.out.println(s);
		System.out.println(lnode.toString());
		System.out.println(lnode.toLine(null, new ServiceData(), null));
	}
}
