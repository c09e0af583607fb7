package com.wk.ftp;

import com.wk.sdo.ServiceData;

import java.io.File;

/**
 * Per-server transfer operations; FTPService calls connect and disconnect around each attempt.
 */
public interface Ftp {
	public void connect();
	
	public void disconnect();
	
	/**
	 * 从远程获取文件
	 * 
	 * @param ftp_file  远程文件名
	 * @param local_file 本地接收文件名
	 */
	public void download(String ftp_file, File local_file);

	/**
	 * The ServiceData overloads receive the task's data; FTPService always uses these.
	 */
	public void download(ServiceData data, String ftp_file, File local_file);

	/**
	 * 
	 * @param local_file 本地文件名
	 * @param ftp_file 远程文件名
	 */
	public void upload(File local_file, String ftp_file);

	/**
	 * 
	 * @param local_file 本地文件名
	 * @param ftp_file 远程文件名
	 */
	public void upload(ServiceData data, File local_file, String ftp_file);
	
	/**
	 * 根据完整路径删除远程文件
	 * 
	 * @param ftp_file 文件路径加文件名
	 */
	public void deleteRemoteFile(String ftp_file);
	
	/**
	 * 根据完整路径查询远程文件长度
	 * 
	 * @param ftp_file 文件路径加文件名
	 */
	public long getRemoteFileLength(String ftp_file);
}
