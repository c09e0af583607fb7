/*
 * Moves files between local disk and an FTP server through one Apache Commons Net FTPClient
 * configured from an FTPConfig. Each public transfer first calls ensureConnect, which connects and
 * logs in lazily, then sends any configured raw commands. With the chdir flag off, the whole
 * remote path goes to a single retrieve or store call. With it on, the working directory is reset
 * to the root and walked segment by segment, and the file is found by listing so that sizes can
 * drive resume, overwrite or skip decisions. EBCDIC mode routes the data through a separate file
 * converted to or from GBK, and all methods share the client's connection and working directory.
 */
package com.wk.ftp.impl;

import com.wk.ftp.FTPConfig;
import com.wk.ftp.FTPException;
import com.wk.ftp.Ftp;
import com.wk.ftp.FtpUtil;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.StringUtil;
import com.wk.util.encoding.GBKConvert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp的具体实现
 */
public class ApacheFTPImpl implements Ftp {

    /**
     * 传输流缓冲区大小
     */
    private static final int BUFFER_SIZE = 10240;
    private final Log logger;
    /**
     * One client per instance, shared by every method: its connection, login, transfer type and
     * current working directory carry over from one call to the next, which is why the
     * directory-walking paths change to "/" before each operation.
     */
    private final FTPClient ftp_client;
    /**
     * Supplies connection settings and the ascii, ebcdic, as400, chdir, resume and temp-file
     * flags; the overwrite flags are read through static FTPConfig methods instead.
     */
    private final FTPConfig config;
    private final String name;
    
    /**
     * Only builds the client; no network traffic happens until connect is called directly or
     * through ensureConnect at the start of a transfer.
     */
    public ApacheFTPImpl (FTPConfig config) {
        this.config = config;
        this.ftp_client = new FTPClient();
        this.name = config.getName();
        this.logger = LogFactory.getLog("ftp."+this.name);
    }
    
    /**
     * Refusals reported by the server do not throw: a negative greeting disconnects and returns,
     * and a rejected login returns with the socket still open, so ensureConnect will not reconnect
     * while it stays open. Only exceptions raised during the exchange, such as a connect timeout,
     * are wrapped in SYS_FTP_CONNECT_ERROR with the configured name attached.
     */
    @Override
    public void connect () {
        try {
            logger.info("connect to server: [{}, {}]", name, config.getAddress());
            ftp_client.setConnectTimeout(config.getConnectTimeout());
            // The control channel, which carries commands and remote path names, is encoded as
            // ASCII.
            ftp_client.setControlEncoding("ascii");
            
            ftp_client.connect(config.getAddress().getAddress(), config.getAddress().getPort());
            // connect() resets the data connection mode, so it is chosen afterwards
            if (config.isPasv()) {
                ftp_client.enterLocalPassiveMode();
            } else {
                ftp_client.enterLocalActiveMode();
            }

            // The greeting is logged before its code is checked, so a refused connection still
            // leaves the server text in the log.
            logger.info(ftp_client.getReplyString());
            
            // 检测连接是否成功
            if(!FTPReply.isPositiveCompletion(ftp_client.getReplyCode())){
                logger.info("connect failed!");
                ftp_client.disconnect();
                return;
            }
            
            
            // 登录
            if(!ftp_client.login(config.getUser(), config.getPasswd())){
                logger.info("login failed: {}", ftp_client.getReplyString());
                return;
            }
            
            logger.info("login OK!");
            
            // 设置类型 ascii
            if (config.isAscii() && !config.isEbcdic()) {
                // ASCII is chosen only when ascii is set and ebcdic is not; EBCDIC files are
                // converted locally by GBKConvert, so the else branch moves them byte for byte in
                // binary. A refused type change is logged and the session kept.
                if (ftp_client.setFileType(FTP.ASCII_FILE_TYPE)) {
                    logger.info("ASCII");
                } else {
                    logger.info("ASCII fail : {}", ftp_client.getReplyString());
                }
                
            } else { // 默认 binary
                if (ftp_client.setFileType(FTP.BINARY_FILE_TYPE)) {
                    logger.info("BINARY");
                } else {
                    logger.info("BINARY fail : {}", ftp_client.getReplyString());
                }
            }
        } catch (Exception e) {
            throw new FTPException("SYS_FTP_CONNECT_ERROR", e)
                .addScene("Name", name);
        }
    }
    
