/*
 * Drives group subtotals. For each group column named in the template's group function, it keeps a
 * ContextColumn of totals and compares each new row with the previous one through IGroup. When a
 * level changes, it writes subtotal lines for that level and every deeper one. In the gpFirst
 * layout, blank placeholder lines are written ahead of each group and later overwritten with
 * subtotals at recorded positions; otherwise subtotals are written after the group, deepest level
 * first. The constructor takes the first row, addRowAndOutPut takes each later row, and
 * doWithLastRow closes the groups still open.
 */
package com.wk.report.impl;

import com.wk.report.IGroup;
import com.wk.sdo.ServiceData;

import java.util.List;

/**
 * 内置函数group
 */
public class ContextGroup {
    private ReportTemplate template;
    private int paramNums; //参数个数
    private int gpsize = 0;//一个分组加统计占用的行数
    private int gpPositions[];//在报表中的位置
    private ServiceData lastRow;
    private String paramNames[];
    private ContextColumn columns[];
    private TemplatePageContext pageContext;
    private IGroup igroup;
    private boolean isGpFirst = false;
    /**
     * Shared empty row used for placeholder lines and as the final row fed in by doWithLastRow.
     */
    private static ServiceData blankData = new ServiceData(); 
    /**
     * Cleared by doWithLastRow so that no fresh placeholders are appended after the last groups
     * close.
     */
    private boolean isNotLastRow = true;
    
    public ContextGroup(TemplatePageContext pageContext,ReportTemplate template,ServiceData itsd,IGroup igroup) {
        this.pageContext = pageContext;
        this.template = template;
        this.lastRow = itsd;
        this.igroup = igroup;
        // Without a group function, paramNums stays 0 and every per-level loop in this class does
        // nothing.
        if (template.getGPFunctionNode()!=null ) {
            List<TemplateNodeBase> paramNodes = template.getGPFunctionNode().getParams();
            this.paramNums = paramNodes.size();
            paramNames = new String[paramNums];
            columns = new ContextColumn[paramNums];
            for(int i=0; i< paramNums; i++) {
                paramNames[i] = paramNodes.get(i).name;
                // Each level gets its own totals, seeded with the first row.
                columns[i] = new ContextColumn(itsd);
            }
            gpsize = template.gpLines.size();
            gpPositions = new int[paramNums];
            isGpFirst = template.gpFirst;
            if (isGpFirst) {
                // In the gpFirst layout, placeholders for every level are reserved before the
                // first data row is written.
                appendGroupBlanks(0);
            }
        }
    }
    
    private void appendGroupBlanks(int start) {
        if(isGpFirst && pageContext.reportInfo.isSplitPageByGroup() && pageContext.writeTDInPage && start == 0) { //+:先写出TD
            pageContext.toTBLine();
            if (pageContext.isDataNotEnd()) { //+:当前行不是最后一行数据才能输出空行占位
                pageContext.appendBlank();
            }
        }
        for(int i=start; i< paramNums; i++) {
            this.gpPositions[i] = appendOneGroupBlank();
        }
    }
    
    /**
     * Writes gpsize blank lines and returns the row number reported for the first one. For
     * example, with gpsize 2 and the first blank at 40, replaceGpLine later fills rows 40 and 41.
     */
    private int appendOneGroupBlank() {
        int rowNum = 0;
        int line = 0;
        for(int i=0; i< gpsize; i++) {
            line = pageContext.writeGPLine(TemplatePageContext.blankLine, blankData);
            if (i==0) {
                rowNum = line;
            }
        }
        return rowNum;
    }
    
    /**
     * Levels are checked outermost first. The first level that differs triggers writeGP for itself
     * and all deeper levels, which are then not compared again. For example, with levels dept and
     * team where only team changes, writeGP(1) runs, the team totals restart from the new row, and
     * dept keeps accumulating. writeGP runs before cleanSum, so the subtotals printed hold the
     * finished group's totals.
     */
    public boolean addRowAndOutPut(ServiceData newRow) {
        boolean newGroup = false;
        for(int i=0;i<paramNums;i++) {
            if (newGroup==false && isNewGroup(paramNames[i],lastRow,newRow)) {
                newGroup = true;
                writeGP(i,newRow);
            }
            if (newGroup) {
                columns[i].cleanSum();
                columns[i].cleanNo();
            }
            columns[i].add(newRow);
        }
        // lastRow is updated only after writing, so display names come from the group that just
        // ended.
        lastRow = newRow;
        return newGroup;
    }
    
    /**
     * Feeds the empty row so that, where IGroup sees it as a change, the groups still open are
     * written; the flag is cleared first so no new placeholders follow.
     */
    public void doWithLastRow() {
        this.isNotLastRow = false;
        addRowAndOutPut(blankData);
    }
    
    /**
     * In the gpFirst layout, this fills the placeholders from level start inward, then reserves
     * new ones for the groups now starting. Otherwise it writes lines from the deepest level
     * outward, so an inner subtotal precedes its outer one.
     */
    private void writeGP(int start,ServiceData newRow) {
        if (isGpFirst) {
            for(int i=start;i<paramNums; i++) {
                replaceGpLine(i,newRow);
            }
            if (isNotLastRow) {
                appendGroupBlanks(start);
            }
        }else { 
            for(int i=paramNums-1;i>=start;i--) {
                writeGpLine(i,newRow);
            }
            if (pageContext.reportInfo.isSplitPageByGroup() && pageContext.leftLines.size() == 0 && start == 0) { //+:先写出TD
                pageContext.toTBLine();
                if (pageContext.isDataNotEnd()) { //+:当前行不是最后一行数据才能输出空行占位
                    pageContext.appendBlank();
                }
            }
        }
    }
    
    /**
     * The group name and totals are set on the page context first, so that group and sum functions
     * in gpLines read this level.
     */
    private void replaceGpLine(int index,ServiceData newRow) {
        pageContext.setGpColName(getGroupDisplayName(index));
        pageContext.setGpColumn(columns[index]);
        for(int i=0;i< gpsize;i++) {
            // Offsets 0..gpsize-1 from the position recorded when this level's placeholders were
            // written.
            int rowNum = gpPositions[index]+i;
            pageContext.replaceGpLine(rowNum,template.gpLines.get(i),newRow);
        }
    }

    
    private void writeGpLine(int index,ServiceData newRow) {
        pageContext.setGpColName(getGroupDisplayName(index));
        pageContext.setGpColumn(columns[index]);
        for(TemplateLineBase gpline : template.gpLines) {
            pageContext.writeGPLine(gpline,newRow);
        }
    }
    
    private boolean isNewGroup(String colName,ServiceData lastRow,ServiceData currRow) {
        return igroup.isNewGroup(colName,lastRow,currRow);
    }
    
    /**
     * Uses lastRow, so the label shows the value of the group being closed.
     */
    private String getGroupDisplayName(int index) {
        return igroup.getGroupDisplayName(index, paramNames[index], lastRow);
    }
    
    @SuppressWarnings("unused")
    private int getParamOrder(String pName) {
        for(int i=0;i<this.paramNums;i++) {
            if (paramNames[i].equals(pName)) {
                return i;
            }
        }
        return -1;
    }
}
