/*
 * Keeps one process-wide instance that builds a class loader from the startup configuration, loads
 * the relay class com.wk.Controller through it and calls the relay's static startup(String) by
 * reflection. startup runs init only while the state is NOT_STARTED, and a RuntimeException resets
 * the state so a later call can retry. restart, which DynamicLoader calls when files change, calls
 * the relay's shutdown, reloads the relay class through the same Loader and calls its startup
 * again. The config, loader and relay class are fields shared across these calls, so init must
 * finish before restart or getLoader can give anything useful.
 */
package com.wk.startup;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public final class Bootstrap implements Serializable {
	static final long serialVersionUID = -5806938561798777200L;

	/**
	 * True when this class came from the system class loader; in that case the startup banner is
	 * not printed.
	 */
	private static boolean silent = Bootstrap.class.getClassLoader() == ClassLoader.getSystemClassLoader();
	
	private static final String RELAY_CLASS = "com.wk.Controller";
	private static final Bootstrap strap = new Bootstrap();
	
	private static StartupConfig startupConfig;
	
	/**
	 * Agent sets this before calling startup, so the banner and isStartFromAgent report an agent
	 * launch.
	 */
	boolean start_from_agent;
	
	private Bootstrap() {}
	
	public static Bootstrap getInstance() {
		return strap;
	}
	
	private static final int NOT_STARTED = 0;
	private static final int STARTING = 1;
	private static final int STARTED = 2;
	
	private int started = NOT_STARTED;
	private String config_file;
	
	private Loader loader;
	private Class relay_clazz;
	
	public void startup() {
		startup(getClass().getClassLoader(), null);
	}
	
	public void startup(String config_file) {
		startup(getClass().getClassLoader(), config_file);
	}
	
	/**
	 * Synchronized, so concurrent callers see STARTING or STARTED and skip init. A null parent
	 * falls back to the system class loader.
	 */
	public synchronized void startup(ClassLoader parent, String config_file) {
		if(parent == null)
			parent = ClassLoader.getSystemClassLoader();
		
		if(started == NOT_STARTED) {
			started = STARTING;
			
			if(!silent) {
				if(start_from_agent)
					System.out.println("Starting VFrame from agent");
				else
					System.out.println("Starting VFrame");
			}
			
			try {
				init(parent, config_file);
			} catch(RuntimeException e) {
				System.out.println("startup error");
				e.printStackTrace();
				
				// The state goes back to NOT_STARTED so a later call can try again instead of
				// staying stuck at STARTING.
				started = NOT_STARTED;
				throw e;
			}

			// start success
			started = STARTED;
		}
	}
	
	public synchronized boolean started() {
		if(started == STARTED)
			return true;
		else
			return false;
	}
	
	/**
	 * Neither synchronized nor guarded by the started state. It uses the loader kept by init, so
	 * it needs a completed init.
	 */
	public void restart() {
		shutdownRelay();
		loadRelayClass(loader);
		startupRelay();
	}

	public Loader getLoader() {
		return loader;
	}
	
	public StartupConfig getStartupConfig() {
		return startupConfig;
	}

	private void init(ClassLoader parent, String config_file) {
		System.out.println("Bootstrap start init config_file:" + config_file);
		
		// The relay later receives the config file path as resolved by StartupConfig, not this
		// argument, which is null when starting from the agent.
		startupConfig = StartupConfig.loadStartupConfig(parent, config_file);
		this.config_file = startupConfig.getConfigFile();
		
		loader = createLoader(parent, startupConfig);
		loadRelayClass(loader);
		
		startupRelay();
		
		System.out.println("Bootstrap end init config_file:" + config_file);
	}
	
	private void loadRelayClass(Loader loader) {		
		try {
			relay_clazz = loader.loadClass(RELAY_CLASS);
		} catch(ClassNotFoundException cnfe) {
			System.out.println("VFrame startup class [" + RELAY_CLASS + ".class] doesn't exist!");
			throw new RuntimeException("Start vframe failed!");
		}
		
		// When Bootstrap itself was loaded by a non-system loader, the relay class must come from
		// the Loader's own class loader and not from a parent, or startup is refused.
		if(this.getClass().getClassLoader() != ClassLoader.getSystemClassLoader()
			&& relay_clazz.getClassLoader() != loader.getClassLoader()) {
			System.out.println("Don't put vframe jar and application class in WEB-INF/lib WEB-INF/classes directory!");
			throw new RuntimeException("Start vframe failed!");
		}
	}
	
	private void startupRelay() {
		if(relay_clazz != null) {
			try {
				Method startup = relay_clazz.getMethod("startup", String.class);
				startup.invoke(null, config_file);
			} catch(Exception e) {
				System.out.println("Call relay startup[" + relay_clazz.getName() + "] failed!");
				e.printStackTrace();
				throw new RuntimeException("Start vframe failed!", e);
			}
		}
	}
	
	private void shutdownRelay() {
		if(relay_clazz != null) {
			try {
				Method shutdown = relay_clazz.getMethod("shutdown");
				// A null argument array means no arguments. Failures are only logged, so restart
				// still reloads and starts the relay.
				shutdown.invoke(null, null);
			} catch(Exception e) {
				System.out.println("Call relay shutdown failed!");
				e.printStackTrace();
			}
		}
	}

	private Loader createLoader(ClassLoader parent, StartupConfig config) {
		URL[] urls = config.getLibClassPath();
		if(urls != null) {
			for(URL url : urls)
				System.out.println("create classLoader by url:" + url);

			// Lib class path entries become a URLClassLoader placed between the parent and the
			// dynamic loader. It is created once here and reused by every rebuilt
			// VFrameClassLoader.
			parent = new URLClassLoader(urls, parent);
		}
		
		
		return new DynamicLoader(this, parent, config);
	}
	
	public boolean isStartFromAgent() {
		return start_from_agent;
	}
}