    /**
     * Does nothing when not connected. The finally block closes the socket even when logout
     * throws, so SYS_FTP_LOGOUT_ERROR propagates only after the connection is gone; errors while
     * closing are ignored.
     */
    @Override
    public void disconnect () {
        if (ftp_client.isConnected()) {
            try {
                ftp_client.logout();                
                logger.info("logged out!");
            } catch (Exception e) {
                throw new FTPException("SYS_FTP_LOGOUT_ERROR", e)
                    .addScene("Name", name);
            } finally {
                try {
                    ftp_client.disconnect();
                } catch (Exception ignore) {}
                logger.info("[{}] disconnected.", name);
            }
        }
    }
    
    /**
     * Form with no ServiceData; with as400 conversion the record size is then looked up with a
     * null context.
     */
    @Override
    public void download (String remote, File local) {
        download(null, remote, local);
    }
    
    /**
     * In chdir mode with remote "/out/a.dat" of 1000 bytes and a local file of 400 bytes, resume
     * on sends REST 400 and appends the remaining 600 bytes; resume off refuses unless download
     * overwrite is allowed, then fetches everything again. Equal sizes skip the transfer with a
     * warning, and a larger local file throws.
     */
    @Override
    public void download (ServiceData context_data, String remote, File local) {
        ensureConnect();
        
        try {
            
            // Configured raw commands go out on every transfer, before any directory change.
            sendCommand();
            
            // 转换ebcdic码表
            if (config.isEbcdic()) {
                // From here on local names the file that receives the raw remote bytes, as
                // returned by FtpUtil.toTmpFile; the conversion step at the end reads it back.
                local = FtpUtil.toTmpFile(local);
            }
            
            // 迭代子目录，方式文件名错误
            if (!config.isChdir()) {
                // Flat mode: the whole remote path goes to a single RETR, so no existence check,
                // size comparison, resume or parent-directory creation happens, and opening the
                // stream truncates the local file.
                logger.info("DOWNLOAD - {} -> {}", remote, local);
                FileOutputStream out = null;
                try {
                    // 打开本地文件
                    out = new FileOutputStream(local);
                    // 下载文件
                    boolean success = ftp_client.retrieveFile(remote, out);
                    // retrieveFile returns false on a negative server reply, which is turned into
                    // an exception carrying the reply text.
                    if (!success) {
                        throw new FTPException("SYS_FTP_DOWNLOAD_ERROR")
                            .addScene("Remote", remote)
                            .addScene("Local", local)
                            .addScene("Reply", ftp_client.getReplyString());
                    } else {
                        logger.info("文件[{}]下载成功", remote);
                    }
                    
                } catch (IOException e) {
                    // IOExceptions from opening the file or from the transfer are both reported as
                    // a local-file error; FTPException is unchecked, since connect throws it
                    // without declaring it, so the failure thrown above passes through this catch
                    // unchanged.
                    throw new FTPException("SYS_FTP_OPEN_LOCAL_FILE_ERROR", e)
                            .addScene("LocalFile", local);
                } finally {
                    if (out != null) {
                        try { out.close();  } catch (IOException e) {}
                    }
                }
            } else {
                
                // 重置到根目录
                ftp_client.changeWorkingDirectory("/");
                
                // 迭代切换子目录
                chdir(remote);
                
                // 远程当前工作目录
                ftp_client.pwd();
                // chdir enters every directory segment of remote but not the last, so the listing
                // and RETR below use the bare file name relative to the directory whose PWD reply
                // is logged here.
                logger.info("DOWNLOAD - PWD - {}", ftp_client.getReplyString());
                
                // 获取远程文件名
                String remote_file_name = getFileName(remote);
                
                // 判断远程文件是否存在
                FTPFile remote_ftp_file = getRemoteFTPFile(remote_file_name);
                // The file is found by listing rather than by a direct command because its size is
                // needed for the resume and overwrite decisions below.
                if (remote_ftp_file == null) {
                    throw new FTPException("SYS_FTP_DOWNLOAD_REMOTE_FILE_NOT_EXISTED")
                    .addScene("RemoteFile", remote);
                }
                
                // 获取远程文件的大小
                long file_length = remote_ftp_file.getSize();                
                logger.info("DOWNLOAD - {} -> {} : [{}] Bytes", remote, local, file_length);

                // 判断本地文件是否存在
                if (local.exists()) {
                    
                    long local_length = local.length();
                    
                    if (local_length < file_length) {
                        
                        // 续传
                        if (config.isTransferResume()) {
                            
                            logger.info("DOWNLOAD - resume at [{}]", local_length);
                            // REST makes the next RETR start at the local length, and downloadFile
                            // opens the local file in append mode, so the two parts join; the
                            // length passed only scales the progress log.
                            ftp_client.setRestartOffset(local_length);
                            downloadFile(remote_file_name, local, file_length - local_length, true);
                            
                        } else {
                            
                            // Overwrite permission is a static FTPConfig setting, not a
                            // per-instance one.
                            if (!FTPConfig.isDownloadOverwrite()) {
                                throw new FTPException("SYS_FTP_DOWNLOAD_LOCAL_FILE_ALREADY_EXISTED")
                                .addScene("LocalFile", local);
                            }
                            
                            // Not appending, so the partial local file is truncated and the whole
                            // remote file fetched again.
                            downloadFile(remote_file_name, local, file_length);
                            
                        }
                    } else {
                        
                        // Reached when the local file is at least as long as the remote one; only
                        // exact equality is accepted as already transferred.
                        if (local_length != file_length) {
                            throw new FTPException("SYS_FTP_DOWNLOAD_LOCAL_FILE_LARGER_THAN_REMOTE")
                                .addScene("RemoteFile", remote)
                                .addScene("LocalFile", local);
                        }
                        
                        logger.warn("DOWNLOAD - 本地文件和远程文件大小相同，可能已经传输完成");
                    }
                    
                } else {
                    
                    // 本地父目录创建
                    File parent = local.getParentFile();
                    // Missing local parent directories are created before the file is opened; the
                    // branches above already have an existing local file.
                    if (parent != null && !parent.exists()) {
                        mkdir(parent);
                    }
                    
                    // 下载
                    downloadFile(remote_file_name, local, file_length);
                    
                }
            }
        } catch (IOException e) {
            logger.error("download error", e);
            // Wraps IO failures from commands, directory changes, listing or stream copies.
            // Unchecked FTPExceptions pass through, so the conversion below runs only after a
            // completed or skipped transfer.
            throw new FTPException("SYS_FTP_DOWNLOAD_ERROR", e)
                .addScene("Remote", remote)
                .addScene("Local", local);
        }
        
        // ebcdic转换成gbk
        if (config.isEbcdic()) {
            // The converted output goes to the file FtpUtil.fromTmpFile derives from the raw
            // download path; for AS/400 data the record size comes from the config and the calling
            // context.
            File local_conv_file = FtpUtil.fromTmpFile(local);
            if (config.isAs400()) {
                GBKConvert.as400EBC2GBK(local, local_conv_file, config.getRecordSize(context_data));
            } else {
                GBKConvert.EBC2GBK(local, local_conv_file);
            }
            
            // 删除临时文件
            if (config.isDeleteTmpFile()) {
                // Only the raw EBCDIC file is removed, and only when the flag is set.
                local.delete();
            }
        } 
    }

