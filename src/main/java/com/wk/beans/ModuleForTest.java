/*
 * Same single-entry configure as Module, but sets the binder's test flag for the call and restores
 * its previous value afterward, even on exception.
 */
package com.wk.beans;

import com.wk.lang.SystemException;

/**
 * 测试用模块配置类
 * 
 */
public abstract class ModuleForTest extends AbstractModule {
	
	@Override
	public final synchronized void configure(final Binder binder) {
		if (this.binder != null) {
			throw new SystemException("SYS_INJECT_REENTRY_MODULE_CONFIGURE");
		}
		
		this.binder = binder;
		boolean forTest = binder.isForTest();
		
		binder.setForTest(true);
		
		try {
			this.configure();
		} finally {
			binder.setForTest(forTest);
			
			this.binder = null;
		}
	}
	
	protected void configure() {}
}
