/*
 * Loads /ftp.properties once, in the static initializer, into two layers: global settings in
 * static fields and one FTPConfig per property group in a map keyed by group name. Some global
 * settings are compiled into expressions that are evaluated on each call against a ServiceData.
 * Each instance is either local, where only the directory expressions apply, or remote. For a
 * remote entry the constructor checks address, user, transfer mode, retry count and record size,
 * and throws an FTPException on the first bad value. Static setters can replace global values
 * after loading, and putConfig can add or replace entries.
 */
package com.wk.ftp;

import com.wk.expr.Expr;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.Base64;
import com.wk.util.Encoding;
import com.wk.util.FileUtil;
import com.wk.util.GBKProperties;
import com.wk.util.StringUtil;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

public class FTPConfig {
	private static final Log logger = LogFactory.getLog("ftp.config");

	private static final String FTP_CONFIG_FILE = "/ftp.properties";

	private static final String PREFIX = "ftp.";
	
	// 编译配置表达式时导入的包
	private static final String[] IMPORTS = {
		"com.wk.lang",
		"com.wk.sdo",
		"com.wk.util",
	};
	
	/**
	 * This is expression source, not a number: it is compiled like any other setting and yields
	 * 20000 as a long when async_start_wait_time is blank.
	 */
	private static final String DEFAULT_ASYNC_WAIT_TIME = "20000L";

	/**
	 * Millisecond units for the clean_interval suffixes; ONE_DAY works out to 86400000.
	 */
	private static final long ONE_SECOND = 1000;
	private static final long ONE_MINUTE = 60 * ONE_SECOND;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	
	/**
	 * Filled by parseFtpConfigs during static initialization and by putConfig afterwards.
	 */
	private static final HashMap<String, FTPConfig> ftpConfigs = new HashMap<String, FTPConfig>();
	private static StringExpInterface channel_exp = null;
	private static StringExpInterface server_exp = null;
	private static BoolExpInterface is_sync_exp = null;
	private static LongExpInterface async_start_wait_time_exp = null;
	private static boolean download_overwrite = false;
	private static boolean upload_overwrite = false;
	private static String tmp_dir = null;
	private static boolean passwd_crypt = false;
	/**
	 * Milliseconds between temp-file cleanups; one day when the setting is blank.
	 */
	private static long clean_interval;
	
	static{
		// 加载FTP配置文件
		InputStream in = null;
		// Any failure here, including a missing file, is rethrown as an unchecked FTPException, so
		// the class fails to initialize and every later use of it fails as well.
		try{
			GBKProperties prop = new GBKProperties();
			in = FTPConfig.class.getResourceAsStream(FTP_CONFIG_FILE);
			if(in == null){
				throw new FTPException("SYS_FTP_CONFIG_NOT_FOUND").addScene(
					"FtpConfig",
					FTP_CONFIG_FILE);
			}
			prop.load(in);
			// The stream is closed as soon as it has been read; the finally block covers the paths
			// that throw before this point.
			FileUtil.close(in);
			
			String channel_string = prop.getString("channel");
			setTransferChannel(channel_string);
			String server_string = prop.getString("server");
			setTransferServer(server_string);
			String sync_string = prop.getString("is_sync");
			setSync(sync_string);
			String async_wait_string = prop.getString("async_start_wait_time");
			setAsyncWaitTime(StringUtil.isEmpty(async_wait_string) ? DEFAULT_ASYNC_WAIT_TIME : async_wait_string);
			download_overwrite = prop.getBoolean("download_overwrite", false);
			upload_overwrite = prop.getBoolean("upload_overwrite", false);
			setTmpDir(prop.getString("tmp_dir", ""));
			// passwd_crypt must be set before parseFtpConfigs runs, because each FTPConfig
			// constructor decodes its password through it.
			passwd_crypt = prop.getBoolean("passwd_crypt", false);			
			setCleanInterval(prop.getString("clean_interval"));
			
			// Group configs are built last, so they see every global setting read above.
			parseFtpConfigs(prop);
		}catch(Exception e){
			throw new FTPException("SYS_FTP_LOAD_CONFIG_ERROR", e).addScene("FtpConfig", FTP_CONFIG_FILE);
		}finally{
			FileUtil.close(in);
		}
	}
	
	public static FTPConfig getConfig(String name){
		return ftpConfigs.get(name);
	}
	