    @Override
    public void upload (File local, String remote) {
        upload(null, local, remote);
    }
    
    /**
     * Mirrors download: the local file must exist, optional EBCDIC conversion produces the file
     * that is actually sent, and in chdir mode missing remote directories are created on the way.
     * Example: local 1000 bytes and remote 600 with resume on appends bytes 600 to 999; resume off
     * overwrites only if upload overwrite is allowed; a larger remote file throws; equal sizes are
     * skipped with a warning.
     */
    @Override
    public void upload (ServiceData context_data, File local, String remote) {

        ensureConnect();
        
        try {
            
            // 文件存在判断
            if (!local.exists()) {
                // Checked before the configured commands are sent, so a missing source sends
                // nothing to the server.
                throw new FTPException("SYS_FTP_UPLOAD_LOCAL_FILE_NOT_EXISTED")
                .addScene("LocalFile", local);
            }

            sendCommand();
            
            // 转换ebcdic码表
            if (config.isEbcdic()) {
                
                File local_conv_file = FtpUtil.toTmpFile(local);
                
                if (config.isAs400()) {
                    GBKConvert.as400GBK2EBC(local, local_conv_file, config.getRecordSize(context_data));
                } else {
                    GBKConvert.GBK2EBC(local, local_conv_file);
                }
                
                // 切换成转换后的文件
                local = local_conv_file;
            }
            
            // 获取本地文件大小
            long file_length = local.length();
            // The length is that of the file actually sent, which after conversion is the EBCDIC
            // copy rather than the caller's file.
            logger.info("UPLOAD - {} -> {} : [{}] Bytes", local, remote, file_length);            
            
            // Flat mode: one STOR with the full remote path, with no directory creation, size
            // check or resume.
            if (!config.isChdir()) {
                
                FileInputStream in = null;
                try {
                    // 打开本地文件流
                    in = new FileInputStream(local);
                    // 上传文件
                    boolean success = ftp_client.storeFile(remote, in);
                    // storeFile returns false on a negative reply, which becomes an exception with
                    // the server text.
                    if (!success) {   
                        throw new FTPException("SYS_FTP_UPLOAD_ERROR")
                            .addScene("src", local).addScene("dest", remote).
                            addScene("reply", ftp_client.getReplyString());
                    } else {
                        logger.info("文件[{}]上传成功", remote);
                    }
                } catch (IOException e) {
                    throw new FTPException("SYS_FTP_OPEN_LOCAL_FILE_ERROR", e)
                        .addScene("LocalFile", local);
                } finally {
                    if (in != null) {
                        try { in.close(); } catch (IOException e) {}
                    }
                }
            } else {
                // 重置到根目录
                ftp_client.changeWorkingDirectory("/");

                // 迭代创建子目录
                chdir(remote, true);
                
                // 远程当前工作目录
                ftp_client.pwd();
                // With auto_mkdir set, chdir creates each missing directory segment, so the STOR
                // or APPE below uses only the bare file name.
                logger.info("UPLOAD - PWD - {}", ftp_client.getReplyString());
                
                // 获取远程文件名
                String remote_file_name = getFileName(remote);
                
                // 判断远程文件是否存在
                FTPFile remote_ftp_file = getRemoteFTPFile(remote_file_name);
                if (remote_ftp_file != null) {
                    
                    // 获取远程文件的大小
                    long remote_file_length = remote_ftp_file.getSize();
                    
                    if (remote_file_length < file_length) {
                        
                        // 续传
                        if (config.isTransferResume()) {
                            // APPE adds the missing tail to the remote file, reading the local
                            // file from remote_file_length onward.
                            resumeUploadFile(local, remote_file_name, file_length, remote_file_length);
                        } else {
                            
                            if (!FTPConfig.isUploadOverwrite()) {
                                throw new FTPException("SYS_FTP_UPLOAD_REMOTE_FILE_ALREADY_EXISTED")
                                .addScene("RemoteFile", remote);
                            }
                            
                            // STOR without an offset replaces the shorter remote file with the
                            // whole local one.
                            uploadFile(local, remote_file_name, file_length);
                            
                        }
                        
                    } else {
                        
                        if (remote_file_length != file_length) {
                            throw new FTPException("SYS_FTP_UPLOAD_REMOTE_FILE_LARGER_THAN_LOCAL")
                                .addScene("RemoteFile", remote)
                                .addScene("LocalFile", local);
                        }
                        logger.warn("UPLOAD - 本地文件和远程文件大小相同，可能已经传输完成");
                    }
                    
                } else {
                    
                    // 拷贝文件流
                    uploadFile(local, remote_file_name, file_length);
                }
            }
            
            // 删除生成的临时文件
            if (config.isDeleteTmpFile() && config.isEbcdic() && FtpUtil.isTmpFile(local)) {
                // Removes the converted copy only when FtpUtil identifies local as a temp file; an
                // exception earlier in the method skips this step and leaves the copy in place.
                local.delete();    
            }
            
        } catch (IOException e) {
            logger.error("upload error", e);
            // Catches IO failures only; unchecked FTPExceptions from the checks above propagate
            // unwrapped.
            throw new FTPException("SYS_FTP_UPLOAD_ERROR", e)
                .addScene("src", local).addScene("dest", remote);
        }
    }
    
