/*
 * Reads a startup properties file, checks the license it names, and from its settings builds the
 * application class path string and the list of library jar URLs. Construction runs load, which
 * finds the file, derives the config and home directories from where the file sits, loads the
 * properties and, only after the license check passes, calls init. init parses the settings and
 * calls adjustClassPath, which relies on the directories load has already set. The getters only
 * return what construction computed; nothing is recomputed later.
 */
package com.wk.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

public class StartupConfig {
	/**
	 * True when this class was loaded by the system class loader; in that case the path and class
	 * path diagnostics are not printed, but the license messages still are.
	 */
	private static boolean silent = StartupConfig.class.getClassLoader() == ClassLoader.getSystemClassLoader();
	private static final String CONFIG_FILE = "system.properties";
	private boolean productionMode;
	private String dynamicClassPath;
	private URL[] jarUrls;
	private int dynamicInterval;
	private String config_file;
	private String config_path;
	private String vframe_path;
	private String download_base_path;
	private String upload_base_path;

	private StartupConfig(ClassLoader parent,String config_file) {
		load(parent,config_file);
	}
	
	/**
	 * A null parent makes load search with this class's own loader, and a null file name triggers
	 * the lookup done by find_config_file.
	 */
	public static StartupConfig loadStartupConfig(String config_file) {
		return loadStartupConfig(null,config_file); 
	}

	public static StartupConfig loadStartupConfig(ClassLoader parent,String config_file){
		return new StartupConfig(parent,config_file);
	}

	public String getConfigFile() {
		return config_file;
	}
	
	public String getAppClassPath() {
		return dynamicClassPath;
	}
	
	public URL[] getLibClassPath() {
		return jarUrls;
	}

	public int getDynamicInterval(){
		return dynamicInterval;
	}
	public boolean isProductionMode(){
		return productionMode;
	}
	public String getDownLoadBasePath(){
		return download_base_path;
	}
	public String getUpLoadBasePath(){
		return upload_base_path;
	}

