/*
 * Startup hook run after injection of the "taskpool" pool and the injector. It creates a
 * TaskControl, starts its system tasks and registers it as an MBean for runtime management.
 */
package com.wk.task;

import com.wk.beans.Injector;
import com.wk.lang.InitOrder;
import com.wk.lang.Inject;
import com.wk.lang.PostConstruct;
import com.wk.threadpool.ThreadPool;
import com.wk.util.MBeanUtil;

@InitOrder(2)
public class TaskOnVFrameStartup {

	@Inject("taskpool")
	ThreadPool tp;

	@Inject
	Injector injector;

	@PostConstruct
	public void startup(){
		System.out.println("********startup task********");
		
		TaskControl tc = new TaskControl(tp,injector);
		tc.run();
		
		MBeanUtil.registerMBean(tc, "Task", "TaskControl");
	}

}