    /**
     * Walks from the root into the parent directories of path without creating any, then lists
     * that directory to find the file, whatever the chdir flag says. A missing directory or file
     * throws; the size is the one reported in the listing.
     */
    @Override
    public long getRemoteFileLength (String path) {
        
        ensureConnect();
        
        try {
            
            ftp_client.changeWorkingDirectory("/");
            chdir(path);
            
            FTPFile ftp_file = getRemoteFTPFile(getFileName(path));
            if (ftp_file == null) {
                throw new FTPException("SYS_FTP_REMOTE_FILE_NOT_EXISTED")
                .addScene("RemoteFile", path);
            }
            return ftp_file.getSize();

        } catch (IOException e) {
            throw new FTPException("SYS_FTP_GET_REMOTE_FILE_LENGTH_ERROR", e)
                .addScene("RemoteFile", path)
                .addScene("Reply", ftp_client.getReplyString());
        }
    }
    
    /**
     * Deletes quietly: an unlisted file is skipped, and a refused DELE or an IO error is only
     * logged. A missing directory on the way still throws from chdir, since that exception is
     * unchecked.
     */
    @Override
    public void deleteRemoteFile (String remote) {
        
        ensureConnect();
        
        try {
            
            ftp_client.changeWorkingDirectory("/");
            chdir(remote);
            
            String remote_file_name = getFileName(remote);
            if (isRemoteFileExisted(remote_file_name)) {
                if (ftp_client.deleteFile(remote_file_name)) {
                    logger.info("DELETE - {} OK", remote_file_name);
                } else {
                    logger.info("DELETE - {} Fail : {}", remote_file_name, ftp_client.getReplyString()); 
                }
            }
            
        } catch (IOException e) {
            logger.error("delete {} error", remote, e);
        }
    }
    
