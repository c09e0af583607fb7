/*
 * Template control line: from its text it reads the tag characters for parameters, functions and
 * reference data. When a tag name is absent it falls back to $, @ and #. The line only carries
 * this configuration; asking it to render or report a width throws.
 */
package com.wk.report.impl;

import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;

/**
 * 模板控制行<br>
 */
public class ControlLine extends TemplateLineBase {
    private final char ptag; //+: 报表参数和普通参数的口令
    private final char ftag; //+: 报表函数和普通函数的口令
    private final char rtag; //+: 参考数据的口令
    protected final Log log = LogFactory.getLog(); 
    
    public ControlLine(String fileName,String lineStr) {
        super(fileName, lineStr,null);
        // The tags are read in the constructor because the fields are final.
        ptag  = this.getTag("ptag",'$');
        ftag  = this.getTag("ftag",'@');
        rtag  = this.getTag("rtag",'#');
        this.init();
    }
    
    protected void init() {
    }
    
    public String toString() {
        return new StringBuilder("ptag=").append(ptag).append(", ftag=").append(ftag).append(", rtag=").append(rtag).toString();
    }
    
    public char getParamTag() {
        return ptag;
    }

    public char getFunctionTag() {
        return ftag;
    }

    public char getReferenceTag() {
        return rtag;
    }
    
    /**
     * The second parameter is the default tag, not the field of the same name. The method finds
     * name in the text, skips following spaces and colons, and takes the next character; for
     * example, "ptag: %" yields '%'. If only spaces or colons follow, the default is returned.
     */
    private char getTag(String name,char rtag) {
        int pos = lineStr.indexOf(name);
        if (pos>=0) {
            char tag = 0;
            pos += name.length();
            while(tag == 0 && pos < lineChars.length) {
                char mytag = lineChars[pos++];
                if (mytag != ' ' && mytag != ':') {
                    tag = mytag;
                }
            }
            return tag == 0 ? rtag : tag;
        }else {
            log.info("Template [{}] in CC not define [{}] using default tag[{}]",fileName,name,rtag);
            return rtag;
        }
    }

    public String toFileLine(TemplatePageContext context,ServiceData sd,ServiceData isd) {
        throw new ReportException("SYS_REPORT_CC_UNREACHABLE");
    }
    
    public int getWidth() {
        throw new ReportException("SYS_REPORT_CC_UNREACHABLE");
    }

}
