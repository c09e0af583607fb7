/*
 * Maps report function names (total, sum, group, pagesum) case-insensitively to handlers that read
 * their value from the TemplatePageContext. get dispatches on the function node's name,
 * hasFunction tests whether a name is known, and getFieldType gives the type each function
 * produces. The name table is static and filled once when the class loads.
 */
package com.wk.report.impl;

import com.wk.sdo.FieldType;

import java.util.HashMap;
import java.util.Map;

/**
 * 内置函数
 */
public class ContextFunction {

    private static Map<String,IGet> params = new HashMap<String,IGet>();
    static {
        params.put("total", new TotalFunction());
        params.put("sum", new SumFunction());
        params.put("group", new GroupFunction());
        params.put("pagesum", new PageSumFunction());
    }
    
    public static String get(TemplatePageContext context,FunctionTemplateNode fnode) {
        // Lookup uses the lowercased name, so "SUM" and "sum" reach the same handler.
        return params.get(fnode.name.toLowerCase()).get(context, fnode);
    }
    
    public static boolean hasFunction(String key) {
        return params.containsKey(key.toLowerCase());
    }
    
    /**
     * group produces a string; total, sum and pagesum produce bigdecimal; any other name throws.
     */
    public static FieldType getFieldType(String key) {
        if (key.toLowerCase().equals("total")) {
            return FieldType.getFieldType("bigdecimal");
        }else if (key.toLowerCase().equals("group")) {
            return FieldType.getFieldType("string");
        }else if (key.toLowerCase().equals("sum")) {
            return FieldType.getFieldType("bigdecimal");
        }else if (key.toLowerCase().equals("pagesum")) {
            return FieldType.getFieldType("bigdecimal");
        }else {
            throw new ReportException("SYS_REPORT_UNDEFINE_FUNCTION").addScene("name", key);
        }
    }
    
    interface IGet{
        public String get(TemplatePageContext context,FunctionTemplateNode fnode);
    }
    
    static class TotalFunction implements IGet {
        public String get(TemplatePageContext context,FunctionTemplateNode fnode) {
            // total, sum and pagesum take the first parameter's name as the column to read. group
            // ignores its parameters and returns the display name last set on the context.
            return context.getColTotal(fnode.getParams().get(0).name);
        }
    }
    
    static class GroupFunction implements IGet {
        public String get(TemplatePageContext context,FunctionTemplateNode fnode) {
            return context.getGpColName();
        }
    }
    
    static class SumFunction implements IGet {
        public String get(TemplatePageContext context,FunctionTemplateNode fnode) {
            return context.getGpSum(fnode.getParams().get(0).name);
        }
    }
    
    static class PageSumFunction implements IGet {
        public String get(TemplatePageContext context,FunctionTemplateNode fnode) {
            return context.getPageSum(fnode.getParams().get(0).name);
        }
    }
    
}