    ///////////////////////////////////////////////////////////
    // private functions
    //////////////////////////////////////////////////////////
    
    private void mkdir(File dir) {
        
        // Creates local directories top-down: the recursion climbs to the first existing ancestor,
        // then creates each child on the way back. A null directory ends the recursion.
        if (dir == null) {
            return;
        }
        
        // 迭代创建父目录
        File parent = dir.getParentFile();
        if (parent != null && !parent.exists()) {
            mkdir(parent);
        }

        if (!dir.exists()) {
            dir.mkdir();
            logger.info("MKLOCALDIR - {}  OK", dir);
        }
    }
    
    /**
     * 获得远程文件名称
     * @param remote
     * @return
     */
    private String getFileName (String remote) {
        
        // Returns the text after the last separator, or the whole string when there is no
        // separator.
        int index = Math.max(remote.lastIndexOf('/'), remote.lastIndexOf(File.separatorChar));
        // For "/data/in/a.txt" the last separator sits at index 8 and the result is "a.txt"; a
        // path ending in a separator yields an empty name.
        if (index >= 0) {
            return remote.substring(index+1);
        }
        return remote;
    }
    
    /**
     * 迭代切换下级目录
     * @param remote
     * @throws IOException 
     */
    private void chdir (String remote) throws IOException {
        // Walk without creating anything: a missing directory throws
        // SYS_FTP_CHANGE_REMOTE_DIR_ERROR.
        chdir(remote, false);
    }
    
    /**
     * 迭代创建子目录(创建远程目录 ， 切换远程目录)
     * @param remote
     * @param auto_mkdir 允许自动创建中间过程目录
     * @throws IOException 
     */
    private void chdir (String remote , boolean auto_mkdir) throws IOException {
        
        // Moves relative to the current working directory, so callers first change to "/". Only
        // segments followed by a separator are entered: for "/data/in/a.txt", data and in are
        // entered and "a.txt" is left as the file name. Empty segments from doubled separators are
        // skipped like a leading one.
        if (remote == null) {
            return;
        }
        
        // Splits on '/' or the local platform's File.separator. A leading separator is skipped.
        int index = remote.replace(File.separatorChar, '/').indexOf('/');

        // replace swaps one character for one, so the index found in the normalised string is
        // valid for substring on the original.
        if (index == 0) {
            chdir(remote.substring(1), auto_mkdir);
            return;
        }

        if (index > 0) {
            
            // 获取远程文件路径的子目录
            String dir_name = remote.substring(0, index);
            
            // 切换到子目录
            if (!ftp_client.changeWorkingDirectory(dir_name)) {
                
                if (!auto_mkdir) {
                    throw new FTPException("SYS_FTP_CHANGE_REMOTE_DIR_ERROR")
                        .addScene("RemoteDir", remote)
                        .addScene("DirName", dir_name)
                        .addScene("Reply", ftp_client.getReplyString());
                }
                
                // 创建子目录
                ftp_client.makeDirectory(dir_name);
                // The result of makeDirectory is not used; success is judged by the following
                // change into the directory, and a failure there is logged while the walk goes on
                // from the current directory.
                logger.info("MKDIR - {} OK", dir_name);
                
                // 切换到刚创建的子目录
                if (ftp_client.changeWorkingDirectory(dir_name)) {
                    logger.info("CHDIR - {} OK", dir_name);
                } else {
                    logger.info("CHDIR - {} FAIL - {}", dir_name, ftp_client.getReplyString());
                }
            } else {
                logger.info("CHDIR - {} OK", dir_name);
            }
            
            // 继续处理分隔符之后的剩余路径
            chdir(remote.substring(index+1), auto_mkdir);
        }
    }
    
