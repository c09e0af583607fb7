/*
 * Collects the parsed lines of one report template. Each typed add method puts its line into a
 * per-kind list and into templateLines in call order, counts it and widens maxWidth. Control and
 * reference-data lines go only into templateLines. The order of add calls matters, because teFirst
 * and gpFirst record whether table-end or group lines arrived before any detail line. init must
 * run after every line has been added so it can find the group function, and toString lists all
 * lines with the template width.
 */
package com.wk.report.impl;

import com.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportTemplate {
	protected static final String lineSeparator = System.getProperty("line.separator");
	protected String fileName;
	protected int maxWidth = 0;
	protected boolean gpFirst = false;
	protected boolean teFirst = false;
	/**
	 * Only lines added through the typed adders are counted; control and reference-data lines are
	 * not.
	 */
	protected int templateCount = 0;//有效模版行总数
	private  List<TemplateLineBase> templateLines = new ArrayList<TemplateLineBase>();//包括模版的所有行
	public  List<TemplateLineBase> psLines = new ArrayList<TemplateLineBase>();//每页头行
	public  List<TemplateLineBase> peLines = new ArrayList<TemplateLineBase>();//每页尾行
	public  List<TemplateLineBase> tsLines = new ArrayList<TemplateLineBase>();//表格开始行
	public  List<TemplateLineBase> thLines = new ArrayList<TemplateLineBase>();//表头
	public  List<TemplateLineBase> tdLines = new ArrayList<TemplateLineBase>();//表格行
	public  List<TemplateLineBase> teLines = new ArrayList<TemplateLineBase>();//表尾
	public  List<TemplateLineBase> tbLines = new ArrayList<TemplateLineBase>();//报表底部
	public  List<TemplateLineBase> gpLines = new ArrayList<TemplateLineBase>();//分组行

	public OutPutPathLine op = null;//输出路径
	private FunctionTemplateNode fnode=null;//分组函数节点
	private String[] imports;
    public FunctionTemplateNode getGPFunctionNode(){
    	return this.fnode;
    }
	public ReportTemplate(String fileName) {
		this.fileName = fileName;
	}

	protected void addControlLine(ControlLine line) {
		templateLines.add(line);
	}
    /**
     * Control and reference-data lines skip addTemplateLine, so getWidth is never called on them
     * here; ReferenceDataLine.getWidth throws.
     */
    protected void addRenfrenceDataLine(ReferenceDataLine line){
    	templateLines.add(line);
    }
	protected void addTableStartLine(TableStartLine ts){
		templateCount++;
		tsLines.add(ts);
		addTemplateLine(ts);
	}
	protected void addTableHeadLine(TableHeadLine th){
		templateCount++;
		thLines.add(th);
		addTemplateLine(th);
	}
	
	protected void addTableDetailLine(TableDetailLine td) {

		templateCount++;
		tdLines.add(td);
		addTemplateLine(td);
	}
	protected void addTableEndLine(TableEndLine te) {
		templateCount++;
		teLines.add(te);
		// teFirst is set when a table-end line arrives before any detail line has been added.
		if (tdLines.size()==0){
			teFirst=true;
		}
		addTemplateLine(te);

	}
	protected void addTableBottomLine(TableBottomLine tb) {
		templateCount++;
		tbLines.add(tb);
		addTemplateLine(tb);
	}
	

	protected void addGroupLine(GroupLine gp) {//分组行
		templateCount++;
		gpLines.add(gp);
		if (tdLines.size()==0){
			gpFirst=true;
		}
		addTemplateLine(gp);

	}
	protected void addPageStartLine(PageStartLine ps){
		templateCount++;
		psLines.add(ps);
		addTemplateLine(ps);
		
	}
	protected void addPageEndLine(PageEndLine pe){
		templateCount++;		
		peLines.add(pe);
		addTemplateLine(pe);
	}
	/**
	 * A null line text is ignored; otherwise the trimmed text is appended to imports, which stays
	 * null until the first import.
	 */
	protected void addImportLine(ImportLine ip){
		String impstr=ip.lineStr;
		if (impstr==null){
			return;
		}
		impstr=impstr.trim();		
		imports=StringUtil.addString(imports, impstr);		
	}

	protected String[] getImports(){
		return imports;
	}

	protected void setOutPutPathLine(OutPutPathLine op){
		this.op=op;
	}

	
	/**
	 * maxWidth holds the widest line seen so far.
	 */
	private void addTemplateLine(TemplateLineBase line) {
		templateLines.add(line);
		int width = line.getWidth();
		if (width > maxWidth)
			maxWidth = width;
	}

	/**
	 * Searches the nodes of every group line for a function named group, matching the name
	 * case-insensitively; if several match, the last one found is kept. If group lines exist but
	 * none contains it, an exception is thrown.
	 */
	protected void init() {
		if (gpLines.size()>0){
			for(TemplateLineBase line:gpLines){
				List<TemplateNodeBase> list=line.lineNode.getNodes();
				for(TemplateNodeBase node:list){
					if (node.type== TemplateNodeType.FUNCTION&&node.name.equalsIgnoreCase("group")){
					   this.fnode=(FunctionTemplateNode)node;
					}
				}
			}
			if (fnode==null){
				throw new ReportException("SYS_REPORT_GROUP_DEFINE_MISSING_GROUP_FUNCTION");
			}
		}
		

	}

@Override
public String toString() {
		
		StringBuffer sb = new StringBuffer(1024);
		sb.append("template width:").append(maxWidth).append(lineSeparator);
		for (int i = 0; i < templateLines.size(); i++)
			sb.append(templateLines.get(i).toTemplateString()).append(lineSeparator);
		return sb.toString();
	}


}
