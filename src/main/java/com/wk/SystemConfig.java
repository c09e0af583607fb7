/*
 * Holds the framework's system properties as a process-wide singleton. The file is found from an
 * explicit path, the vframe.home property or the class path, then read through the inherited
 * properties loader. init parses each key with its defaults, and adjustClassPath builds a
 * ';'-joined application path and a list of library URLs, adding the config directory and the
 * framework archive from lib when they are not already listed. The framework's own archive or
 * directory is recognised by containing com/wk/db/DBSource.class. The first load wins; later
 * requests with a different file get the same instance.
 */
package com.wk;

import com.wk.util.FileUtil;
import com.wk.util.GBKProperties;
import com.wk.util.StringUtil;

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
import java.util.zip.ZipFile;

public final class SystemConfig extends GBKProperties {

	private static final boolean silent = true;

	private static final String CONFIG_FILE = "system.properties";

	private static SystemConfig instance;

	/**
	 * A null check outside the lock; loadSystemConfig re-checks under the lock, so at most one
	 * instance is created.
	 */
	public static SystemConfig getInstance() {
		if (instance == null) loadSystemConfig(null);

		return instance;
	}

	static synchronized SystemConfig loadSystemConfig(String system_config_file) {
		if (instance == null)
			instance = new SystemConfig(system_config_file);

		return instance;
	}

	private boolean productionMode;
	private String dynamicClassPath;
	private URL[] jarUrls;
	private String config_file;
	private String config_path;
	private String vframe_path;

	private String cluster_hosts;
	private boolean cluster_mode;

	private String cluster_multicast_address;
	private int cluster_multicast_port;

	private String cluster_bind_address;
	private int cluster_start_port;

	private String timezone;

	private String download_base_path;
	private String upload_base_path;
	private String systemName;
	private String[] dict_classes;
	private String[] plugin_classes;

	private String[] startup_classes;
	private String startup_class_pattern;

	private int jmx_http_port;
	private int jmx_rmi_port;

	private String jmx_rmi_connect_domain;
	private int jmx_rmi_connect_port;

	private boolean jmx_local_enabled;

	/**
	 * The path is echoed only when one was given; a missing or unreadable file throws
	 * RuntimeException from load.
	 */
	private SystemConfig(String system_config_file) {
		if(system_config_file!=null) {
		  System.out.println(new StringBuilder("Load system config file [")
		      .append(system_config_file).append("]").toString());
		}
		load(getClass().getClassLoader(), system_config_file);
	}

	public String getAppClassPath() {
		return dynamicClassPath;
	}

	public URL[] getLibClassPath(){
		return jarUrls;
	}

	/**
	 * config file path
	 */
	public String getConfigPath() {
		return config_path;
	}

	/**
	 * get the path where the vframe locates
	 */
	public String getVFramePath() {
		return vframe_path;
	}

	public String getSystemName() {
		return systemName;
	}

	public String getDownLoadBasePath() {
		return download_base_path;
	}

	public String getUpLoadBasePath() {
		return upload_base_path;
	}

	public boolean isProductionMode() {
		return productionMode;
	}

	public String[] getDictClasses() {
		return this.dict_classes;
	}

	public String[] getPluginClasses() {
		return this.plugin_classes;
	}

	public String[] getStartupClasses(){
	  return this.startup_classes;
	}

	public String getStartupClassPattern() {
	  return this.startup_class_pattern;
	}

	public int getJMXHttpPort(){
	  return this.jmx_http_port;
	}

	public int getJMXRmiPort(){
	  return this.jmx_rmi_port;
	}

	public String getJMXRmiConnectDomain(){
	  return this.jmx_rmi_connect_domain;
	}

	public int getJMXRmiConnectPort(){
	  return this.jmx_rmi_connect_port;
	}

	public boolean isJMXLocalEnabled(){
	  return this.jmx_local_enabled;
	}

	public String getClusterHosts() {
		return this.cluster_hosts;
	}

	public boolean isClusterMode() {
		return this.cluster_mode;
	}

	public String getClusterMulticastAddress() {
		return this.cluster_multicast_address;
	}

	public int getClusterMulticastPort() {
		return this.cluster_multicast_port;
	}

	public String getClusterBindAddress(){
		return this.cluster_bind_address;
	}

	public int getClusterStartPort(){
		return this.cluster_start_port;
	}

	public String getTimeZone() {
	  return this.timezone;
	}

