/*
 * Writes log output to a plain file through the WriterLogStore base, and can keep that file
 * compressed between runs. setFile strips surrounding quotes and passes the trimmed name through
 * StringUtil.replaceEnv. A trailing .gz or .zip on the name selects the compression mode, and the
 * suffix is removed, so writing always goes to the uncompressed file. createFileWriter may first
 * restore an existing archive so appending continues after the old content. close shuts the writer
 * and then compresses that file. The rename, copy and delete helpers move and remove log files,
 * with a copy-then-delete fallback when a plain rename fails.
 */
package com.wk.logging;

import com.wk.lang.SystemException;
import com.wk.util.Compress;
import com.wk.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 
 * 文件日志存储
 *
 */
public class FileLogStore extends WriterLogStore
{
    /**
     * Always the uncompressed name, without any .gz or .zip suffix; getCompressFileName derives
     * the archive name from it.
     */
    protected String fileName;
    /**
     * Turning this on also clears autoFlush, and setAutoFlush is ignored while it stays on.
     */
    protected boolean bufferedIO = false;
    protected boolean append = true;
    /**
     * Size in chars of the BufferedWriter used when bufferedIO is on; 8 * 1024 = 8192 by default.
     */
    protected int bufferSize = 8 * 1024;
    
    protected static final int NONE = 0;
    protected static final int GZIP = 1;
    protected static final int ZIP = 2;
    
    /**
     * Only setFile changes this; with NONE, compress and unCompress do nothing.
     */
    protected int compressMode = NONE;
    protected boolean compressLast = true;
    /**
     * Only consulted when append is true and compressMode is not NONE.
     */
    protected boolean appendCompress = true; 
    protected Compress compress = new Compress();
    static final int BUF_SIZE = 32768;
    
    protected void compress(String filename)
    {
        if(compressMode == GZIP)
            compress.GZCompress(filename);
        else if(compressMode == ZIP)
            compress.ZIPCompress(filename);
    }
    
    protected void unCompress(String filename)
    {
        if(compressMode == GZIP)
            compress.GZUncompress(filename);
        else if(compressMode == ZIP)
            compress.ZIPUncompress(filename);
    }
    
    /**
     * For example, "app.log" gives "app.log.gz" in GZIP mode and "app.log.zip" in ZIP mode; with
     * NONE the name comes back unchanged.
     */
    protected String getCompressFileName(String filename)
    {
        if(compressMode == GZIP)
            return filename.concat(".gz");
        if(compressMode == ZIP)
            return filename.concat(".zip");
        return filename;
    }

    public void setAppend(boolean append)
    {
        this.append = append;
    }

    public void setBufferedIO(boolean bufferedIO)
    {
        this.bufferedIO = bufferedIO;
        // Buffering and auto flush exclude each other: buffered lines stay in memory until the
        // writer is flushed or closed.
        if (bufferedIO)
        {
            this.autoFlush = false;
        }
    }
    
