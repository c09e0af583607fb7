/*
 * Template node for a function call: setName looks the name up in ContextFunction first, then
 * InnerFunction, takes that table's field type, and rejects any other name. toLine runs the
 * matching function and pads its result through FormatParam with this node's width, align and
 * field type. Parameters are child nodes kept in order.
 */
package com.wk.report.impl;

import com.wk.sdo.ServiceData;

import java.util.ArrayList;
import java.util.List;

/**
 * function FX([&<br>
 * 		substr(iac640nt,1,111)<br>
 * 		,<br>
 * 		substr(iac640nt,1,2)YS income&<br>
 * 	,"　,")<br>
 */
public class FunctionTemplateNode extends TemplateNodeBase {

	private List<TemplateNodeBase> params = new ArrayList<TemplateNodeBase>();

	private boolean isInnerFun = false;
	private boolean isContextFun = false;

	public FunctionTemplateNode(String name,int width, int align) {
		this.setName(name);
		this.width = width;
		this.align = align;
		this.type = TemplateNodeType.FUNCTION;
	}

	/**
	 * Both flags stay false until setName is called, so toLine throws before then.
	 */
	public FunctionTemplateNode() {
		this.type = TemplateNodeType.FUNCTION;
	}

	public List<TemplateNodeBase> getParams() {
		return params;
	}

	public void addTemplateNode(TemplateNodeBase node) {
		this.params.add(node);
	}
	
	public void setName(String name){
		this.name=name;
		// ContextFunction wins when both tables have the name.
		if(ContextFunction.hasFunction(name)){
			this.setFieldType(ContextFunction.getFieldType(name));
			this.isContextFun=true;
		}else if(InnerFunction.hasFunction(name)){
			this.setFieldType(InnerFunction.getFieldType(name));
			this.isInnerFun = true;
		}else{
			throw new ReportException("SYS_REPORT_FUNCTION_NOT_EXITS")
					.addScene("Function Name", name);
		}
	}

	public String toLine(TemplatePageContext context,ServiceData insd,ServiceData itsd){		
		if(this.isContextFun){
			return FormatParam.format(this,ContextFunction.get(context,this));
		}

		if(this.isInnerFun){
			return FormatParam.format(this,InnerFunction.get(this,context,insd,itsd));
		}
		throw new ReportException("SYS_REPORT_FUNCTION_NOT_EXITS")
				.addScene("Function Name", name);
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("FunctionNode").append("\t").append("[ name:").append(name)
				.append(",\twidth:").append(width)
				.append(",\talign:").append(align)
				.append(" ]");
		// Lists each parameter's own toString under this node's name.
		for (TemplateNodeBase t : params) {
			s.append("\n\tparent:").append(name).append(" ").append(
					t.toString());
		}
		return s.toString();
	}
	
	/* 
	 * 函数必须指定返回值的长度，长度小于0时报错
	 * @see com.wk.report.impl.TemplateNodeBase#getWidth()
	 */
	public int getWidth(){
		if(width<0){
			throw new ReportException("SYS_REPORT_WIDTH_DEFINE_ERROR")
				.addScene("outerParams", name)
				.addScene("width", width);
		}
		return width;
	}

	/**
	 * Example: f with parameters a and g(b) renders as "f(ag(b))"; parameters are joined with no
	 * separator.
	 */
	public String toTemplateString(){
		StringBuffer sb = new StringBuffer(name);
		sb.append("(");
		for (TemplateNodeBase node : params) {
			if(node.isFunctionNode()){
				sb.append(((FunctionTemplateNode)node).toTemplateString());
			}else{
				sb.append(node.name);
			}
		}
		sb.append(")");
		return sb.toString();
	}

}