	private void init() {
		systemName = getString("system.name");

		productionMode = getBoolean("system.production.mode", false);

		dynamicClassPath = getString("system.app.classpath", "system.dynamic.classpath");

		// A missing class path becomes empty; it splits to one empty entry, which fails the exists
		// check in adjustClassPath and adds nothing.
		if (dynamicClassPath == null)
			dynamicClassPath = "";

		dynamicClassPath = StringUtil.replaceFileSep(
				StringUtil.replaceEnv(dynamicClassPath));

		adjustClassPath(dynamicClassPath, productionMode);

		jmx_http_port = getInt("system.jmx.http.port", 0);

		jmx_rmi_port = getInt("system.jmx.rmi.port", 0);

		jmx_rmi_connect_domain = getString("system.jmx.rmi.connect.domain");

		jmx_rmi_connect_port = getInt("system.jmx.rmi.connect.port", 0);

		jmx_local_enabled = getBoolean("system.jmx.local", false);

		String dicts = getString("system.dict.classes");

		if (dicts != null && !dicts.equals("")) {
			dict_classes = StringUtil.split(dicts, ',');
		}
		else {
			dict_classes = new String[0];
		}

		String plugins = getString("system.request.interceptors");
		if (plugins != null && !plugins.equals("")) {
			// Where ':' is the path separator it also separates names; elsewhere only ';' and ','.
			// Spaces around separators are dropped, so "a.Foo ; b.Bar,c.Baz" gives three names.
			if (File.pathSeparatorChar == ':') {
				plugin_classes = plugins.split("[ ]*[;:,][ ]*");
			}
			else {
				plugin_classes = plugins.split("[ ]*[;,][ ]*");
			}
		}
		else {
			plugin_classes = new String[0];
		}

		String startups = getString("system.startup.classes");
		if (startups != null && !startups.equals("")) {
			if (File.pathSeparatorChar == ':') {
				startup_classes = startups.split("[ ]*[;:,][ ]*");
			}
			else {
				startup_classes = startups.split("[ ]*[;,][ ]*");
			}
		}
		else {
			startup_classes = new String[0];
		}

		startup_class_pattern = getString("system.startup.classes.pattern");
		if (startup_class_pattern == null) {
		  // The default scans for class files under com/wk whose names end in OnVFrameStartup; an
		  // empty value, unlike a missing one, turns the scan off in Controller.
		  startup_class_pattern = "com/wk/.*OnVFrameStartup[.]class";
		}

		this.cluster_hosts = getString("system.cluster.servers");

		this.cluster_mode = getBoolean("system.cluster.mode", false);

		this.cluster_multicast_address =
			getStringWithDefault("system.cluster.multicast_address", "224.5.7.221");
		this.cluster_multicast_port =
			getInt("system.cluster.multicast_port", 5722);

		this.cluster_bind_address = getString("system.cluster.bind_address");
		this.cluster_start_port = getInt("system.cluster.bind_start_port", 7880);

		download_base_path = StringUtil.getUrlPath(
				getStringWithDefault("system.app.download_base_path", ""));

		upload_base_path = StringUtil.getUrlPath(
				getStringWithDefault("system.app.upload_base_path", ""));

	  timezone = getStringWithDefault("system.timezone", "GMT+08");
	}

	/**
	 * config_path and vframe_path must be set before init, because adjustClassPath reads both.
	 * Example: /opt/app/config/system.properties gives config_path /opt/app/config and vframe_path
	 * /opt/app.
	 */
	private void load(ClassLoader parent, String config_file) {
		if (parent == null) {
			parent = getClass().getClassLoader();
		}

		config_file = find_config_file(parent, config_file);

		if (config_file == null) {
			throw new RuntimeException("Cannot find config file ["
					+ CONFIG_FILE + "]");
		}

		File file = new File(config_file);

		if (!file.exists()) {
			throw new RuntimeException("Config file [" + file
					+ "] doesn't exist!");
		}

		this.config_file = config_file;
		file = file.getAbsoluteFile();
		this.config_path = file.getParent();
		this.vframe_path = file.getParentFile().getParent();

		load_config_file(file);

		init();
	}