    /**
     * 文件续传
     * @param local
     * @param remote_file_name
     * @param file_length
     * @param remote_offset
     * @throws IOException
     */
    private void resumeUploadFile (File local, String remote_file_name, long file_length, long remote_offset) throws IOException {
        
        // Example: local 1000 bytes and remote 600 bytes seek to 600 and copy 400 bytes, with 400
        // as the progress denominator. The RandomAccessFile is closed here if the server refuses
        // the stream, otherwise by copyRandomAccessStream.
        RandomAccessFile seek_file = new RandomAccessFile(local, "r");
        logger.info("UPLOAD - resume at [{}]", remote_offset);
        // APPE writes at the end of the remote file, so no restart offset is set; one set here
        // would stay for the next transfer on this connection and move its start.
        OutputStream out = ftp_client.appendFileStream(remote_file_name);
        if (out == null) {
            seek_file.close();
            logger.error("UPLOAD - [{}]", ftp_client.getReplyString());
            throw new FTPException("SYS_FTP_GET_REMOTE_STREAM_ERROR");
        }
        seek_file.seek(remote_offset);
        copyRandomAccessStream(seek_file, out, file_length - remote_offset);

        // completePendingCommand reads the final reply of the transfer and is valid only after the
        // data stream was closed by the copy; false means the server did not confirm it.
        if (!ftp_client.completePendingCommand()) {
            throw new FTPException("SYS_FTP_UPLOAD_NOT_COMPLETE")
                .addScene("LocalFile", local).addScene("RemoteFile", remote_file_name);
        }
    }
    
    /**
     * 上传文件
     * @param local
     * @param remote_file_name
     * @param file_length
     * @throws IOException
     */
    private void uploadFile (File local, String remote_file_name, long file_length) throws IOException {
        // Uses storeFileStream so the copy loop can log progress; the local stream is closed here
        // only when the server refuses, otherwise by copyStream.
        logger.info("UPLOAD - file [{}]", remote_file_name);
        FileInputStream in = new FileInputStream(local);
        OutputStream out = ftp_client.storeFileStream(remote_file_name);
        if (out == null) {
            in.close();
            logger.error("UPLOAD - [{}]", ftp_client.getReplyString());
            throw new FTPException("SYS_FTP_GET_REMOTE_STREAM_ERROR");
        }
        copyStream(in, out, file_length);
        
        // The pending STOR reply is read after copyStream has closed the data stream; a negative
        // one throws.
        if (!ftp_client.completePendingCommand()) {
            throw new FTPException("SYS_FTP_UPLOAD_NOT_COMPLETE")
                .addScene("LocalFile", local).addScene("RemoteFile", remote_file_name);
        }
    }
    
    /**
     * 下载文件
     * @param remote_file_name
     * @param local
     * @param file_length
     * @throws IOException
     */
    private void downloadFile (String remote_file_name, File local, long file_length) throws IOException {
        // Overwriting form: the local file is truncated before the remote stream is opened.
        downloadFile(remote_file_name, local, file_length, false);
    }
    
    /**
     * 下载文件
     * @param remote_file_name
     * @param local
     * @param file_length
     * @param append
     * @throws IOException
     */
    private void downloadFile (String remote_file_name, File local, long file_length, boolean append) throws IOException {
        logger.info("DOWNLOAD - file [{}]", remote_file_name);
        // The local file is opened, and without append truncated, before the server is asked for
        // the stream, so a refused RETR still leaves the file behind. A restart offset set by the
        // caller applies to this RETR.
        FileOutputStream out = new FileOutputStream(local, append);
        InputStream in = ftp_client.retrieveFileStream(remote_file_name);
        if (in == null) {
            out.close();
            logger.error("DOWNLOAD - [{}]", ftp_client.getReplyString());
            throw new FTPException("SYS_FTP_GET_REMOTE_STREAM_ERROR");
        }
        copyStream(in, out, file_length);
        
        // Same completion rule as uploadFile: copyStream closes the data stream first, then the
        // final reply is checked.
        if (!ftp_client.completePendingCommand()) {
            throw new FTPException("SYS_FTP_DOWNLOAD_NOT_COMPLETE")
                .addScene("LocalFile", local).addScene("RemoteFile", remote_file_name);
        }
    }
    
