/*
 * Turns one template line into a sequence of template nodes. The constructor first expands every
 * reference to named data (rchar followed by a braced name) by repeated substitution. Callers then
 * pull nodes one at a time with getNextTemplateNode until it returns null. All reader methods
 * share one cursor, index, over linechars, and each steps back one character when it stops on a
 * character that belongs to the next node. Parameter and function readers recurse into each other
 * for nested markers, and NodeInfo decodes the trailing name:width:align:scale part of a node.
 */
package com.wk.report.impl;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class ParseTemplateNodeState {
	int length;
	private List<TemplateNodeBase> tnodes = new ArrayList<TemplateNodeBase>();

	/**
	 * Marker characters taken from ControlInfo: pchar starts a parameter, fchar a function, and
	 * rchar a reference to named data.
	 */
	char pchar;
	char fchar;
	char rchar;
	String line;
	/**
	 * Read cursor into linechars, shared by every reader method; the line is exhausted when it
	 * reaches length.
	 */
	int index = 0;
	char[] linechars;

	public ParseTemplateNodeState(String lineStr, ControlInfo cinfo) {
		// The marker characters must be set before replaceReferenceData runs, because it searches
		// for rchar and setValueWidth compares against pchar and fchar.
		pchar = cinfo.pchar;
		fchar = cinfo.fchar;
		rchar = cinfo.rchar;
		line = replaceReferenceData(lineStr, cinfo);
		log.info(line);
		// length and linechars describe the expanded line rather than lineStr, so the cursor walks
		// the text after substitution.
		length = line.length();
		linechars = line.toCharArray();
		
	}


	public List<TemplateNodeBase> getTemplateNodeList() {
		return tnodes;
	}

	boolean isNotEnd() {

		if (index < length) {
			return true;
		}
		return false;
	}

	boolean isOverFolw() {
		if (index >= length) {
			return true;
		}
		return false;
	}

	char getCharAndNext() {
		return linechars[index++];
	}

	char getChar() {
		return linechars[index];
	}

	/**
	 * Callers pass a character they have already consumed, so isNotEnd here checks that something
	 * follows it; a marker that is the last character of the line is treated as plain text.
	 */
	boolean isParamType(char ch) {
		if (ch == pchar && isNotEnd()) {
			return true;
		} else {
			return false;
		}
	}

	boolean isFunctionType(char ch) {
		if (ch == fchar && isNotEnd()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null once the cursor has reached the end, which is how callers know the line is
	 * done.
	 */
	public TemplateNodeBase getNextTemplateNode() {
		TemplateNodeBase node=null;
		if (index < length) {
			char ch = getCharAndNext();
			if (isParamType(ch)) {
				node= getParamNode();
			} else if (isFunctionType(ch)) {
				node= getFunctionNode();
			} else {
				node=getStringNode(ch);
			}
		}
		
		return node;
	}

	/**
	 * Collects plain text up to the next marker that has a following character, then steps index
	 * back one so that marker is read again by the next getNextTemplateNode call.
	 */
	private TemplateNodeBase getStringNode(char startChar) {
		TemplateNodeBase node=null;
		char ch;
		StringBuffer str = new StringBuffer(32);
		str.append(startChar);
		while (isNotEnd()) {
			ch = getCharAndNext();
			if (isParamType(ch) || isFunctionType(ch)) {
				index--;
				break;
			} else {
				str.append(ch);
			}
		}
		node = new StringTemplateNode(str.toString());
		return node;
	}

	/**
	 * Reads a function after its marker. Text up to the first '(' becomes the name, commas at
	 * depth 1 separate arguments, and nested parameter or function markers become child nodes once
	 * any pending text has been flushed as a string node. The first character is read without a
	 * bound check because isFunctionType has already confirmed that it exists.
	 */
	private TemplateNodeBase getFunctionNode() {
		char ch;
		FunctionTemplateNode node = new FunctionTemplateNode();
		StringBuffer funStr = new StringBuffer(32);
		
		ch = getCharAndNext();
		boolean isBracket = false;
		if (ch == '{') {
			isBracket = true;// braced form, ends at the matching '}'
		} else {
			funStr.append(ch);
		}
		int lbracket = 0;
		boolean isFunEnd=false;

		while (isNotEnd()) {
			ch = getCharAndNext();
			if (isFunctionType(ch)) {
				if (funStr.length() > 0) {
					node.addTemplateNode(new StringTemplateNode(funStr
							.toString()));
					funStr = new StringBuffer(32);
				}
				node.addTemplateNode(getFunctionNode());

			} else if (isParamType(ch)) {
				if (funStr.length() > 0) {
					node.addTemplateNode(new StringTemplateNode(funStr
							.toString()));
					funStr = new StringBuffer(32);
				}
				node.addTemplateNode(getParamNode());

			} else {
				// lbracket is the parenthesis depth; only depth 1 splits arguments, and deeper
				// parentheses stay in the text.
				if (ch == '(') {
					lbracket++;
					if (lbracket == 1) {
						node.setName(funStr.toString());
						funStr = new StringBuffer(32);
						continue;
					}
					funStr.append(ch);
				} else if (ch == ',' && lbracket == 1) {
					if (funStr.length() > 0) {
						node.addTemplateNode(new StringTemplateNode(funStr
								.toString()));
						funStr = new StringBuffer(32);
					}
					continue;
				} else if (ch == ')') {
					lbracket--;
					// Closing the outermost parenthesis flushes the last argument and marks the
					// argument list as finished; the braced form keeps reading up to '}' so that a
					// format suffix can follow.
					if (lbracket == 0) {
						if (funStr.length() > 0) {
							node.addTemplateNode(new StringTemplateNode(funStr
									.toString()));
							funStr = new StringBuffer(32);
						}
						isFunEnd=true;
						if (isBracket || (isNotEnd() && getChar() == ':')) {// a following ':' starts the format part
							continue;
						} else {
							break;
						}
					} else {
						// A closing parenthesis of an inner pair is appended, and the pending
						// text, including it, is emitted as its own string node.
						funStr.append(ch);
						if (funStr.length() > 0) {
							node.addTemplateNode(new StringTemplateNode(funStr
									.toString()));
							funStr = new StringBuffer(32);
						}
						continue;
					}

				} else if (ch == '}' && isBracket) {
					break;
				} else if (isBracket || !isFunEnd || ch != ' ') {
					funStr.append(ch);
				} else {
					break;
				}
			}

		}
		// Whatever is left after the closing parenthesis is the format suffix. For sum(a,b):10:r
		// the leftover is :10:r, which NodeInfo splits into an empty name, width 10 and align 2
		// (right), while scale stays 2.0.
		if (funStr.length() > 0) {
			NodeInfo info = new NodeInfo(funStr.toString());
			node.setWidth(info.width);
			node.setAlign(info.align);
			node.setScale(info.scale);

		}
		return node;
	}
    /**
     * Decodes name:width:align:scale text for both parameter and function nodes. Parts that are
     * missing keep the defaults: width 0, align 0 (left) and scale 2.0. Align letters are matched
     * case-insensitively, with l mapped to 0, c to 1 and r to 2.
     */
    static class NodeInfo {
    	int width = 0;
    	int align = 0;
    	float scale = 2.0f;
    	String name;
    	
    	public NodeInfo(String paramStr){
    		
    		// String.split drops trailing empty parts, so age: yields one element and leaves every
    		// default in place.
    		String[] infos = paramStr.toString().split(":");
			int len = infos.length;
			name = infos[0].trim();
			try {

				if (len > 1 && infos[1] != null && !infos [1].equals("")) {
					try {
						width = Integer.parseInt(infos[1].trim());
					} catch (Exception e) {
						throw new ReportException("SYS_REPORT_PARAM_WIDTH_DEFINE_ERROR")
								.addScene("ErrorParamStr", paramStr)
								.addScene("ErrorWidth", infos[1])
								.addScene("May define like as " , "${age:8:r:0}");
					}
					// A negative width is replaced by the length of the whole spec plus 3; for
					// age:-1 the length is 6, giving width 9.
					if (width < 0) {
						width = paramStr.length() + 3;
					}
					
				}
				if (len > 2) {
					infos[2] = infos[2] == null ? "" : infos[2].trim();
					if (infos[2] != null && !infos[2].equals("")) {
						if (infos[2].equalsIgnoreCase("l")) {
							align = 0;
						} else if (infos[2].equalsIgnoreCase("c")) {
							align = 1;
						} else if (infos[2].equalsIgnoreCase("r")) {
							align = 2;
						} else {
							throw new ReportException(
									"SYS_REPORT_PARAM_ALIGN_DEFINE_ERROR")
									.addScene("ErrorParamStr", paramStr)
									.addScene("ErrorAlign", infos[2]);
						}
					}

				}
				if (len > 3) {
					infos[3] = infos[3] == null ? "" : infos[3].trim();
					if (infos[3] != null && !infos[3].equals("")) {
						try {
							scale = Float.valueOf(infos[3]);
						} catch (Exception e) {
							throw new ReportException(
									"SYS_REPORT_PARAM_SCALE_DEFINE_ERROR")
									.addScene("ErrorParamStr", paramStr)
									.addScene("ErrorScale", infos[3])
									.addScene("Maybe define like as " , "${age:8:r:0}");

						}
					}

				}
			} catch (Throwable e) {
				// Any failure, including the specific ReportExceptions thrown above, is wrapped
				// again under a general message id, with the original as its cause.
				throw new ReportException("SYS_REPORT_PARAM_DEFINE_ERROR", e)
						.addScene("ErrorParamStr", paramStr);
			}

    	}
    }

	/**
	 * Reads a parameter after its marker. In the braced form everything up to '}' is the spec,
	 * spaces and operators included. Otherwise the spec stops before a space, ')', ',', '+', '-',
	 * '*', '/' or '.', and index is stepped back so the caller handles that character. ':' is not
	 * a stop character, so unbraced specs can still carry width and alignment.
	 */
	private TemplateNodeBase getParamNode() {
		TemplateNodeBase node=null;
		StringBuffer paramStr = new StringBuffer(32);
		char ch = getCharAndNext();
		boolean isBracket = false;
		if (ch == '{') {
			isBracket = true;// braced form, ends at the matching '}'
		} else {
			paramStr.append(ch);
		}

		while (isNotEnd()) {
			ch = getCharAndNext();
			if (isBracket && ch == '}') {
				break;

			} else if (isBracket || !(ch == ' ' || ch == ')' || ch == ','
					|| ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '.')) {
				paramStr.append(ch);
			} else {
				index--;
				break;
			}

		}

		NodeInfo info = new NodeInfo(paramStr.toString());
		// The name decides the node kind: names known to InnerParamer take precedence over
		// ContextParamer, and any other name becomes an outer parameter.
		if (InnerParamer.hasParamer(info.name)) {
			node = new InnerTemplateNode(info.name, info.width, info.align);
		} else if (ContextParamer.hasParamer(info.name)) {
			node = new ContextTemplateNode(info.name, info.width, info.align);
		} else {
			node = new OuterTemplateNode(info.name, info.width, info.align);
		}
		// Scale is set separately because the node constructors take only the name, width and
		// align.
		node.setScale(info.scale);

		return node;
	}

	protected static final Log log = LogFactory.getLog();

	/**
	 * Replaces the first reference (rchar, then a braced name) with its looked-up value, then
	 * recurses on the whole rebuilt line. Values that contain references of their own are
	 * therefore expanded as well, and the method returns once no reference remains.
	 */
	private String replaceReferenceData(String lineStr, ControlInfo cinfo) {
		if (lineStr == null || lineStr.equals("")) {
			return "";
		}
		String tempStr = lineStr;
		int offset = 0;
		int width = 0;
		String beforeStr = "";
		String name = "";
		String value = "";
		String endStr = "";
		String rtuStr = "";
		//先做安全性检查，防止输入数据有误或内部模版程序错误引起死循环
		if (lineStr.length() > 3000) {
			throw new ReportException(
					"SYS_REPORT_REFERENCE_DATA_DEFINE_ERROR").addScene(
					"beyond bound ", lineStr.length()).addScene(
					"May be define param", "reference each other").addScene(
					"error line", lineStr);

		}
		offset = tempStr.indexOf(rchar + "{");
		if (offset < 0) {//replace over
			return lineStr;
		} else {
			beforeStr = tempStr.substring(0, offset);
			tempStr = tempStr.substring(offset + 2);
			offset = tempStr.indexOf("}");
			// An offset of 0 means an empty name and -1 means there is no '}'; both are rejected.
			if (offset <= 0) {
				throw new ReportException(
						"SYS_REPORT_TEMPLATE_REFRENCE_DATA_DEFINE_ERROR")
						.addScene("ErrorLine", lineStr).addScene(
								"Maybe missing char", "}");
			}
			name = tempStr.substring(0, offset);
			width = name.length() + 3;// width of the reference text: rchar, braces and name
			endStr = tempStr.substring(offset + 1);
			value = cinfo.getReferenceData(name.trim());
			if (value == null || value.equals("")) {
				throw new ReportException(
						"SYS_REPORT_TEMPLATE_REFRENCE_DATA_NOT_DEFINE")
						.addScene("rd_name", name.trim()).addScene("ErrorLine",
								lineStr);

			} else {
				// The value is reformatted so its width defaults to that of the reference text; a
				// reference named amt has width 6.
				value = this.setValueWidth(value, width);
				rtuStr = beforeStr + value + endStr;
				return replaceReferenceData(rtuStr, cinfo);
			}

		}

	}

	/**
	 * Rewrites a parameter or function value so that its format suffix carries a width. For a
	 * parameter with no ':', the last character is dropped and :width} is appended. Otherwise the
	 * suffix after the name, or after the last ')', is parsed for alignment, scale and width and
	 * then rebuilt.
	 */
	private String setValueWidth(String value, int width) {
		String rtuStr = "";
		String beforStr = "";
		String tmpStr = "";
		int offset = 0;
		float scale = 2f;
		char startChar = value.charAt(0);
		if (startChar == pchar) {
			tmpStr = value;
			offset = value.indexOf(":");
			if (offset <= 0) {
				rtuStr = value.substring(0, value.length() - 1) + ":" + width
						+ "}";
				return rtuStr;
			}

			beforStr = value.substring(0, offset);
			tmpStr = value.substring(offset);

		} else if (startChar == fchar) {
			offset = value.lastIndexOf(")");
			if (offset <= 0) {
				throw new ReportException(
						"SYS_REPORT_TEMPLATE_REFRENCE_DATA_FUNCTION_DEFINE_ERROR")
						.addScene("ErrorFunctionParam", value).addScene(
								"May be missing", ")");
			}
			beforStr = value.substring(0, offset + 1);
			tmpStr = value.substring(offset + 1);

		}
		String alignstr = "l";
		tmpStr = tmpStr.toLowerCase();
		// Alignment is found by searching the lowercased suffix for l, then r, then c anywhere in
		// it, and defaults to l.
		if (tmpStr.indexOf("l") >= 0) {
			alignstr = "l";
		} else if (tmpStr.indexOf("r") >= 0) {
			alignstr = "r";
		} else if (tmpStr.indexOf("c") >= 0) {
			alignstr = "c";
		}
		// scale
		offset = tmpStr.indexOf(":" + alignstr + ":");
		// Scale is the text between :align: and the last '}'. In :8:r:0} the marker :r: sits at 2,
		// so the text from 5 to 6 is 0 and scale becomes 0.0.
		int rp = tmpStr.lastIndexOf("}");
		if (offset >= 0) {
			try {
				String tp = tmpStr.substring(offset + 3, rp);
				scale = Float.valueOf(tp.trim());

			} catch (Exception e) {
				throw new ReportException(
						"SYS_REPORT_REFENCEDATA_SCALE_DEFINE_ERROR", e)
						.addScene("ErrorParam", value).addScene("scale should be",
								"number");
			}

		}

		// 过滤空与异常
		String wstr = "";
		// Width is the text between the first two ':' or, when there is only one, the text up to
		// the last character; if it does not parse, the reference width passed in is kept.
		offset = tmpStr.indexOf(":");
		if (offset >= 0) {
			tmpStr = tmpStr.substring(offset + 1);
			offset = tmpStr.indexOf(":");
			if (offset > 0) {
				wstr = tmpStr.substring(0, offset).trim();
			} else {
				wstr = tmpStr.substring(0, tmpStr.length() - 1).trim();
			}
		}

		try {
			width = Integer.valueOf(wstr);
		} catch (Exception e) {
		}

		// A scale of 2.0 equals the NodeInfo default, so it is left out of the rebuilt suffix. A
		// parameter value ending in {amt:8:r:0} comes out ending in {amt:8:r:0.0}, with the parsed
		// width 8 replacing the reference width.
		if (scale == 2.0f) {
			rtuStr = beforStr + ":" + width + ":" + alignstr + "}";
			return rtuStr;
		} else {
			rtuStr = beforStr + ":" + width + ":" + alignstr + ":" + scale
					+ "}";
			return rtuStr;
		}
	}

}