	/**
	 * An existing explicit path is returned unchanged. Otherwise the name, or system.properties
	 * when null, is resolved under vframe.home/config without an existence check, so load reports
	 * a missing file. Failing that, it is looked up next to this class and then through the
	 * loader; only file: URLs count, so a file inside a jar yields null.
	 */
	private static String find_config_file(ClassLoader parent, String config_file){
	  if (config_file != null){
      File file = new File(config_file);
      if (file.exists()) return file.getPath();
    }
    config_file = config_file == null ? CONFIG_FILE : config_file;
    String home = System.getProperty("vframe.home");
    if (home != null){
      File file = new File(home, "config"+ File.separator + config_file);
      return file.getPath();
    }
    URL url = SystemConfig.class.getResource(config_file);
    url = url != null ? url : parent.getResource(config_file);
    return url != null && url.getProtocol().equals("file") ? FileUtil.toFile(url).getPath() : null;
	}

	/**
	 * Read errors become a RuntimeException; errors while closing are ignored.
	 */
	private void load_config_file(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			load(in);
		}
		catch (IOException e) {
			throw new RuntimeException("Load Config file [" + file
					+ "] error!");
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Listed entries that exist are kept and joined with ';' on every platform. In production mode
	 * they also become URLs, while jars and zips under lib are always added as URLs. A framework
	 * archive found in lib is appended to the path only when no listed entry already holds the
	 * framework; if lib holds several, the last one returned by listFiles is used. jarUrls is null
	 * when no URLs were collected.
	 */
	private void adjustClassPath(String dynamicPath, boolean productionMode) {
		String delimit = File.pathSeparatorChar == ':' ? "[ ]*[;:,][ ]*" : "[ ]*[;,][ ]*";
		String[] paths = dynamicPath.split(delimit);

		List<URL> jar_paths = new ArrayList<URL>();
		File configFile = new File(config_path);
		boolean hasConfigPath = false, hasVFramePath = false;
		dynamicPath = "";
		StringBuffer dynaPath = new StringBuffer(256);
		for (String path : paths) {
			File file = new File(path);
			if (file.exists()) {
				if (dynaPath.length() > 0) dynaPath.append(";");
				dynaPath.append(path);
				if (file.equals(configFile)) hasConfigPath = true;
				if (isVFrameJarOrPath(file)) hasVFramePath = true;
				if (productionMode) addURL(jar_paths, file);
			}
		}

		// The config directory is always on the path, appended at the end unless it was listed.
		if (!hasConfigPath) {
			if (dynaPath.length() > 0) dynaPath.append(";");
			dynaPath.append(config_path);
			if (productionMode) addURL(jar_paths, new File(config_path));
		}

		File vframejar = null;
		File libfile = new File(vframe_path, "lib");
		if (libfile.isDirectory()) {
			File[] libs = libfile.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					name = name.toLowerCase();
					if (!name.endsWith(".zip") && !name.endsWith(".jar")) {
						return false;
					}

					return true;
				}
			});

			for (File lib : libs) {
				if (isVFrameJarOrPath(lib)) {
					vframejar = lib;
				}
				else {
					try {
						jar_paths.add(lib.toURL());
					} catch (MalformedURLException e) {}
				}
			}
		}

		if (!hasVFramePath && vframejar != null) {
			dynaPath.append(";").append(vframejar.getPath());
			if (productionMode) addURL(jar_paths, vframejar);
		}

		dynamicClassPath = dynaPath.toString();
		jarUrls = jar_paths.size() > 0 ? jar_paths.toArray(new URL[jar_paths.size()]) : null;
	}

	private static void addURL(List<URL> lists, File file) {
		try {
			lists.add(file.toURL());
		} catch (MalformedURLException e) {}
	}

	private static final String DBSOURCE = "com/wk/db/DBSource.class";

	/**
	 * Looks for the marker class inside a directory; any error counts as not found.
	 */
	private boolean isVFramePath(File file) {
		try {
			URLClassLoader cl = new URLClassLoader(new URL[] { file.toURL() });
			if (cl.findResource(DBSOURCE) != null) {
				return true;
			}
		}
		catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Only .zip and .jar names are opened; an unreadable archive counts as not the framework.
	 */
	private boolean isVFrameJar(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".zip") || name.endsWith(".jar")) {
			ZipFile zf = null;
			try {
				zf = new ZipFile(file);
				return zf.getEntry(DBSOURCE) != null;
			}
			catch (Exception e) {
			}
			finally {
				if (zf != null) {
					try {
						zf.close();
					}
					catch (IOException e) {
					}
				}
			}
		}

		return false;
	}

	private boolean isVFrameJarOrPath(File file) {
		if (!file.exists()) return false;

		if (file.isDirectory()) {
			return isVFramePath(file);
		}
		else {
			return isVFrameJar(file);
		}
	}

}
