/*
 * Resolves the built-in context parameters _pagenum and _rownum, case-insensitively, to text read
 * from the TemplatePageContext. It also reports the field type of each, which is long for both,
 * and throws for unknown names. The lookup table is static and filled once.
 */
package com.wk.report.impl;

import com.wk.sdo.FieldType;

import java.util.HashMap;
import java.util.Map;

/**
 * 内置参数
 */
public class ContextParamer {

    private static Map<String,IGet> params = new HashMap<String,IGet>();
    
    static {
        params.put("_pagenum", new ContxtPageNum());
        params.put("_rownum", new ContxtRowNum());
    }
    
    public static String get(String key,TemplatePageContext context) {
        // The key is lowercased, so "_PageNum" matches "_pagenum".
        return params.get(key.toLowerCase()).get(context);
    }
    
    public static boolean hasParamer(String key) {
        return params.containsKey(key.toLowerCase());
    }
    
    public static FieldType getFieldType(String key) {
        if (key.toLowerCase().equals("_pagenum")) {
            return FieldType.getFieldType("long");
        }else if (key.toLowerCase().equals("_rownum")) {
            return FieldType.getFieldType("long");
        }else {
            throw new ReportException("SYS_REPORT_UNDEFINE_CONTEXT_PARAM").addScene("name", key);
        }
    }
    
    interface IGet{
        public String get(TemplatePageContext context);
    }
    
    static class ContxtPageNum implements IGet {
        public String get(TemplatePageContext context) {
            return String.valueOf(context.getCurrPageNum());
        }
    }
    
    static class ContxtRowNum implements IGet {
        public String get(TemplatePageContext context) {
            return String.valueOf(context.getRowNum());
        }
    }
}
