/*
 * Parses a multipart/form-data POST body by hand and writes each file part to disk, then answers
 * with a script that reports the outcome to the parent page. doPost calls saveFile, which calls
 * saveOneFile once per part; all calls share one 4 KB buffer whose front carries the already-read
 * start of the next part between calls. Bytes are matched with the local equals and search
 * helpers, and each part's target path comes from getUploadFileName and getUploadPath. init sets
 * upload_base_path from the startup configuration.
 */
package com.wk.servlet;

import com.wk.startup.Bootstrap;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileUploadServlet extends HttpServlet {
	public static final byte CR = 0x0D;
    public static final byte LF = 0x0A;
    public static final byte DASH = 0x2D;

    /**
     * REMAIN_SIZE bytes at the end of each full buffer are held back and copied to the front
     * before the next read, so a boundary split across two reads still lies within one search;
     * READ_BUFSIZE is the room left after them.
     */
    protected static final int REMAIN_SIZE = 64;
    protected static final int DEFAULT_BUFSIZE = 1024 * 4;
    protected static final int READ_BUFSIZE = DEFAULT_BUFSIZE - REMAIN_SIZE;
    
    protected static final byte[] HEADER_SEPARATOR = {CR,LF,CR,LF};
    protected static final byte[] FIELD_SEPARATOR = {CR,LF};
    protected static final byte[] STREAM_TERMINATOR = {DASH,DASH};
    /**
     * Each part boundary in the body is CRLF, two dashes, then the boundary from the Content-Type
     * header.
     */
    protected static final byte[] BOUNDARY_PREFIX = {CR,LF,DASH,DASH};
	/**
	 * Set in init; when empty, paths are resolved under the web application's real path instead.
	 */
	private static String upload_base_path;

    /**
     * Returns false, rather than throwing, when either range runs past its array, so callers can
     * probe near the end of the buffer.
     */
    protected boolean equals(byte[] bytes1, int start1, byte[] bytes2, int start2, int length) {
        if (bytes1.length - start1 < length) {
            return false;
        }
        if (bytes2.length - start2 < length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (bytes1[start1 + i] != bytes2[start2 + i]){
                return false;
            }
        }
        return true;
    }

	protected int search(byte[] bytes, int start, String text) {
        return search(bytes, start, text.getBytes());
    }
    
    /**
     * Returns the first index at or after start where sub occurs, or -1; the loop stops at
     * bytes.length - sub.length so the last candidate still fits, and sub must not be empty.
     */
    protected int search(byte[] bytes, int start, byte[] sub) {
        int length = sub.length;
        byte first = sub[0];
        for (int i = start, total = bytes.length - length; i <= total; i++) {
            if (bytes[i] == first && equals(bytes, i, sub, 0, length)){
                return i;
            }
        }
        return -1;
    }

	/**
	 * Concatenates the arrays in order, e.g. BOUNDARY_PREFIX followed by the header boundary gives
	 * the boundary tag.
	 */
	protected byte[] merge(byte[]... parts) {
    	if (parts == null) {
    		return null;
    	}

    	int total = 0;
    	for (byte[] part : parts) {
    		total += part.length;
    	}
    	
    	byte[] newb = new byte[total];
    	int offset = 0;
    	for (byte[] part : parts) {
    		System.arraycopy(part, 0, newb, offset, part.length);
    		offset += part.length;
    	}
    	return newb;
    }

    /**
     * Loops until exactly length bytes are stored from offset, since one read may return fewer;
     * returns the count read, or -1 on an I/O error or when the stream ends first.
     */
    protected int readFully(InputStream in, byte[] buff, int offset, int length) {
    	int total = 0;
    	int readlen = 0;
        try{
            while ((readlen = in.read(buff, offset, length)) != -1) {
            	total += readlen;
            	if (readlen == length) {
            		return total;
            	} else {
            		offset += readlen;
            		length -= readlen;
            	}
            }
        } catch(IOException ioe){
            return -1;
        }
        // The stream ended early: that is a failure, unless nothing was wanted.
        return length == 0 ? total : -1;
    }
    
	/**
	 * Hook for subclasses, called once per saved file part with its 1-based index, field name and
	 * full target path.
	 */
	protected void afterUploadSuccess(int index, String name, String fileName) {
	}

	protected void afterUploadFail(String errcode, String errmsg) {
		afterUploadFail(0, errcode, errmsg);
	}

	/**
	 * Index 0 marks a failure of the whole request rather than of one part.
	 */
	protected void afterUploadFail(int index, String errcode, String errmsg) {
		if (index == 0) {
			System.out.println(errcode + ":" + errmsg);
		} else {
			System.out.println("Upload file " + index + " error:");
			System.out.println(errcode + ":" + errmsg);
		}
	}
    
	protected String getUploadPath(HttpServletRequest request) {
		String saveFilePath = request.getParameter("uploadPath");
		// A path with a ".." segment in either separator style, such as "a/../b" or "..\\x", falls
		// back to "upload" just like a missing one.
		if (saveFilePath == null
				|| saveFilePath.replace('\\', '/').matches("(.*/)?\\.\\.(/.*)?")) {
			saveFilePath = "upload";
		}

		String uploadPath;
		if (StringUtil.isEmpty(upload_base_path)) {
			uploadPath = getServletContext().getRealPath(saveFilePath);
		} else {
			// Joined with no separator added, so the base path's own trailing separator, if any,
			// decides the result.
			uploadPath = upload_base_path + saveFilePath;
		}
		return uploadPath;
	}
	
	protected String getUploadFileName(HttpServletRequest request, int index, String name, String fileName) {

		// A "fileName" request parameter, matched to the part by 1-based index, overrides the name
		// from the part header.
		String[] fnames = request.getParameterValues("fileName");
		String fname = fileName;
		if (fnames != null && fnames.length >= index)
			fname = fnames[index - 1];
		if (fname == null)
			fname = "";
		// Cuts off any directory prefix in either separator style: "C:\\docs\\a.txt" gives sep
		// '\\' and pos 7, so "a.txt" remains.
		char sep = fname.indexOf('/') >= 0 ? '/' : '\\';
		int pos = Math.max(fname.lastIndexOf(sep), fname.lastIndexOf(sep == '/' ? '\\' : '/'));
		String newFileName;
		if (pos < 0) {
			newFileName = fname;
		} else {
			newFileName = fname.substring(pos + 1);
		}
		return getUploadPath(request) + File.separatorChar + newFileName;
	}
	
	private String getNameFromDisposition(byte[] disposition) {
        return getField(disposition, "name=");
	}
	
	private String getFileNameFromDisposition(byte[] disposition) {
        return getField(disposition, "filename=");
	}
	
	/**
	 * Takes the text after the first occurrence of field up to the next ';' or the end, trims it
	 * and strips all double quotes, so name="f"; filename="a.txt" yields f for "name=".
	 */
	private String getField(byte[] disposition, String field) {
		int field_start;
        int field_end;
        field_start = search(disposition, 0, field);
        if (field_start == -1) {
            return null;
        }
        field_start += field.length();
        field_end = search(disposition, field_start, ";");
        try {
	        String nval;
	        if (field_end == -1) {
	            nval = new String(
	                disposition, field_start, disposition.length - field_start, "UTF-8").trim();
	        } else {
	            nval = new String(
	                disposition, field_start, field_end - field_start, "UTF-8").trim();
	        }
	        String value = new String(nval.getBytes());
	        value = value.replaceAll("\"","");
	        return value;
        } catch (UnsupportedEncodingException e) {
        	System.out.println("convert error");
        }
        return null;
	}

	/**
	 * Result of one saveOneFile call: remain is how many bytes of the next part sit at the buffer
	 * front, and left is how many body bytes are still unread from the stream.
	 */
	static class FileInfo {
		int index;
		boolean isFile;
		String fileName;
		String name;
		int size;
		int remain;
		int left;

		boolean success;
		String errcode;
		String errmsg;

		FileInfo fail(String errcode, String errmsg) {
			this.success = false;
			this.errcode = errcode;
			this.errmsg = errmsg;
			return this;
		}
	}

	/**
	 * Reads one part starting from the buffer front, where remain bytes are already held, writes
	 * its content to a file when it has a filename, and leaves the next boundary at the buffer
	 * front for the following call.
	 */
	private FileInfo saveOneFile(HttpServletRequest request
			, InputStream in, int index, int length
			, byte[] data, int remain, byte[] boundary_tag) {
		FileInfo fi = new FileInfo();
		fi.index = index;
		fi.success = true;

		// Tops the buffer up to 4096 bytes or to the rest of the body: with remain 2 and length
		// 10000 it reads 4094, leaving length 5906 and readlen 4096.
		int readlen = length > DEFAULT_BUFSIZE - remain ? DEFAULT_BUFSIZE - remain : length;
		if (readFully(in, data, remain, readlen) == -1) {
			return fi.fail("ERR_READ_NETWORK_DATA", "Read data from network error");
		} else {
			length -= readlen;
			readlen += remain;
		}

		if (!equals(data, 0, boundary_tag, 0, boundary_tag.length)) {
			return fi.fail("ERR_DATA_BOUNDARY", "Data not start with the boundary");
		}

		// Two dashes right after the boundary end the body; success with no file name tells
		// saveFile to stop.
		if (equals(data, boundary_tag.length, STREAM_TERMINATOR, 0, STREAM_TERMINATOR.length)) {
			return fi;
		}

		int content_disposition_start = search(data, 0, "Content-Disposition");
		if (content_disposition_start == -1) {
		    return fi.fail("ERR_DATA_DISPOSITION", "Cannot get the content disposition");
		}
		int field_end = search(data, content_disposition_start, FIELD_SEPARATOR);
		if (field_end == -1) {
		    return fi.fail("ERR_DATA_DISPOSITION", "Cannot get the content disposition");
		}
		byte[] disposition = new byte[field_end - content_disposition_start];
		System.arraycopy(data, content_disposition_start, disposition, 0
				, field_end - content_disposition_start);
		String fname = getFileNameFromDisposition(disposition);
		if (fname == null || fname.equals("")) {
			fi.isFile = false;
			fname = "";
		} else {
			fi.isFile = true;
		}

		String name = getNameFromDisposition(disposition);
		// Non-file fields also get a path here, and its non-null value is what keeps saveFile
		// looping past them.
		fname = getUploadFileName(request, index, name, fname);
		fi.fileName = fname;
		fi.name = name;

		// Part headers end at the first blank line; content begins just after it.
		int content_start = search(data, 0, HEADER_SEPARATOR);
		if(content_start == -1){
		    return fi.fail("ERR_DATA_CONTENT_START", "Cannot get the content start");
		} else {
		    content_start += HEADER_SEPARATOR.length;
		}

		FileOutputStream fo = null;
		if (fi.isFile) {
			try {
				fo = new FileOutputStream(fname);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return fi.fail("ERR_FILE_CREATE", "cannot create file: " + fname);
			}
		}

		int size = 0;
		try {
			int data_start;
			int boundary_end;
			int writelen;
			for (data_start = content_start ;;) {
				boundary_end = search(data, data_start, boundary_tag);
				if (boundary_end != -1) {
					writelen = boundary_end - data_start;
					if (fi.isFile) {
						try {
							fo.write(data, data_start, writelen);
						} catch (IOException ioe) {
							return fi.fail("ERR_WRITE_FILE", "Write data to file error");
						}
					}
					size += writelen;
					// Everything from the boundary on belongs to the next part and is moved to the
					// buffer front.
					fi.remain = readlen - boundary_end;
					System.arraycopy(data, boundary_end, data, 0, fi.remain);
					break;
				}

				// With no boundary in the buffer and nothing left to read, the part has no end.
				if (length == 0) {
					return fi.fail("ERR_DATA_BOUNDARY", "Cannot get the boundary end");
				}

				// Writes all but the last REMAIN_SIZE bytes, e.g. 4096 - content_start - 64 on a
				// full first pass.
				writelen = readlen - data_start - REMAIN_SIZE;
				if (fi.isFile) {
					try {
						fo.write(data, data_start, writelen);
					} catch (IOException ioe) {
						return fi.fail("ERR_WRITE_FILE", "Write data to file error");
					}
				}
				size += writelen;

				// keep the tail so a boundary split across two reads is still found
				System.arraycopy(data, readlen - REMAIN_SIZE, data, 0, REMAIN_SIZE);

				// Reads at most 4032 bytes after the 64 kept ones, so the buffer never holds more
				// than 4096.
				readlen = length > READ_BUFSIZE ? READ_BUFSIZE : length;
				if (readFully(in, data, REMAIN_SIZE, readlen) == -1) {
					return fi.fail("ERR_READ_NETWORK_DATA", "Read data from network error");
				} else {
					length -= readlen;
					readlen += REMAIN_SIZE;
				}
				data_start = 0;
			}
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					// A return here replaces whatever result the try block was returning with this
					// failure.
					return fi.fail("ERR_CLOSE_FILE", "Close file error");
				}
			}
		}
		fi.size = size;
		fi.left = length;
		return fi;
	}

	private boolean saveFile(HttpServletRequest request){
		String contentType = request.getContentType();
		if(contentType == null || !contentType.startsWith("multipart/form-data")){
			afterUploadFail("ERR_CONTENT_TYPE", "ContentType not multipart/form-data\n");
			return false;
		}

		// The tag starts with CRLF, so the body's first boundary only matches because data is
		// seeded with CR LF and remain starts at 2.
		byte[] boundary = contentType.substring(contentType.indexOf("boundary=") + 9).getBytes();
		byte[] boundary_tag = merge(BOUNDARY_PREFIX, boundary);
		int length = request.getContentLength();
		System.out.println("Total stream size: " + length);
		
		InputStream in = null;
		try {
			in = request.getInputStream();
		} catch (IOException ioe) {
			afterUploadFail("ERR_READ_NETWORK_DATA", "Get input stream error");
			return false;
		}
		byte[] data = new byte[DEFAULT_BUFSIZE];
		data[0] = CR;
		data[1] = LF;

		int remain = 2;
		FileInfo fi;
		int index = 1;
		// Parts are counted from 1; the first failing part ends the whole upload.
		for (;; index++) {
			fi = saveOneFile(request, in, index, length, data, remain, boundary_tag);
			if (!fi.success) {
				afterUploadFail(index, fi.errcode, fi.errmsg);
				return false;
			}
			if (!fi.isFile) {
				if (fi.fileName == null) {
					break;
				}
			} else {
				afterUploadSuccess(index, fi.name, fi.fileName);
				System.out.println("Success upload file " + fi.fileName);
			}

			length = fi.left;
			remain = fi.remain;
			// Stops once the stream is consumed and no carried-over bytes remain.
			if (length <= 0 && remain <= 0) {
				break;
			}
		}
		
		return true;
	}

	public void init() throws ServletException {
		try {
			// Any exception here is printed and initialization continues with the path as it was.
			upload_base_path = StringUtil.getUrlPath(
					Bootstrap.getInstance().getStartupConfig().getUpLoadBasePath());
			System.out.println("FileUploadServlet init params upload path:" + upload_base_path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void doPost(HttpServletRequest request, HttpServletResponse response){
    	boolean success = saveFile(request);
    	
    	response.setHeader("Pragma", "No-cache");
    	response.setHeader("Cache-Control", "no-cache");
    	response.setDateHeader("Expires", 0);
    	response.setContentType("text/html;charset=GBK");
    	// The parent frame's _on_upload_over callback, if defined, receives the result and the
    	// base path.
    	String html = "<script language='JavaScript'>\n"
    		+ "    if (parent._on_upload_over) {\n"
    		+ "        parent._on_upload_over(" + success + ", \"" + upload_base_path + "\");\n"
    		+ "    }\n"
    		+ "</script>\n";
    	try {
    		 PrintWriter out = response.getWriter();
    		 out.print(html);
             response.flushBuffer();
         } catch (IOException ioe) {
             ioe.printStackTrace();
         }
    }
    
    /**
     * Only POST is accepted; GET throws.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
    	throw new RuntimeException("File upload only support post");
    }
}
