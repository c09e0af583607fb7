/*
 * Default IGroup: a row starts a new group when its column's string value differs from the
 * previous row's. The subtotal label is the previous row's value, indented one spaceTab per
 * nesting level and followed by " 小计:".
 */
package com.wk.report.impl;

import com.wk.report.IGroup;
import com.wk.sdo.ServiceData;

/**
 * 默认分组实现<br>
 */
public class DefaultIGroupImpl implements IGroup { 
    
    final static private String spaceTab = "        ";
    
    public boolean isNewGroup(String colName,ServiceData lastRow,ServiceData currRow) {
        if (lastRow.getString(colName).equals(currRow.getString(colName))) {
            return false;
        }else {
            return true;
        }
    }
    
    /**
     * For example, index 1 with value "A" gives eight spaces, then "A 小计:".
     */
    public String getGroupDisplayName(int index,String colName,ServiceData lastRow) {
        StringBuffer sb = new StringBuffer("");
        for(int i=0;i<index;i++) {
            sb.append(spaceTab);
        }
        sb.append(lastRow.getString(colName));
        sb.append(" 小计:");
        return sb.toString();
    }
}