	public static String getTransferChannel(ServiceData data){
		return (channel_exp == null ? null: channel_exp.eval(data));
	}
	
	public static String getTransferServer(ServiceData data){
		return (server_exp == null ? null : server_exp.eval(data));
	}
	
	public static boolean isSync(ServiceData data){
		// With no is_sync expression the answer is false.
		return (is_sync_exp == null ? false: is_sync_exp.eval(data));
	}
	
	public static long getAsyncWaitTime(ServiceData data){
		// Loading always sets this expression, falling back to the default; only a later
		// setAsyncWaitTime with a blank value clears it.
		return async_start_wait_time_exp.eval(data);
	}
	
	public static boolean isDownloadOverwrite(){
		return download_overwrite;
	}
	
	public static boolean isUploadOverwrite(){
		return upload_overwrite;
	}
	
	public static String getTmpDir(){
		return tmp_dir;
	}
	
	public static boolean isPasswdCrypt(){
		return passwd_crypt;
	}
	
	public static long getCleanInterval(){
		return clean_interval;
	}
	
	public static void putConfig(String name, FTPConfig config){
		ftpConfigs.put(name, config);
	}
	
	public static void setTransferChannel(String channel_string){
		channel_exp = string2exp(channel_string);
	}
	
	public static void setTransferServer(String server_string){
		server_exp = string2exp(server_string);
	}

	public static void setAsyncWaitTime(String s){
		if(StringUtil.isEmpty(s)){
			async_start_wait_time_exp = null;
		}else{
			// The compiled expression receives the request as a parameter named data and can use
			// classes from the IMPORTS packages.
			async_start_wait_time_exp = Expr.compile(s, IMPORTS, LongExpInterface.class, new String[]{"data"});
		}
	}
		
	public static void setSync(String sync_string){
		if(StringUtil.isEmpty(sync_string)){
			is_sync_exp = null;
		}else{
			is_sync_exp = Expr.compile(sync_string, IMPORTS, BoolExpInterface.class, new String[]{"data"});
		}
	}
	
	public static void setDownloadOverwrite(boolean overwrite){
		download_overwrite = overwrite;
	}

	public static void setUploadOverwrite(boolean overwrite){
		upload_overwrite = overwrite;
	}
	
	public static void setTmpDir(String dir){
		// A blank value stays the empty string; otherwise environment references are expanded by
		// StringUtil.replaceEnv.
		tmp_dir = (StringUtil.isEmpty(dir) ? "" : StringUtil.replaceEnv(dir));
	}
	
	public static void setPasswdCrypt(boolean crypt){
		passwd_crypt = crypt;
	}
	
	public static void setCleanInterval(String s){
		clean_interval = parseCleanInterval(s);
	}
	
	/**
	 * Accepts a count with an optional unit suffix s, m, h or d in either case; for example "2h"
	 * gives 2 * 3600000 = 7200000, and "500" (last char '0', no unit) gives 500 ms.
	 */
	private static long parseCleanInterval(String s){
		if(s == null || s.trim().equals("")){
			// 默认为一天
			return ONE_DAY;
		}
		
		s = s.trim();
		// The last character selects the unit; num_str is used only when that character is a unit
		// letter.
		char last_char = s.charAt(s.length() - 1);
		String num_str = s.substring(0, s.length() - 1);
		
		long one;
		switch(last_char){
			case 's':
			case 'S':
				one = ONE_SECOND;
				break;
			case 'm':
			case 'M':
				one = ONE_MINUTE;
				break;
			case 'h':
			case 'H':
				one = ONE_HOUR;
				break;
			case 'd':
			case 'D':
				one = ONE_DAY;
				break;
			default:
				// 默认是毫秒数
				one = -1;
				break;
		}
		
		if(one < 0){
			// Plain milliseconds: the whole string is parsed, so the last digit is kept.
			return Integer.parseInt(s);
		}else{
			// The int count times the long unit is multiplied in long, so "30d" gives 2592000000
			// without int overflow.
			return (Integer.parseInt(num_str) * one);
		}
	}
	
	/**
	 * Blank input yields null, and the static getters then return null.
	 */
	private static StringExpInterface string2exp(String s){
		StringExpInterface exp = null;
		if(!StringUtil.isEmpty(s)){
			exp = Expr.compile(s, IMPORTS, StringExpInterface.class, new String[]{"data"});
		}
		return exp;
	}
	
