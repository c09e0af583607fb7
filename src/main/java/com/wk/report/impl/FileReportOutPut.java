/*
 * Writes a plain-text report into a file under the report.output.dir directory as fixed-width
 * lines, so any line can be located by arithmetic and rewritten in place. init builds the file
 * name, creates missing directories and opens a fresh file; the width, column and page settings
 * must be set before writing. appendLine and appendSplitPageSign add at the end, replaceLine and
 * lineAppend seek back through gotoLine, and toReport closes the file and returns its path.
 */
package com.wk.report.impl;

import com.wk.report.IReportOutPut;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileReportOutPut implements IReportOutPut {
	/**
	 * 报表输出默认目录，java -Dreport.output.dir=""
	 */
	private final String REPORT_OUTPUT_DIR;
	
	/**
	 * Its char count stands for its byte count in gotoLine, which holds because platform line
	 * separators are ASCII.
	 */
	protected final static String lineSeparator = System.getProperty("line.separator"); 

	private RandomAccessFile fileContent = null;

	private String filename = "";

	/**
	 * Each written line takes onePageWidth*colnum bytes before the separator; changing either
	 * value after lines are written breaks the offsets gotoLine computes.
	 */
	private int onePageWidth = 0;

	private int colnum = 1;

	// 包含page head
	private int pageHeight = 1;
	
    public List<String> content = new java.util.ArrayList<String>();
    
    /**
     * Fails at construction, before any file work, when the property is missing or empty.
     */
    public FileReportOutPut(){
    	String ostr = System.getProperty("report.output.dir");
    	if(ostr==null || ostr.equals("")){
	    	throw new ReportException("SYS_REPORT_NOT_SET_SYSTEM_PARAM_REPORT_OUTPUT_DIR")
    			.addScene("should set param in java command like as", "java -Dreport.output.dir=/report_output");
    	}
    	REPORT_OUTPUT_DIR = ostr;
    }

	/**
	 * Example: pathName a\b\daily and filename "tpl/sales.txt" give frontname "daily" and
	 * REPORT_OUTPUT_DIR/a/b/daily.rpt; with pathName "a/b/" the name comes from the template
	 * instead, giving .../a/b/sales.rpt.
	 */
	public void init(String pathName, String filename) {
		int offset = filename.lastIndexOf('/');
		if (offset >= 0) {
			filename = filename.substring(offset + 1);
		}
		offset = filename.lastIndexOf('.');
		if (offset > 0) {
			filename = filename.substring(0, offset);
		}
		String frontname = "";
		if (pathName != null) {
			pathName = StringUtil.replaceGlobal(pathName, "\\", "/");
			if (!pathName.endsWith("/")) {
				int index = pathName.lastIndexOf("/");
				if (index > 0) {
					frontname = pathName.substring(index + 1);
					pathName = pathName.substring(0, index);
				} else {
					frontname = pathName;
					pathName = "";
				}
			}
		}
		
		pathName = REPORT_OUTPUT_DIR +"/"+ pathName;
		pathName = createFilePath(pathName);
		if (frontname.equals("")) {
			this.filename = pathName + "/" + filename + ".rpt";
		} else {
			this.filename = pathName + "/" + frontname + ".rpt";
		}
		verifFileIsInit();
	}
	
	/**
	 * Creates each missing level with mkdir, from the first segment to the leaf. Example:
	 * "/out//r/a/" becomes "/out/r/a", then "/out", "/out/r" and "/out/r/a" are made where absent.
	 */
	private String createFilePath(String path){
		try{
			path = StringUtil.replaceGlobal(path, "\\", "/");
			path = StringUtil.replaceGlobal(path, "///", "/");
			path = StringUtil.replaceGlobal(path, "//", "/");
			
			if(path.endsWith("/")){
				path = path.substring(0,path.length()-1);
			}
			
			File file = new File(path);
			if(file.exists()&& file.isDirectory()){
				return path;
			}
			
			int offset = path.indexOf("/");
			String beforestr = path.substring(0, offset);
			String endStr = path.substring(offset+1);
			
			File dfile = new File(beforestr);
			boolean isSuccess=true;
			if(!dfile.exists()|| !dfile.isDirectory()){
				isSuccess = dfile.mkdir();
			}
			
			//最好使用递归
			while((offset = endStr.indexOf("/"))>0){
				beforestr += ("/"+endStr.substring(0, offset));
				dfile = new File(beforestr);
				if(!dfile.exists() || !dfile.isDirectory()){
					isSuccess = dfile.mkdir();
				}
				endStr = endStr.substring(offset+1);
			}
			if(!file.exists() || !file.isDirectory()){
				isSuccess = file.mkdir();
			}
			if(!isSuccess){
				throw new ReportException("SYS_REPORT_CREATE_DIR_FAILD")
					.addScene("dir", file.getAbsolutePath());
			}
			return path;
		}catch(Exception e){
			throw new ReportException("SYS_REPORT_CREATEFILE_PATH_ERR",e);
		}
		
	}

	public void setOnePageWidth(int onePageWidth) {
		this.onePageWidth = onePageWidth;
	}

	public void setDisplayColNum(int colnum) {
		this.colnum = colnum;
	}

	public void setPageHeight(int height) {
		this.pageHeight = height;
	}

	/**
	 * Only acts while no file is open: an existing file is deleted and recreated empty, and
	 * filename becomes absolute for toReport.
	 */
	private void verifFileIsInit() {
		if (fileContent == null) {
			try {
				File file = new File(this.filename);
				if (file.exists()) {
					if(!file.delete()){
						throw new ReportException("SYS_REPORT_GENERATE_FILE_DELETE_FAILD")
								.addScene("filename", filename);
					}
				}
				if(!file.createNewFile()){
					throw new ReportException("SYS_REPORT_GENERATE_FILE_CREATE_FAILD")
						.addScene("filename", filename);
				}
				this.filename = file.getAbsolutePath();
				fileContent = new RandomAccessFile(file, "rw");
			} catch (FileNotFoundException fe) {
				throw new ReportException("SYS_REPORT_GENERATE_FILE_ERROR",fe)
					.addScene("filename", filename);
			} catch (IOException ioe) {
				throw new ReportException("SYS_REPORT_CREATE_FILE_ERROR",ioe)
					.addScene("filename", filename);
			}catch(Exception e){
				throw new ReportException("SYS_REPORT_VERIF_FILE_ISINIT_ERR",e)
					.addScene("filename", filename);
			}
		}
	}

	/**
	 * Closes but keeps the handle set, so a later init does not reopen and further writes fail as
	 * ReportException.
	 */
	public String toReport() {
		try{
			if (fileContent != null) {
				fileContent.close();
			}
		}catch(IOException ioe){
			throw new ReportException("SYS_REPORT_CLOSE_FILE_ERROR",ioe)
				.addScene("filename", filename);
		}
		return this.filename;
	}

	/**
	 * lineNo is 1-based; the line is overwritten in its fixed slot, so lineStr must fit
	 * onePageWidth*colnum bytes or it spills into the next line.
	 */
	public void replaceLine(int lineNo, String lineStr) {
		try{
			gotoLine(lineNo - 1);
			fileContent.write(format(lineStr, this.onePageWidth* this.colnum).getBytes());
		}catch(IOException ioe){
			throw new ReportException("SYS_REPORT_REPLACE_FILE_ERROR",ioe)
				.addScene("filename", filename)
				.addScene("lineStr", lineStr)
				.addScene("lineNo", lineNo);
		}
	}

	public void appendLine(String lineStr) {
		try{
			fileContent.seek(fileContent.length());
			fileContent.write(format(lineStr, this.onePageWidth* this.colnum).getBytes());
		}catch(IOException ioe){
			throw new ReportException("SYS_REPORT_APPEND_FILE_ERROR",ioe)
				.addScene("filename", filename)
				.addScene("lineStr", lineStr);
		}
	}

	/**
	 * Keeps the first colxh*onePageWidth bytes of the stored line, appends lineStr and repads.
	 * Example: width 40, colnum 2, colxh 1 keeps column 0 and writes lineStr as column 1 of the
	 * same 80-byte slot.
	 */
	public void lineAppend(int lineNo, int colxh, String lineStr) {
		try{
			gotoLine(lineNo - 1);
			long offset = fileContent.getFilePointer();
			String tmpstr = fileContent.readLine();
			// readLine turns each byte into one char, so going back through ISO8859-1 restores the
			// raw bytes, which are then decoded in the platform charset used to write them.
			byte[] raw = tmpstr.getBytes("ISO8859-1");
			// The cut is by byte count in the platform charset, matching the padding in format.
			tmpstr = new String(raw, 0, Math.min(raw.length, colxh * this.onePageWidth));
			tmpstr += lineStr;
			tmpstr = format(tmpstr, this.onePageWidth * this.colnum);
			fileContent.seek(offset);
			fileContent.write(tmpstr.getBytes());
		}catch(IOException ioe){
			throw new ReportException("SYS_REPORT_LINEAPPEND_FILE_ERROR",ioe)
				.addScene("filename", filename)
				.addScene("lineStr", lineStr)
				.addScene("lineNo", lineNo);
		}
	}

	/**
	 * count is 0-based; the result is right only if every earlier line went through format at the
	 * current width.
	 */
	private void gotoLine(int count) {
		try{
			// Example with a two-byte line.separator: width 80, colnum 2, pageHeight 60, count 61
			// gives 162*61 + 1 = 9883.
			long offset = ((this.onePageWidth * this.colnum) + (long) lineSeparator.length()) * count;// 每行末尾的换行符按其字节数计
			offset += (count / this.pageHeight);// 每页之后的分页符\f占1字节
			fileContent.seek(offset);
		}catch(IOException ioe){
			throw new ReportException("SYS_REPORT_SEEK_FILE_ERROR",ioe)
				.addScene("lineNo", count);
		}
	}

	/**
	 * One '\f' byte at the end; gotoLine expects exactly one after each pageHeight lines.
	 */
	public void appendSplitPageSign(){
		try{
			fileContent.seek(fileContent.length());
			fileContent.write("\f".getBytes());
		}catch(IOException ioe){
			throw new ReportException("SYS_REPORT_APPEND_SPLITPAGE_FILE_ERROR",ioe)
				.addScene("May be you should invoke toReport","later");
		}
	}

	/**
	 * Pads with spaces to width bytes in the platform charset, then adds the separator; a longer
	 * line is kept whole, not cut. Example: width 10 and "abc" gives "abc" plus 7 spaces.
	 */
	private String format(String line, int width) {
		int len = line.getBytes().length;
		int offset = 0;
		if (width >= len) {
			offset = width - len;
			line = line + StringUtil.padStringWidthAfter("", offset, ' ') + FileReportOutPut.lineSeparator;
		}else{
			line += FileReportOutPut.lineSeparator;
		}
		return line;
	}

	public static void main(String[] args) {
		System.out.println("Hello World.");
	}

}