	/**
	 * Runs only after a successful license check; the system.dynamic.classpath key is read only
	 * when system.app.classpath is absent, and an empty path is the default.
	 */
	private void init(Properties prop){
		//--- parse and init favor in prop
		productionMode = getBoolean(prop,"system.production.mode",false);
		dynamicInterval = getInt(prop,"system.dynamic.interval",0);
		dynamicClassPath = prop.getProperty("system.app.classpath");		
		if (dynamicClassPath == null){
			dynamicClassPath = prop.getProperty("system.dynamic.classpath","");
		}
		// Property references are expanded before separators are normalized, so slashes in
		// substituted values are converted too.
		dynamicClassPath = replaceFileSep(replaceEnv(dynamicClassPath));
		adjustClassPath(dynamicClassPath,productionMode);
		download_base_path = prop.getProperty("system.app.download_base_path");
		upload_base_path = prop.getProperty("system.app.upload_base_path");
	}
	/**
	 * Replaces each $NAME or ${NAME} with the Java system property NAME, or with nothing when it
	 * is unset, repeating until no '$' remains. For example "${user.home}/lib" becomes the home
	 * directory followed by "/lib", and in "$X.jar" the name stops at '.', because unbraced names
	 * take only letters, digits and '_'. An unclosed "${abc" uses the rest of the string as the
	 * name, and a lone '$' is simply removed.
	 */
	private static String replaceEnv(String val){
		StringBuffer sb = new StringBuffer(val);
		for(;;){
			int index = sb.indexOf("$");
			if (index>=0){
				int len = sb.length(),end = index+1;
				int word_start = end,word_end=len;
				boolean has_brace = false;
				if (end < len){
					if (sb.charAt(end)=='{'){
						++end;
						word_start = end;
						has_brace = true;
					}
				}
				while(end<len){
					char ch = sb.charAt(end);
					if (has_brace){
						if (ch=='}'){
							word_end = end;
							++end;
							break;
						}
					}else{
						if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')){
							word_end = end;
							break;
						}
					}
					++end;
				}
				String env;
				if (word_end>=len){
					env = sb.substring(word_start);
				}else{
					env = sb.substring(word_start,word_end);
				}
				if (!env.equals("")){
					env = System.getProperty(env);
					if (env == null){
						env = "";
					}
				}
				sb.replace(index,end,env);
			}else{
				break;
			}
		}
		return sb.toString();
	}
	/**
	 * Converts only one slash style: if any '/' is present, those are converted and any
	 * backslashes are left unchanged; otherwise backslashes are converted.
	 */
	private static String replaceFileSep(String filename){
		if (filename != null){
			if (filename.indexOf('/') >= 0){
				filename = filename.replace('/', File.separatorChar);
			}else if (filename.indexOf('\\') >= 0){
				filename = filename.replace('\\', File.separatorChar);
			}
		}
		return filename;
	}
	/**
	 * Only the exact lowercase strings "true" and "false" count; anything else, such as "TRUE",
	 * yields the default.
	 */
	private static boolean getBoolean(Properties prop,String key,boolean defval) {
		String s = prop.getProperty(key);
		if (s != null){
			if (s.equals("true")){
				return true;
			}else if (s.equals("false")){
				return false;
			}
		}
		return defval;
	}
	/**
	 * A missing or non-numeric value, such as "10s", returns the default instead of throwing.
	 */
	private static int getInt(Properties prop,String key,int defval){
		String s = prop.getProperty(key);
		if (s != null){
			try{
				return Integer.parseInt(s);
			}catch(NumberFormatException ne){
				return defval;
			}
		}else{
			return defval;
		}
	}

	private void load(ClassLoader parent,String config_file){
		if (parent == null){
			parent = getClass().getClassLoader();
		}
		// An explicit file name is kept as given; otherwise it comes from the vframe.home property
		// or the classpath, and null means neither source applied.
		config_file = find_config_file(parent,config_file);
		if (config_file == null){
			throw new RuntimeException("Cannot find config file ["+CONFIG_FILE+"]");
		}
		File file = new File(config_file);
		if (!file.exists()){
			throw new RuntimeException("Config file ["+file+"] doesn't exist!");
		}
		this.config_file = config_file;
		// config_path is the directory holding the file and vframe_path is its parent, so a file
		// at home/config/system.properties makes home the base whose lib directory adjustClassPath
		// scans.
		config_path = file.getAbsoluteFile().getParent();
		vframe_path = file.getAbsoluteFile().getParentFile().getParent();
		if (!silent){
			System.out.println("VFrame path is: "+vframe_path);
			System.out.println("Load system config file from: "+config_file);
		}
		Properties prop = load_config_file(file);
		String prop_license_file = prop.getProperty("license.file");
		String prop_license_key = prop.getProperty("license.key");
		boolean check_ok = false;
		// A license file is resolved relative to the config directory and takes precedence over
		// license.key; with neither property present, check_ok stays false.
		if (prop_license_file != null){
			check_ok = License.checkLicenseFile(new File(file.getParent(),prop_license_file));
		}else if (prop_license_key != null){
			check_ok = License.checkLicenseCode(prop_license_key);
		}else {
			System.out.println("License is missing!");
		}
		if (check_ok){
			System.out.println("!!!!!!!! License check OK !!!!!!!!");
			init(prop);
		}else {
			licenseCheckFailExit();
		}
	}
	
	/**
	 * Prints the failure banner to standard error and ends the JVM with status 1, so the
	 * constructor never returns after a failed check.
	 */
	private void licenseCheckFailExit(){
		StringBuffer sb = new StringBuffer();
		sb.append("\n------------------------- startup error -------------------------\n");
    	sb.append("|            !!!!!!!! License check failed !!!!!!!              |\n");
    	sb.append("|               Please check your license key!                  |\n");
    	sb.append("-----------------------------------------------------------------\n");
    	System.err.println(sb.toString());
    	System.exit(1);
	}

	private Properties load_config_file(File file){		
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			Properties prop = new Properties();
			prop.load(in);
			return prop;
		}
		catch (IOException e) {
			throw new RuntimeException("Load Config file ["+file+"] error!");
		}
		finally{
			if (in != null){
				try{
					in.close();
				}
				catch(IOException e){}
			}
		}
	}

	/**
	 * The classpath fallback accepts only file: URLs because the result must be a real path; when
	 * toURI fails, the raw URL path is used without decoding.
	 */
	private static String find_config_file(ClassLoader parent,String config_file){
		if (config_file == null){
			String config_path = System.getProperty("vframe.home");
			if (config_path == null){
				URL url = parent.getResource(CONFIG_FILE);
				if (url == null){
					return null;
				}
				else if (!url.getProtocol().equals("file")){
					return null;
				}
				else{
					try{
						config_file = new File(url.toURI()).getPath();
					}
					catch(Exception e){
						config_file = url.getPath();
					}
				}
			}
			else{
				File file = new File(config_path,"config"+File.separator+CONFIG_FILE);
				config_file = file.getPath();
			}
		}
		return config_file;
	}

	private void adjustClassPath(String dynamicPath,boolean productionMode) {
		// Where the path separator is ':', entries may be split on ';', ':' or ',' with
		// surrounding spaces. Elsewhere ':' is not a separator, which keeps drive-letter colons
		// such as "C:\app" intact.
		String paths[] = dynamicPath.split((File.pathSeparatorChar == ':') ? "[ ]*[;:,][ ]*" : "[ ]*[;,][ ]*");
		List<URL> jar_paths = new ArrayList<URL>();
		File configFile = new File(config_path);
		boolean hasConfigPath = false;
		boolean hasVFramePath = false;
		dynamicPath = "";
		// Entries that do not exist are dropped. The kept ones are rejoined with ';' on every
		// platform, and they become URLs only in production mode.
		for(String path : paths){
			File file = new File(path);
			if (file.exists()){
				if (dynamicPath.length()>0){
					dynamicPath += ";";
				}
				dynamicPath += path;
				if (file.equals(configFile)){
					hasConfigPath = true;
				}
				if (isVFrameJarOrPath(file)){
					hasVFramePath = true;
				}
				if (productionMode){
					addURL(jar_paths,file);
				}
			}
		}
		// The config directory always ends up on the class path; it is appended at the end if no
		// entry named it.
		if (!hasConfigPath){
			if (dynamicPath.length()>0){
				dynamicPath += ";";
			}
			dynamicPath += config_path;
			if (productionMode){
				addURL(jar_paths,new File(config_path));
			}
		}
		File vframejar = null;
		File libfile = new File(vframe_path,"lib");
		if (libfile.isDirectory()){
			File[] libs = libfile.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					name = name.toLowerCase();
					if (name.endsWith(".zip") || name.endsWith(".jar")){
						return true;
					}
					return false;
				}
			});
			// Every zip or jar under lib becomes a URL in any mode, except one that holds
			// com/wk/db/DBSource.class, which is held back. If several jars hold it, the last one
			// listed wins.
			for(File lib : libs){
				if (isVFrameJarOrPath(lib)){
					vframejar = lib;
				}
				else{
					try{
						jar_paths.add(lib.toURL());
					}
					catch(MalformedURLException e){}
				}
			}
		}
		if (!silent){
			for(URL url : jar_paths){
				System.out.println("Lib class path="+url);
			}
		}
		// The held-back framework jar is appended last, and only when no class path entry already
		// provides the DBSource class.
		if (!hasVFramePath && vframejar != null){
			dynamicPath += ";"+vframejar.getPath();
			if (productionMode){
				addURL(jar_paths,vframejar);
			}
		}
		if (!silent){
			System.out.println("App class path="+dynamicPath);
		}
		this.dynamicClassPath = dynamicPath;
		// Null rather than an empty array when no URLs were collected, so callers must check for
		// null.
		jarUrls = jar_paths.size() > 0 ? jar_paths.toArray(new URL[jar_paths.size()]):null;
	}
	private static void addURL(List<URL> lists,File file){
		try {
			lists.add(file.toURL());
		} catch (MalformedURLException e) {
		}
	}
	/**
	 * Asks a URLClassLoader over the directory for the DBSource class file; any failure counts as
	 * not found.
	 */
	private boolean isVFramePath(File file) {
		try {
			URLClassLoader cl = new URLClassLoader(new URL[]{file.toURL()});
			if (cl.findResource(DBSOURCE) != null){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	private static final String DBSOURCE = "com/wk/db/DBSource.class";
	private boolean isVFrameJar(File file){
		String name = file.getName().toLowerCase();
		if (name.endsWith(".zip") || name.endsWith(".jar")){
			ZipFile zf = null;
			try{
				zf = new ZipFile(file);
				if (zf.getEntry(DBSOURCE) != null) {
					return true;
				}
			}catch(Exception e){}
			finally{
				if (zf != null) {
					try{
						zf.close();
					}catch(IOException e){}
				}
			}
		}
		return false;
	}
	private boolean isVFrameJarOrPath(File file){
		if (!file.exists()){
			return false;
		}
		else if (file.isDirectory()){
			return isVFramePath(file);	
		}
		else{
			return isVFrameJar(file);	
		}
	}
}