    public void setAutoFlush(boolean autoFlush)
    {
        // Call order matters: setAutoFlush(true) made after setBufferedIO(true) is dropped, while
        // setBufferedIO(true) made later still clears an earlier true.
        if (!bufferedIO)
        {
            this.autoFlush = autoFlush;
        }
    }
    
    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }
    
    public void setCompressLast(boolean compressLast)
    {
        this.compressLast = compressLast;
    }
    
    public void setAppendCompress(boolean appendCompress)
    {
        this.appendCompress = appendCompress;
    }

    public void setFileName(String name)
    {
        setFile(name);
    }

    public void setFile(String fileName)
    {
        // The leading and trailing quotes are tested separately, so a single quote at either end
        // is also removed.
        fileName = StringUtil.replaceEnv(fileName.trim());
        if (fileName.length() > 0 && fileName.charAt(0) == '"')
        {
            fileName = fileName.substring(1);
        }
        if (fileName.length() > 0 && fileName.charAt(fileName.length() - 1) == '"')
        {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        int length = fileName.length();
        // The suffix test is case-insensitive. For example, "\"logs/app.log.GZ\"" loses its
        // quotes, ends in ".GZ", sets GZIP and stores "logs/app.log". A name without either suffix
        // leaves compressMode as it was.
        String fname = fileName.toUpperCase();
        if (fname.endsWith(".GZ"))
        {
            compressMode = GZIP;
            this.fileName = fileName.substring(0, length - 3);
        }
        else if (fname.endsWith(".ZIP"))
        {
            compressMode = ZIP;
            this.fileName = fileName.substring(0, length - 4);
        }
        else
        {
            this.fileName = fileName;
        }
    }

    @Override
    protected void createWriter()
    {
        out = createFileWriter(fileName);
        created = true;
    }

    protected Writer createFileWriter(String fileName)
    {
        // The archive written by the previous close is handed to unCompress so that the
        // FileOutputStream below appends to the old lines; for example, logs/app.log.gz is
        // processed before logs/app.log is opened.
        if (append && this.compressMode != NONE && this.appendCompress)
        {
            String fname = this.getCompressFileName(fileName);
            this.unCompress(fname);
        }
        try
        {
            File file = new File(fileName);
            File dir = file.getParentFile();
            // getParentFile is null for a bare name, which is then opened relative to the working
            // directory.
            if (dir != null && !dir.exists())
            {
                if (!dir.mkdirs())
                {
                    // This is thrown inside the try, so the catch below handles it like any other
                    // failure.
                    throw new SystemException("SYS_LOG_CREATE_DIR_FAILD").addScene("dir", dir.getAbsolutePath());
                }
            }
            // When append is false, any existing file is truncated.
            OutputStream out = new FileOutputStream(file, append);
            Writer writer = createEncodingWriter(out);
            if (!bufferedIO)
            {
                return writer;
            }
            else
            {
                return new BufferedWriter(writer, bufferSize);
            }
        }
        catch (Exception e)
        {
            // Any failure, including a directory that cannot be created, falls back to console
            // output with no error reported.
            return createEncodingWriter(System.out);
        }
    }

    public FileLogStore()
    {
    }

    public FileLogStore(String file)
    {
        setFileName(file);
    }

    /**
     * 删除日志文件
     * @param fileName
     */
    protected void delete(String fileName)
    {
        // A file that does not exist is not an error. The delete-failure exception is thrown
        // inside the try, so the catch rewraps it as SYS_LOG_DELETE_ERROR with the first exception
        // as its cause.
        try
        {
            File file = new File(fileName);
            if (file.exists())
            {
                if (!file.delete())
                {
                    throw new SystemException("SYS_LOG_DELETE_FILE_FAILD").addScene("filename", file.getAbsolutePath());
                }
            }
        }
        catch (Exception e)
        {
            throw new SystemException("SYS_LOG_DELETE_ERROR", e);
        }
    }
    
    /**
     * 重命名日志文件
     * @param from
     * @param to
     */
    protected void rename(String from,String to)
    {
        File fromFile = new File(from);
        if(fromFile.exists())  //原文件存在
        {
            File toFile = new File(to);
            // File.renameTo returns false instead of throwing, for example when moving across file
            // systems; in that case the file is copied and the source deleted. A missing source
            // file does nothing.
            boolean result = fromFile.renameTo(toFile);
            if(!result)
            {
                //复制文件到新路径
                this.renameByCopying(from, to);
            }
        }
    }
    
    /**
     * 复制文件
     * @param from
     * @param to
     */
    protected void renameByCopying(String from,String to)
    {
        // Copies through a 32 KB buffer. The source is closed and nulled before it is deleted, so
        // the finally block does not close it a second time. The destination stays open until
        // finally. A failed delete leaves both files in place and is rewrapped as
        // SYS_LOG_RENAME_BY_COPY_ERROR.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            //通过文件输入输出流实现复制
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            byte[] inbuf = new byte[1024 * 32];
            int n;
            while ((n = fis.read(inbuf)) != -1)
            {
                fos.write(inbuf, 0, n);
            }
            fis.close();
            fis = null;
            File fromFile = new File(from);
            //删除原文件
            if(!fromFile.delete())
            {
                throw new SystemException("SYS_LOG_RENAME_BY_COPY_DELETE_FAILD").addScene("FromFile", fromFile.getAbsolutePath());
            }
        }
        catch(Exception e)
        {
            throw new SystemException("SYS_LOG_RENAME_BY_COPY_ERROR", e);
        }
        finally
        {
            // Close errors are swallowed so that they cannot replace the exception already in
            // flight.
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception e)
                {
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    @Override
    public synchronized void close()
    {
        // The writer is closed first so that all buffered output is on disk before the file is
        // compressed.
        this.safeClose();
        this.compress(this.fileName);
    }
}