	private static void parseFtpConfigs(GBKProperties prop){
		// Each group name becomes a config under that name, built from the properties found under
		// the name followed by a dot.
		String[] groups = prop.getGroupNames();
		for(String name : groups){
			GBKProperties config_prop = prop.getProperties(name + ".");
			logger.info("load ftp config : {}", name);
			
			ftpConfigs.put(name, new FTPConfig(name, config_prop));
		}
	}
	
	private static String decryptPasswd(String passwd){
		// With passwd_crypt on, stored passwords are Base64 text and are decoded here; otherwise
		// they are returned unchanged.
		return passwd_crypt ? Base64.decodeString(passwd) : passwd;
	}

	private final String name;
	private final boolean local;
	private final InetSocketAddress address;
	private final String user;
	private final String passwd;
	
	private final String sys;
	private final Encoding encoding;
	/**
	 * Both modes compile these. FTPService appends the file name directly to their results, so
	 * each directory should end with a separator.
	 */
	private final StringExpInterface upload_dir_exp;
	private final StringExpInterface download_dir_exp;
	
	// 以下变量仅在local=false时有效
	private final String cmd;
	private final boolean pasv;
	private final String transfer_mode;
	private final int connect_timeout;
	private final int transfer_timeout;
	private final int max_retry_count;
	private final boolean transfer_resume;
	private final boolean change_dir;
	
	private final String impl_class;
	private final boolean del_tmp;
	private final IntExpInterface record_size_exp;
	private final boolean check_length;
	
	/**
	 * Builds one server entry from its group's properties. In remote mode it throws on a missing
	 * address or user, an unknown transfer mode, a negative retry count, or a missing record_size
	 * when sys is as400.
	 */
	public FTPConfig(String name, GBKProperties prop){
		this.name = name;
		
		local = prop.getBoolean("local", false);
		if(!local){
			String address = prop.getProperty("address");
			if(StringUtil.isEmpty(address)){
				// 使用remote模式时，address不能为空
				throw new FTPException("SYS_FTP_ADDRESS_MUST_NOT_EMPTY");
			}
			this.address = parseAddress(address);
			
			String user = prop.getProperty("user");
			if(StringUtil.isEmpty(user)){
				// 使用remote模式时，user不能为空
				throw new FTPException("SYS_FTP_USER_MUST_NOT_EMPTY");
			}
			this.user = user;
			passwd = decryptPasswd(prop.getProperty("passwd"));
			sys = prop.getProperty("sys");
			// Taken from the charset name; isEbcdic and needsContext test the result.
			encoding = Encoding.fromCharset(prop.getProperty("encoding"));
			
			cmd = prop.getProperty("cmd");
			pasv = prop.getBoolean("pasv", false);
			String mode = prop.getString("transfer_mode");
			// A blank transfer_mode defaults to bin; only asc, ascii, bin and binary, in any case,
			// pass the check below.
			transfer_mode = StringUtil.isEmpty(mode) ? "bin" : mode;
			if(!isAscii() && !isBinary()){
				throw new FTPException("SYS_FTP_INVALID_TRANSFER_MODE")
						.addScene("TransferMode", mode);
			}
			
			change_dir = prop.getBoolean("chdir", false);
			
			// Defaults are 5000 ms to connect, 300000 ms to transfer and 3 attempts.
			connect_timeout = prop.getInt("connect_timeout", 1000 * 5);
			transfer_timeout = prop.getInt("transfer_timeout", 1000 * 60 * 5);
			max_retry_count = prop.getInt("max_retry_count", 3);
			// Zero passes this check.
			if(max_retry_count < 0){
				throw new FTPException("SYS_FTP_MAX_RETRY_COUNT_MUST_GREATER_THAN_0")
						.addScene("MaxRetryCount", max_retry_count);
			}
			transfer_resume = prop.getBoolean("transfer_resume", false);
			del_tmp = prop.getBoolean("delete_tmp_file", true);
			
			String record_size_string = prop.getString("record_size");
			if(StringUtil.isEmpty(record_size_string) && isAs400()) {
				throw new FTPException("SYS_FTP_RECORD_SIZE_MUST_NOT_EMPTY_UNDER_AS400_MODE");
			}
			// Compiled as an int expression and evaluated per request in getRecordSize.
			record_size_exp = StringUtil.isEmpty(record_size_string) ? null : Expr.compile(record_size_string, IMPORTS, IntExpInterface.class, new String[]{"data"});
			
			check_length = prop.getBoolean("check_length", true);
		}else{
			// 使用local模式时，不需要这些配置
			this.address = null;
			this.user = null;
			passwd = null;
			sys = null;
			encoding = null;

			cmd = null;
			pasv = false;
			transfer_mode = null;
			change_dir = false;
			
			connect_timeout = -1;
			transfer_timeout = -1;
			max_retry_count = -1;
			transfer_resume = false;
			del_tmp = true;
			record_size_exp = null;
			
			check_length = true;
		}
		
		// 目录名设置
		String dir_str = StringUtil.replaceEnv(prop.getProperty("download_dir", "\"/\""));
		download_dir_exp = Expr.compile(dir_str, IMPORTS, StringExpInterface.class, new String[]{"data"});
		dir_str = StringUtil.replaceEnv(prop.getProperty("upload_dir", "\"/\""));
		upload_dir_exp = Expr.compile(dir_str, IMPORTS, StringExpInterface.class, new String[]{"data"});
		
		impl_class = prop.getString("impl_class");
	}
	
