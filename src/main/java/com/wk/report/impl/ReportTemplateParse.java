/*
 * Loads a report template from the directory named by the report.template.dir system property and
 * builds a ReportTemplate from it. Lines of an optional basetemplate.tpt are buffered ahead of the
 * requested file's lines. Three passes then run over that one list, each choosing lines by a
 * case-insensitive two-character tag. CC lines are read first so the shared ControlInfo holds the
 * tag characters, then RD lines feed reference data into it, then the remaining kinds are built
 * with that state. Finally rt.init() runs on the filled template.
 */
package com.wk.report.impl;

import com.wk.lang.Handler;
import com.wk.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportTemplateParse
{
    /**
     * Read once when the class loads, so setting the property later has no effect on parsing.
     */
    private static final String REPORT_DIR = System.getProperty("report.template.dir");
    
    private static final String BASE_TEMPLATE_FNAME = "basetemplate.tpt";
    
    public static ReportTemplate parseTemplateFile(String templateFileName)
    {
        // An empty or missing directory fails fast with a ReportException whose scene shows the
        // expected -D option.
        if (REPORT_DIR == null || REPORT_DIR.equals(""))
            throw new ReportException("SYS_REPORT_NOT_SET_SYSTEM_PARAM_REPORT_TEMPLATE_DIR").addScene(
                    "should set param in java command like as",
                    "java -Dreport.template.dir=/config/report");
        if (templateFileName == null || templateFileName.equals(""))
            throw new ReportException("SYS_REPORT_TEMPLATE_FILENAME_NULL").addScene(
                    "should appoint tempalte filename",
                    "xxx.tpt");
        
        // lines of the optional base template come first, then the requested template
        final List<String> fileList = new ArrayList<String>();
        
        File file = new File(REPORT_DIR+ "/" + BASE_TEMPLATE_FNAME);
        // The base template is optional: a missing path or a directory is skipped silently, unlike
        // the requested template below.
        if (file.exists() && file.isFile())
        {
            FileUtil.eachLine(file, new Handler<String>()
            {
                @Override
                public Handler.State handle(String line)
                {
                    fileList.add(line);
                    return CONTINUE;
                }

            });
        }
        
        // The parameter is replaced by the full path, so the template and every line built below
        // carry the directory-qualified name.
        templateFileName = REPORT_DIR + "/" + templateFileName;
        file = new File(templateFileName);
        // Only existence is checked here, so a directory with this name gets past the check and
        // reaches FileUtil.eachLine.
        if (!file.exists())
            throw new ReportException("SYS_REPORT_TEMPLATE_FILE_NOT_FOUND").addScene(
                    "filename",
                    file.getPath());
        
        FileUtil.eachLine(file, new Handler<String>()
        {
            @Override
            public Handler.State handle(String line)
            {
                fileList.add(line);
                return CONTINUE;
            }

        });
        // begin template
        ReportTemplate rt = new ReportTemplate(templateFileName);
        // first add controlLine
        ControlInfo cinfo = new ControlInfo();
        // Each CC line overwrites the tags in cinfo, and base lines come first, so a CC line in
        // the requested template overrides one from the base.
        for (String line : fileList)
        {
            addControl2Template(rt, cinfo, line);
        }
        // second add renfrenceLine
        for (String line : fileList)
        {
            // Runs after every CC line is known, so reference data is stored in a ControlInfo
            // whose tags are already final.
            addReference2Template(rt, cinfo, line);
        }
        // third add other line
        for (String line : fileList)
        {
            // Lines whose tag matches none of the known kinds are dropped in this pass, as in the
            // other two.
            add2Template(rt, cinfo, line);
        }
        rt.init();
        return rt;
    }
    
    /**
     * Adds RD lines. Like the other passes, it skips every line shorter than two characters.
     */
    private static void addReference2Template(ReportTemplate rt, ControlInfo cinfo, String line)
    {
        if (line == null || line.length() < 2)
            return;
        // Upper-casing makes tags case-insensitive, e.g. "rd" and "Rd" both count as RD.
        String lineStr = line.substring(0, 2).toUpperCase();
        String lineEnd = line.substring(2);
        if (lineStr.equals("RD"))
        {
            cinfo.putReferenceDataStr(lineEnd);
            // Unlike most line kinds, ReferenceDataLine gets the whole line, tag included, while
            // cinfo only gets the text after the tag.
            ReferenceDataLine rd = new ReferenceDataLine(rt.fileName, line);
            rt.addRenfrenceDataLine(rd);
        }
    }
    
    /**
     * ControlLine is given the whole line, tag included, and the parameter, function and reference
     * tags it reports are copied into cinfo for later passes.
     */
    private static void addControl2Template(ReportTemplate rt, ControlInfo cinfo, String line)
    {
        if (line == null || line.length() < 2)
            return;
        String lineStr = line.substring(0, 2).toUpperCase();
        if (lineStr.equals("CC"))
        {
            ControlLine cc = new ControlLine(rt.fileName, line);
            rt.addControlLine(cc);
            cinfo.pchar = cc.getParamTag();
            cinfo.fchar = cc.getFunctionTag();
            cinfo.rchar = cc.getReferenceTag();
        }
    }
    
    /**
     * Each known tag builds its line object from the text after the first two characters together
     * with the shared cinfo, so these constructors see the tags set by the CC pass.
     */
    private static void add2Template(ReportTemplate rt, ControlInfo cinfo, String line)
    {
        if (line == null || line.length() < 2)
            return;
        String lineStr = line.substring(0, 2).toUpperCase();
        String lineEnd = line.substring(2);
        if (lineStr.equals("TS"))
        {
            TableStartLine ts = new TableStartLine(rt.fileName, lineEnd, cinfo);
            rt.addTableStartLine(ts);
        }
        else if (lineStr.equals("TH"))
        {
            TableHeadLine th = new TableHeadLine(rt.fileName, lineEnd, cinfo);
            rt.addTableHeadLine(th);
        }
        else if (lineStr.equals("TD"))
        {
            TableDetailLine td = new TableDetailLine(rt.fileName, lineEnd, cinfo);
            rt.addTableDetailLine(td);
        }
        else if (lineStr.equals("TE"))
        {
            TableEndLine te = new TableEndLine(rt.fileName, lineEnd, cinfo);
            rt.addTableEndLine(te);
        }
        else if (lineStr.equals("TB"))
        {
            TableBottomLine tb = new TableBottomLine(rt.fileName, lineEnd, cinfo);
            rt.addTableBottomLine(tb);
        }
        else if(lineStr.equals("GP"))
        {
            GroupLine gp = new GroupLine(rt.fileName, lineEnd, cinfo);
            rt.addGroupLine(gp);
        }
        else if (lineStr.equals("PS"))
        {
            PageStartLine ps = new PageStartLine(rt.fileName, lineEnd, cinfo);
            rt.addPageStartLine(ps);
        }
        else if (lineStr.equals("PE"))
        {
            PageEndLine pe = new PageEndLine(rt.fileName, lineEnd, cinfo);
            rt.addPageEndLine(pe);
        }
        else if (lineStr.equals("OP"))
        {
            OutPutPathLine op = new OutPutPathLine(rt.fileName, lineEnd, cinfo);
            rt.setOutPutPathLine(op);
        }
        else if (lineStr.equals("IP"))
        {
            ImportLine ip = new ImportLine(rt.fileName, lineEnd, cinfo);
            rt.addImportLine(ip);
        }
    }
    
    /**
     * Parses a file named template.rpt from the configured directory, so it only works when
     * report.template.dir is set.
     */
    public static void main(String[] args)
    {
        new ReportTemplateParse();
        parseTemplateFile("template.rpt");
    }
}