    /**
     * 发送命令
     */
    private void sendCommand () throws IOException {
        
        // Sends each ';'-separated part of the configured string as a raw command, so "A;B" sends
        // A then B. A failed reply is only logged, so later commands and the transfer still run;
        // an empty setting sends nothing.
        String cmd = config.getCmd();
        
        if (!StringUtil.isEmpty(cmd)) {
            for (String c : cmd.split(";")) {
                if(FTPReply.isPositiveCompletion(ftp_client.sendCommand(c))){   
                    logger.info("COMMAND - {} OK", c);   
                }else{   
                    logger.info("COMMAND - {} Fail : {}", c, ftp_client.getReplyString());   
                } 
            }
        }
    }
    
    /**
     * 确保已经连接远程服务器
     */
    private void ensureConnect () {
        
        // Checks only the socket state, not whether login succeeded.
        if (!ftp_client.isConnected()) {
            connect();
        }
    }
    
    /**
     * 拷贝流
     * @param in
     * @param out 
     * @param length 
     * @throws IOException
     */
    private void copyRandomAccessStream (RandomAccessFile in, OutputStream out, long length) throws IOException {
        
        // Copies from the current file position to end of file; length is not a limit, only the
        // progress denominator. With length 25600 and the 10240-byte buffer, reads of 10240, 10240
        // and 5120 bytes log 40%, 80% and 100%.
        byte[] buffer = new byte[BUFFER_SIZE];
        
        try {
            long transfered = 0, last_percent = 0, percent;
            for (int readed = in.read(buffer); readed > 0; readed = in.read(buffer)) {
                out.write(buffer, 0, readed);
                transfered += readed;
                percent = transfered * 100 / length;
                // Logs only when the integer percentage rises, so several small reads within one
                // percent add no lines.
                if (percent > last_percent) {
                    logger.info("transfered [{}%]", percent);
                }
                last_percent = percent;
            }
            
            logger.info("transfer complete.");
            
        } finally {
            // Both ends are closed even on failure; closing out ends the FTP data connection,
            // which the caller's completePendingCommand needs.
            if(in !=null)in.close(); 
            if(out !=null)out.close();
        }
    }
    
    /**
     * 拷贝流
     * @param in
     * @param out 
     * @throws IOException
     */
    private void copyStream (InputStream in, OutputStream out, long length) throws IOException {
        
        // Same loop for ordinary streams, reading until read returns -1; as above, length only
        // scales the progress log, so a resumed download of 600 remaining bytes reaches 100% after
        // 600.
        byte[] buffer = new byte[BUFFER_SIZE];
        
        try {
            long transfered = 0, last_percent = 0, percent;
            for (int readed = in.read(buffer); readed > 0; readed = in.read(buffer)) {
                out.write(buffer, 0, readed);
                transfered += readed;
                percent = transfered * 100 / length;
                if (percent > last_percent) {
                    logger.info("transfered [{}%]", percent);
                }
                last_percent = percent;
            }
            
            logger.info("transfer complete.");
            
        } finally {
            // Closes both streams; on the remote side this ends the data connection before
            // completePendingCommand is called.
            if(in !=null)in.close(); 
            if(out !=null)out.close();
        }
    }
    
    /**
     * Lists the current working directory and returns the first entry whose name equals
     * remote_file_name exactly, case included, or null; the result therefore depends on the chdir
     * done before.
     */
    private FTPFile getRemoteFTPFile (String remote_file_name) throws IOException {
        // 遍历文件
        FTPFile[] files = ftp_client.listFiles();
        for (FTPFile file : files) {
            logger.debug("- {}", file.getName());
            if(file.getName().equals(remote_file_name)){  
                return file;
            } 
        }
        return null;
    }
    
    /**
     * 文件是否存在
     * @param remote_file_name
     * @throws IOException
     */
    private boolean isRemoteFileExisted (String remote_file_name) throws IOException {

        // Costs a full directory listing per call, like getRemoteFTPFile.
        if (getRemoteFTPFile(remote_file_name) != null) {
            return true;
        }

        return false;
    }
}