	public boolean isLocal(){
		return local;
	}
	
	public boolean isCheckLength(){
		return check_length;
	}
	
	public String getUploadDir(ServiceData data){
		// Evaluated on each call, so the directory can depend on the request data.
		return upload_dir_exp.eval(data);
	}

	public String getDownloadDir(ServiceData data){
		return download_dir_exp.eval(data);
	}
	
	public Encoding getEncoding(){
		return encoding;
	}
	
	public InetSocketAddress getAddress(){
		return address;
	}

	private InetSocketAddress parseAddress(String address){
		// "host:2121" gives that host with port 2121, and "host" gives port 21; a colon at index 0
		// is not taken as a separator.
		int port_index = address.indexOf(":");
		if(port_index > 0){
			int port = Integer.parseInt(address.substring(port_index + 1));
			return new InetSocketAddress(address.substring(0, port_index), port);
		}else{
			// FTP默认端口为21
			return new InetSocketAddress(address, 21);
		}
	}
	
	public String getImplClass(){
		return impl_class;
	}
	
	public String getName(){
		return name;
	}

	public String getPasswd(){
		return passwd;
	}

	public String getUser(){
		return user;
	}

	public String getCmd(){
		return cmd;
	}
	
	public String getSys(){
		return sys;
	}

	public boolean isChdir(){
		return change_dir;
	}
	
	public boolean needsContext(){
		// True only when sys is as400 and the encoding is EBCDIC_GBK or EBCDIC_ASC.
		if(!isAs400() || !isEbcdic()) {
			return false;
		}else{
			return true;
		}
	}
	
	public boolean isAs400(){
		// The compare ignores case, and a null sys gives false.
		return "as400".equalsIgnoreCase(sys);
	}

	public boolean isEbcdic(){
		if(encoding != Encoding.EBCDIC_GBK && encoding != Encoding.EBCDIC_ASC) {
			return false;
		}else {
			return true;
		}
	}
	
	public boolean isPasv(){
		return pasv;
	}
	
	public int getRecordSize(ServiceData data){
		// record_size_exp is set only when record_size was configured; when sys is as400, a result
		// of zero or less is rejected.
		int record_size = record_size_exp.eval(data);
		if(isAs400() && record_size <= 0){
			throw new FTPException("SYS_FTP_INVALID_RECORD_SIZE")
					.addScene("ServiceData", data)
					.addScene("RecordSize", record_size);
		}
		return record_size;
	}
	
	public boolean isTransferResume(){
		return transfer_resume;
	}
	
	public boolean isDeleteTmpFile(){
		return del_tmp;
	}
	
	public String getTransferMode(){
		return transfer_mode;
	}
	
	public boolean isAscii(){
		if("asc".equalsIgnoreCase(transfer_mode) || "ascii".equalsIgnoreCase(transfer_mode)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isBinary(){
		if("bin".equalsIgnoreCase(transfer_mode) || "binary".equalsIgnoreCase(transfer_mode)){
			return true;
		}else{
			return false;
		}
	}
	
	public int getConnectTimeout(){
		return connect_timeout;
	}
	
	public int getTransferTimeout(){
		return transfer_timeout;
	}
	
	public int getMaxRetryCount(){
		return max_retry_count;
	}
}
