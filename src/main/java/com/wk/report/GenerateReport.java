/*
 * Renders a template report through TemplatePageContext into an IReportOutPut, then, for file
 * output, reshapes the text so that several report pages sit side by side. The constructor fills
 * in a default for a null group rule, output or parameters, and renders every pending page at once
 * through init. addData2Report hands the context more records and renders again. toReport finishes
 * the output; when the report has more than one column and is not already transverse, it rewrites
 * the file in place, either page by page or by splitting it into per-column temp files and joining
 * them row by row. Failures surface as ReportException carrying the template name.
 */
package com.wk.report;

import com.wk.lang.EIterable;
import com.wk.report.impl.DefaultIGroupImpl;
import com.wk.report.impl.FileReportOutPut;
import com.wk.report.impl.ReportException;
import com.wk.report.impl.ReportInfo;
import com.wk.report.impl.TemplatePageContext;
import com.wk.sdo.ServiceData;
import com.wk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenerateReport
{
    /**
     * Drives the rendering, and also supplies the page width and page count used when columns are
     * laid out.
     */
    private TemplatePageContext pageContext;
    private ReportInfo reportInfo;
    /**
     * Receives the rendered lines; only a FileReportOutPut gets the column rearrangement in
     * toReport.
     */
    private IReportOutPut output;
    private String templateName;


    public GenerateReport(String templateName,ReportInfo reportInfo, ServiceData outParams,Iterator<ServiceData> iteratorOutParams)
    {
        this(templateName,new FileReportOutPut(),reportInfo,outParams,iteratorOutParams);
    }

    public GenerateReport(String templateName,ReportInfo reportInfo, ServiceData outParams,Iterator<ServiceData> iteratorOutParams,IGroup igroup)
    {
        this(templateName,new FileReportOutPut(),reportInfo,outParams,iteratorOutParams,igroup);
    }

    public GenerateReport(String templateName,IReportOutPut output,ReportInfo reportInfo, ServiceData outParams,Iterator<ServiceData> iteratorOutParams)
    {
        this(templateName,output,reportInfo,outParams,iteratorOutParams,null);
    }

    /**
     * The fullest constructor, to which the others delegate. Rendering runs inside the
     * constructor, so the report is already built, or has already failed, when it returns.
     */
    public GenerateReport(String templateName,IReportOutPut output,ReportInfo reportInfo, ServiceData outParams,Iterator<ServiceData> iteratorOutParams,IGroup igroup)
    {
        if(igroup == null) igroup = new DefaultIGroupImpl();
        if(output == null) output = new FileReportOutPut();
        if(outParams == null) outParams = new ServiceData();

        this.templateName = templateName;
        this.output = output;
        this.pageContext = new TemplatePageContext(templateName,output,reportInfo,outParams,iteratorOutParams,igroup);
        this.reportInfo = reportInfo;

        init();
    }

    /**
     * Renders until the context reports its end. On failure it still calls toReport on what was
     * rendered, then rethrows as SYS_REPORT_ERROR.
     */
    private void init()
    {
        try
        {
            while(pageContext.isNotEnd()) pageContext.toReport();
        }
        catch (Exception e)
        {
            this.toReport();
            throw new ReportException("SYS_REPORT_ERROR",e).addScene("Template Name",templateName);
        }
    }

    /**
     * Passes the records and newPage through to the context, then renders them; the shorter
     * overloads below pass true.
     */
    public void addData2Report(Iterator<ServiceData> itsd,boolean newPage)
    {
        pageContext.addData2Report(itsd,newPage);
        init();
    }

    public void addData2Report(ServiceData sd,Iterator<ServiceData> itsd,boolean newPage)
    {
        pageContext.addData2Report(sd,itsd,newPage);
        init();
    }

    public void addData2Report(Iterator<ServiceData> itsd)
    {
        this.addData2Report(itsd,true);
    }

    public void addData2Report(ServiceData sd,Iterator<ServiceData> itsd)
    {
        this.addData2Report(sd,itsd,true);
    }

    /**
     * Returns the name reported by the output. Column rearrangement runs only for file output with
     * colNums above 1 and transverse off; transverseByPage then chooses between the two layouts,
     * and both rewrite that same file.
     */
    public String toReport()
    {
        String filename = output.toReport();

        if(output instanceof FileReportOutPut)
        {
            if(!reportInfo.isTransverse() && reportInfo.getColNums() > 1)
            {
                if(reportInfo.isTransverseByPage()) doTransverseByPage(filename);
                else doCombination(filename);
            }
        }

        return filename;
    }

    public String printReportTemplate(){ return pageContext.printReportTemplate();}


    private void doTransverseByPage(String fileName)
    {
        int colnum = reportInfo.getColNums();
        int onePageWidth = pageContext.onePageWidth;
        int pageHeight = reportInfo.getPageHeight();
        File file = new File(fileName);
        EIterable<String> lines = FileUtil.lineReader(file);
        String tmpfileName = new StringBuilder(fileName).append(".tmp").toString();
        File tmpfile = FileUtil.createFile(tmpfileName);
        Writer out = FileUtil.getWriter(tmpfile);
        List<String> list = new ArrayList<String>();

        try
        {
            int count = 0;
            int rownum = 0;
            int start = 0;
            int offset = 0;
            int width;
            int splitnum = colnum * pageHeight;

            for(String line:lines)
            {
                count++; rownum++;
                // Every cut below needs the line to hold enough bytes (width, plus start for
                // appended lines); a shorter line throws IndexOutOfBoundsException, which is
                // wrapped below as SYS_REPORT_TRANSVERSE_ERROR.
                width = onePageWidth;

                // The first page of each group seeds the rows that the later pages append to.
                if(count <= pageHeight)
                {
                    // After the first group, count is back to 1 at the start of each new group,
                    // and that first row keeps one extra byte.
                    if(rownum != 1  && count == 1)
                        width++;

                    // Measures and cuts by bytes of the platform charset the report was written
                    // in, rather than characters, so columns line up at a fixed byte width.
                    line = new String(line.getBytes(),0,width);
                    list.add(line);

                    continue;
                }

                start = 0;
                // Position of this line within its page; the first line of a page (offset 0) drops
                // its leading byte before it is appended.
                offset = (count -1) % pageHeight;

                if(offset==0) start = 1;
                line = new String(line.getBytes(),start,width);
                list.set(offset, new StringBuilder(list.get(offset)).append(line).toString());

                if(count == splitnum)
                {
                    writeOnePage(list,out);
                    count=0;
                    list.clear();
                }

            }

            // Writes a final group that has fewer than colnum pages.
            if(list.size() != 0)
            {
                writeOnePage(list,out);
            }

            lines.close();
            FileUtil.close(out);

            // Swaps the temp file in: the original must be deleted before the rename, and each
            // failing step raises its own code. Because these are thrown inside the try, the catch
            // below wraps them again as SYS_REPORT_TRANSVERSE_ERROR.
            if(!file.delete())
                throw new ReportException("SYS_REPORT_TRANSVERSE_BYPAGE_FILE_DELETE_FAILD").addScene("fileName",file.getAbsolutePath());

            if(!tmpfile.exists())
                throw new ReportException("SYS_REPORT_TRANSVERSE_BYPAGE_FILE_CREATE_FAILD").addScene("fileName",tmpfile.getAbsolutePath());

            if(!tmpfile.renameTo(file))
                throw new ReportException("SYS_REPORT_TRANSVERSE_BYPAGE_FILE_RENAME_FAILD").addScene("fileName",tmpfile.getAbsolutePath()).addScene("RenameTo",file.getAbsolutePath());

        }
        catch (IOException ioe)
        {
            throw new ReportException("SYS_REPORT_TRANSVERSE_BYPAGE_FILE_ERROR",ioe).addScene("Template Name", templateName);
        }
        catch(Exception e)
        {
            throw new ReportException("SYS_REPORT_TRANSVERSE_ERROR",e).addScene("Template Name", templateName);
        }
        finally
        {
            // Closing again here covers the paths where an exception skipped the closes above.
            lines.close();
            FileUtil.close(out);
        }
    }

    /**
     * Writes each joined row followed by FileUtil's line separator; a null list is rejected with
     * SYS_REPORT_WRITE_ONE_PAGE_ERROR.
     */
    private void writeOnePage(List<String> list,Writer out)throws IOException
    {
        if(list == null) throw new ReportException("SYS_REPORT_WRITE_ONE_PAGE_ERROR").addScene("list",null).addScene("Template Name",templateName);

        for(String s : list)
        {
            out.write(s);
            out.write(FileUtil.lineSeparator);
        }
    }

    /**
     * Splits the rendered file into colnum column files named fileName.tp0, .tp1 and so on, each
     * taking a run of consecutive pages. It then rewrites fileName by joining the same-numbered
     * line of every column file.
     */
    private void doCombination(String fileName)
    {
        try
        {
            int pageNum = this.pageContext.getCurrPageNum();
            int colnum = reportInfo.getColNums();
            int onePageWidth = this.pageContext.onePageWidth;
            int pageHeight = reportInfo.getPageHeight();
            // pages[i] is the number of lines column i takes: pageNum / colnum whole pages each,
            // plus one more page for each of the first pageNum % colnum columns. Example: pageNum
            // 5, colnum 2 and pageHeight 10 give 2 pages each, then the remainder of 1 makes pages
            // {30, 20}.
            int[] pages = new int[colnum];
            int offset = pageNum /colnum;

            for(int i = 0;i < colnum;i++)
            {
                pages[i] = offset * pageHeight;
            }

            offset = pageNum % colnum;

            if(offset > 0)
            {
                for(int i = 0;i < offset;i++)
                {
                    pages[i] += pageHeight;
                }
            }

            File file = new File(fileName);
            EIterable<String> lines = FileUtil.lineReader(file);
            int count = 0;
            int fileNum = 0;
            String tmpfileName = new StringBuilder(fileName).append(".tp").append(fileNum).toString();
            File tmpfile = FileUtil.createFile(tmpfileName);
            Writer out = FileUtil.getWriter(tmpfile);
            int width = 0;

            try
            {
                for(String line:lines)
                {
                    count++;
                    width = onePageWidth;

                    if(fileNum > 0 || count > pages[fileNum])
                    {
                        if(count % pageHeight == 1)
                            line = line.substring(1);
                    }
                    else if(count % pageHeight == 1 && count != 1)
                    {
                        width++;
                    }

                    line = new String(line.getBytes(),0,width);

                    // count restarts for each column file, so it is compared against that column's
                    // own share.
                    if(count <= pages[fileNum])
                    {
                        out.write(line); out.write(FileUtil.lineSeparator);
                    }
                    else
                    {
                        FileUtil.close(out);
                        count = 1;

                        if(++fileNum >= colnum) break;

                        tmpfileName = new StringBuilder(fileName).append(".tp").append(fileNum).toString();
                        tmpfile = FileUtil.createFile(tmpfileName);
                        out = FileUtil.getWriter(tmpfile);
                        out.write(line);
                        out.write(FileUtil.lineSeparator);
                    }
                }
            }
            catch(IOException ioe)
            {
                throw new ReportException("SYS_REPORT_COMBIN_FILE_ERROR",ioe).addScene("Template Name",templateName);
            }
            finally
            {
                lines.close();
                FileUtil.close(out);
            }

            // Rebuilds the original file from the column files.
            file = FileUtil.createFile(fileName);
            out = FileUtil.getWriter(file);
            EIterable[] elines = new EIterable[colnum];

            for(int i = 0;i < colnum;i++)
            {
                elines[i] = FileUtil.lineReader(new File(new StringBuilder(fileName).append(".tp").append(i).toString()));
            }

            try
            {
                StringBuffer linestr = null;

                // Column 0 is filled first and has the largest share, so it drives the loop;
                // shorter columns stop contributing once they run out.
                while(elines[0].iterator().hasNext())
                {
                    linestr = new StringBuffer((String) elines[0].iterator().next());

                    for(int i = 1;i < colnum;i++)
                    {
                        if(elines[i].iterator().hasNext())
                        {
                            linestr.append((String) elines[i].iterator().next());
                        }
                    }

                    out.write(linestr.toString());
                    out.write(FileUtil.lineSeparator);
                }
            }
            catch(IOException ioe)
            {
                throw new ReportException("SYS_REPORT_COMBIN_FILE_WRITE_ERROR",ioe).addScene("Template Name",templateName);
            }
            finally
            {
                for(int i = 0;i < colnum;i++) elines[i].close();
                FileUtil.close(out);
            }

            // Removes the column files; a file that exists but cannot be deleted aborts with its
            // path.
            for(int i = 0;i < colnum;i ++)
            {
                file = new File(new StringBuilder(fileName).append(".tp").append(i).toString());

                if(file.exists() && !file.delete())
                {
                    throw new ReportException("SYS_REPORT_DO_COMBINATION_DELETE_TMP_FAILD").addScene("TemplateName",file.getAbsolutePath());
                }
            }
        }
        catch(Throwable e)
        {
            // Every failure above, including the ReportExceptions already thrown, is wrapped once
            // more as SYS_REPORT_DO_COMBINATION_ERROR.
            throw new ReportException("SYS_REPORT_DO_COMBINATION_ERROR",e).addScene("Template Name",templateName);
        }
    }
}
