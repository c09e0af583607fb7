/*
 * Holds the page layout settings of a report: page size, margins, column and row counts,
 * orientation and paging flags, an optional cut line and a list of imports. Setters store values
 * and getters return them, and the defaults below apply until a setter is called.
 */
package com.wk.report.impl;

import com.wk.util.StringUtil;

/**
 * 模版基础信息
 */
public class ReportInfo {
    
	//打印码信息
	private int pageWidth = 0;
	private int pageHeight = 0;
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	/**
	 * Without a setter call, a page has one column and 20 rows.
	 */
	private int colNums = 1;
	private int rowNums = 20;

	private boolean transverseByPage = false;
	private boolean splitPageByGroup=false;//是否按每组分页
	private boolean transverse = false;//横向打印
	/**
	 * endAppendBlank starts true, while every other flag starts false.
	 */
	private boolean endAppendBlank=true;
	private boolean cutLine=false;
	/**
	 * The default cut-line text is kept but inactive: cutLine stays false until setCutLineStr is
	 * called, which is the only way to turn it on.
	 */
	private String cutLineStr="------------剪---切-----线-----------";
	/**
	 * imports is null until the first addImport call; it is passed to StringUtil.addString, and
	 * the result replaces it.
	 */
	private String[] imports;
	public void setEndAppendBlank(boolean endAppendBlank) {
		this.endAppendBlank = endAppendBlank;
	}

	public boolean isEndAppendBlank() {
		return endAppendBlank;
	}
	
	public void setTransverseByPage(boolean transverseByPage) {
		this.transverseByPage = transverseByPage;
	}

	public boolean isTransverseByPage() {
		return transverseByPage;
	}
	
	
	public void setSplitPageByGroup(boolean splitPageByGroup) {
		this.splitPageByGroup = splitPageByGroup;
	}

	public boolean isSplitPageByGroup() {
		return splitPageByGroup;
	}

    public void setTransverse(boolean transverse) {
		this.transverse = transverse;
	}
	
	public boolean isTransverse() {
		return transverse;
	}
	
	/**
	 * Setting the text always enables the cut line, whatever text is passed.
	 */
	public void setCutLineStr(String cutLineStr) {

		this.cutLineStr = cutLineStr;
		this.cutLine=true;
	}
	
	public boolean isCutLine() {
		return cutLine;

	}
 
    public String getCutLineStr() {
    	return this.cutLineStr;
    }
	
	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}
	
	public int getColNums() {
		return colNums;
	}

	public void setColNums(int colNums) {
		this.colNums = colNums;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public int getRowNums() {
		return rowNums;
	}

	public void setRowNums(int rowNums) {
		this.rowNums = rowNums;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
	
	
	public void addImport(String imp){
		this.imports=StringUtil.addString(imports, imp);
	}
	
	/**
	 * Records the package name of the class rather than its full name.
	 */
	public void addImport(Class cls){
		
		this.imports=StringUtil.addString(imports,StringUtil.getPackageName(cls));
	}
	
	public String[] getImports() {
		return imports;
	}
	

}
