/*
 * Holds the marker characters for parameters, functions and reference data, plus a map of
 * reference-data definitions. putReferenceDataStr parses one key=value definition and accepts only
 * values written as a parameter or function expression; getReferenceData returns the stored
 * expression text unexpanded.
 */
package com.wk.report.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 控制信息<br>
 * 包含参考值等辅助信息<br>
 */
public class ControlInfo { //+:参考数据等
    protected char pchar = '$'; //+：普通参数或报表参数的标识符，默认为$
    protected char fchar = '@'; //+：函数参数的标识符，默认为@
    protected char rchar = '#'; //+：参考数据的标识符，默认为#
    private Map<String,String> rdatas = new HashMap<String,String>(); //+：参考值
    
    public void putReferenceDataStr(String rdline) { //+：例如#sex=${reportInfo.reportName}
        int offset = 0;
        offset = rdline.indexOf("=");
        // Lines with no '=', or starting with '=', are ignored without error.
        if (offset>0) {
            String key = rdline.substring(0,offset).trim(); 
            String value = rdline.substring(offset+1).trim();
            // The length check keeps charAt(1) in range. For example, "#sex = ${sex}" stores key
            // "#sex" with value "${sex}", while "#sex = male" throws.
            if (value.length()>1 && (value.charAt(0)==this.pchar || value.charAt(0)==this.fchar) && value.charAt(1)=='{' && value.endsWith("}")) {
                rdatas.put(key,value);
            }else {
                throw new ReportException("SYS_REPORT_RD_DEFINE_ERROR").addScene("key", key).addScene("value", value)
                                            .addScene("pchar", pchar).addScene("fchar", fchar).addScene("May be value should be define like as", "${age}");
            }
        }
    }
    
    public String getReferenceData(String key) {
        return rdatas.get(key);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(256);
        sb.append("pchar:").append(pchar).append("\n");
        sb.append("fchar:").append(fchar).append("\n");
        sb.append("rchar:").append(rchar).append("\n");
        Iterator<Entry<String, String>> it = rdatas.entrySet().iterator();
        while(it.hasNext()) {
            Entry<String, String> ent = it.next();
            sb.append(ent.getKey()).append("\t= ").append(ent.getValue()).append("\n");
        }
        return sb.toString();
    }
    
    public static void main(String args[]) {
        System.out.println("Hello World.");
    }
}
