/*
 * Base for configuration modules. A static registry collects IModule instances, and
 * configure(binder) exposes the binder to the subclass's configure() only during that call,
 * rejecting a nested call on the same module.
 */
package com.wk.beans;

import com.wk.lang.SystemException;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块配置类
 * 
 */
public abstract class Module extends AbstractModule {
	public static final List<IModule> modules = new ArrayList<>();
	
	/**
	 * A null array and null entries are skipped; duplicates are kept.
	 */
	public static final synchronized void register(final IModule... ms) {
		if (ms == null) {
			return;
		}
		
		for (final IModule m : ms) {
			if (m != null) {
				modules.add(m);
			}
		}
	}
	
	
	static final synchronized List<IModule> getRegisteredModules() {
		return modules;
	}
	
	@Override
	public final synchronized void configure(final Binder binder) {
		if (this.binder != null) {
			throw new SystemException("SYS_INJECT_REENTRY_MODULE_CONFIGURE");
		}
		
		this.binder = binder;
		
		// The finally block clears the binder even if configure throws, so the module can be
		// configured again.
		try {
			configure();
		} finally {
			this.binder = null;
		}
	}
	
	protected void configure() {}
	
}
