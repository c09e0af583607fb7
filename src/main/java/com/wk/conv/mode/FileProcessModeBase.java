/*
 * Shared support for file-based field modes. It holds a base directory and the name of the
 * ServiceData field that carries file bytes. It turns a field's value into a full path that must
 * resolve inside the base directory, and it loads or stores whole files there. Subclasses call
 * getFieldName first and then loadFile or storeFile with the path it returns.
 */
package com.wk.conv.mode;

import com.wk.SystemConfig;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileProcessModeBase {
    private static final String DEFAULT_FILE_CONTENT_FIELD = "file_image";
    protected final Log logger;
    protected final String name;
    /**
     * The default base directory is the system's frame path plus "/ftp", ending in a separator.
     */
    protected String path = SystemConfig.getInstance().getVFramePath() + "/ftp" + File.separatorChar;
    /**
     * Key in ServiceData under which file bytes are placed or read, "file_image" unless it is set.
     */
    protected String file_content_field = DEFAULT_FILE_CONTENT_FIELD;
    public FileProcessModeBase(String name) {
        this.name = name;
        // Each named mode gets its own logger under "mode.process.".
        this.logger = LogFactory.getLog("mode.process." + name);
    }
    public String getName() {
        return name;
    }
    public void setPath(String path) {
        if (StringUtil.isEmpty(path)) {
            throw new SystemException("SYS_FILE_FIELD_PROCESS_PATH_MUST_NOT_EMPTY");
        }
        // Environment references are expanded before the trailing-separator check, so the check
        // applies to the final text.
        path = StringUtil.replaceEnv(path);
        // A trailing separator is always present afterward, so paths can be built by plain
        // concatenation.
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            this.path =  path + File.separatorChar;
        } else {
            this.path = path;
        }
    }
    public void setFileContentField(String field_name) {
        file_content_field = field_name;
    }
    protected String getFieldName(String field_name, Field field) {
        String value = field.getString();
        if (StringUtil.isEmpty(value)) {
            throw new SystemException("SYS_FILE_FIELD_PROCESS_FILE_NAME_MUST_NOT_EMPTY").addScene("FieldName", field_name);
        }
        // Only one style is normalized. If a '/' is present, backslashes are left as they are.
        if (value.indexOf('/') >= 0) {
            value = value.replace('/', File.separatorChar);
        } else if (value.indexOf('\\') >= 0) {
            value = value.replace('\\', File.separatorChar);
        }
        int lastsep = value.lastIndexOf(File.separatorChar);
        // The file part keeps its leading separator. For "a/b.txt", file_name is "/b.txt" and
        // dirpath is path + "a", which join to path + "a/b.txt".
        String file_name = lastsep < 0 ? value : value.substring(lastsep);
        String dirpath = path + (lastsep < 0 ? "" : value.substring(0, lastsep));
        // Checked on canonical paths before any directory is created, so ".." segments that climb
        // above the base are refused.
        if (!isUnderPath(dirpath + file_name)) {
            throw new SystemException("SYS_FILE_FIELD_PROCESS_FILE_NAME_OUT_OF_PATH").addScene("FieldName", field_name).addScene("FileName", value);
        }
        File dir = new File(dirpath);
        // Creates missing parent directories even when the caller only reads the file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String full_name = dirpath + file_name;
        logger.debug("file = {}, field = {}", full_name, file_content_field);
        return full_name;
    }

    private boolean isUnderPath(String full_name) {
        try {
            String base = new File(path).getCanonicalPath();
            // The canonical form has no trailing separator, so one is added back. Without it, a
            // base of "/x/ftp" would also match "/x/ftpold/...".
            if (path.charAt(path.length() - 1) == File.separatorChar && !base.endsWith(File.separator)) {
                base = base + File.separatorChar;
            }
            String target = new File(full_name).getCanonicalPath();
            // The target must start with the base prefix after both are canonicalized.
            return target.startsWith(base);
        } catch (IOException e) {
            throw new SystemException("SYS_FILE_FIELD_PROCESS_READ_ERROR", e).addScene("FileName", full_name);
        }
    }

    /**
     * Returns all of the file's bytes, or an error wrapped as a read failure. The stream is closed
     * in every case, and errors from closing are ignored.
     */
    protected byte[] loadFile(String file_name) {
        FileInputStream fis = null;
        try {
            File file = new File(file_name);
            // The buffer is sized from the file length at this moment. Reads repeat until it is
            // full or the stream ends, and a shorter file gives only the bytes read.
            int length = (int) file.length();
            byte[] buff = new byte[length];
            fis = new FileInputStream(file);
            int off = 0;
            int n;
            while (off < length && (n = fis.read(buff, off, length - off)) >= 0) {
                off += n;
            }
            if (off < length) {
                return Arrays.copyOf(buff, off);
            }
            return buff;
        } catch (IOException e) {
            throw new SystemException("SYS_FILE_FIELD_PROCESS_READ_ERROR", e).addScene("FileName", file_name);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch(Throwable e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * FileOutputStream created this way truncates an existing file. The whole array is written in
     * one call, and the stream is closed whether or not writing fails.
     */
    protected void storeFile(String file_name, byte[] buff) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file_name);
            fos.write(buff);
        } catch (IOException e) {
            throw new SystemException("SYS_FILE_FIELD_PROCESS_WRITE_ERROR", e).addScene("FileName", file_name);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                    // nothing to do
                }
            }
        }
    }
}
