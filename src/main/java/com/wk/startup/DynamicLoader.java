/*
 * Loader that serves classes from a VFrameClassLoader over the application class path. Outside
 * production mode it replaces that loader before any request if something changed. createObject,
 * loadClass and getClassLoader each call checkUpToDate first. A changed config-file timestamp
 * reloads the config and rebuilds the class loader; a stale class loader is replaced by its
 * newClassLoader. Both cases call Bootstrap.restart so the relay is reloaded through the new
 * loader.
 */
package com.wk.startup;

import com.wk.startup.loader.PathClassFinder;
import com.wk.startup.loader.VFrameClassLoader;

import java.io.File;

public class DynamicLoader implements Loader {
	private final Bootstrap strap;
	private final ClassLoader parent;
	private StartupConfig config;
	
	private final String system_config_file;
	private final File file;
	private long lastModified;
	
	private VFrameClassLoader cacl;
	
	public DynamicLoader(Bootstrap strap, ClassLoader parent, StartupConfig config) {
		this.strap = strap;
		this.parent = parent;
		this.config = config;
		cacl = createVFrameClassLoader(parent, config);
		
		system_config_file = config.getConfigFile();
		file = new File(system_config_file);
		// Stored timestamp. Any difference from it, earlier or later, counts as a modification.
		lastModified = file.lastModified();
	}
	
	private static VFrameClassLoader createVFrameClassLoader(ClassLoader parent, StartupConfig config) {
		PathClassFinder pcf = new PathClassFinder(config.getAppClassPath());
		return new VFrameClassLoader(pcf, parent, config.getDynamicInterval());
	}
	
	public synchronized boolean upToDate() {
		if(config.isProductionMode())
			return true;
		else {			
			if(configUpToDate() && cacl.upToDate())
				return true;
			else
				return false;
		}
	}
	
	private boolean configUpToDate() {
		if(file.lastModified() == lastModified)
			return true;
		else
			return false;
	}
	
	private synchronized void checkUpToDate() {
		if(!configUpToDate()) {
			lastModified = file.lastModified();

			config = StartupConfig.loadStartupConfig(system_config_file);
			cacl = createVFrameClassLoader(parent, config);
			
			// restart calls loadClass on this same object, which re-enters this synchronized
			// method. The timestamp and loader fields are already replaced before the call, so the
			// nested check sees the new state.
			strap.restart();
		} else if(!cacl.upToDate()) {
			cacl = cacl.newClassLoader();
			strap.restart();
		}
	}
	
	public Object createObject(String clsname) throws Exception {
		if(!config.isProductionMode())
			checkUpToDate();
		
		return Class.forName(clsname, true, cacl).newInstance();
	}
	
	public Class loadClass(String clsname) throws ClassNotFoundException {
		if(!config.isProductionMode())
			checkUpToDate();
		
		return Class.forName(clsname, true, cacl);
	}
	
	public ClassLoader getClassLoader() {
		if(!config.isProductionMode())
			checkUpToDate();
		
		return cacl;
	}
}
