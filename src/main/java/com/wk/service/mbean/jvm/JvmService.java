/*
 * Reads JVM and OS data through platform MXBean proxies and packages it as ServiceData,
 * JvmThreadInfo, MemoryHeapInfo, JvmInfo and JvmCurrInfo objects. Each proxy is built lazily
 * against the server from MBeanUtil and cached in a static field, and a failure to build one
 * surfaces as a SystemException carrying a per-bean code. Subclasses supply a richer OS interface
 * through getOSImplClass and read extra fields from it in populateJvmInfo and populateJvmCurrInfo,
 * which run after the base fields are set.
 */
package com.wk.service.mbean.jvm;

import com.wk.lang.Sync;
import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDateTime;
import com.wk.util.MBeanUtil;

import java.lang.management.CompilationMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;

public class JvmService {
	
	/**
	 * Proxies are static, so once created they are shared by every instance; only the OS proxy is
	 * rebuilt, when it lacks the interface an instance asks for.
	 */
	@Sync
	private static RuntimeMXBean runtime_mbean = null;
	
	@Sync
	private static CompilationMXBean compiler_mbean = null;

	@Sync
	private static OperatingSystemMXBean os_mbean = null;

	@Sync
	private static MemoryMXBean memory_bean = null;

	@Sync
	private static ThreadMXBean thread_bean = null;
	
	public JvmService() {
	}
	
	/**
	 * Returns the cached proxy or creates it on first use; the synchronized modifier locks this
	 * instance, while getOs locks the class object.
	 */
	private synchronized RuntimeMXBean getRuntime() {
		try {
			if (runtime_mbean != null) return runtime_mbean;
			
			MBeanServer sv = MBeanUtil.getMBeanServer();
			runtime_mbean = ManagementFactory.newPlatformMXBeanProxy(sv, ManagementFactory.RUNTIME_MXBEAN_NAME, RuntimeMXBean.class);
			return runtime_mbean;
		} catch (Exception ex) {
			throw new SystemException("JVM_RUNTIME_MBEAN_ERROR", ex);
		}
	}

	private synchronized CompilationMXBean getCompiler() {
		try {
			if (compiler_mbean != null) return compiler_mbean;
			
			MBeanServer sv = MBeanUtil.getMBeanServer();
			compiler_mbean = ManagementFactory.newPlatformMXBeanProxy(sv, ManagementFactory.COMPILATION_MXBEAN_NAME, CompilationMXBean.class);
			return compiler_mbean;
		} catch (Exception ex) {
			throw new SystemException("JVM_COMPILATION_MBEAN_ERROR", ex);
		}
	}

	private OperatingSystemMXBean getOs() {
		synchronized (JvmService.class) {
			try {
				// isInstance is false for null, so the first call builds a proxy. A base instance
				// accepts a proxy built for the com.sun interface, since that extends the standard
				// one, but a subclass instance rebuilds a proxy made for the standard interface.
				Class<? extends OperatingSystemMXBean> type = getOSImplClass();
				if (type.isInstance(os_mbean)) return os_mbean;
				
				MBeanServer sv = MBeanUtil.getMBeanServer();
				// The cached proxy is reused only if it implements the interface this instance's
				// getOSImplClass returns, so the casts in subclass hooks can rely on it.
				os_mbean = ManagementFactory.newPlatformMXBeanProxy(sv, ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME, type);
				return os_mbean;
			} catch (Exception ex) {
				throw new SystemException("JVM_OS_MBEAN_ERROR", ex);
			}
		}
	}

	/** 子类可返回厂商特定的操作系统MXBean接口 */
	protected Class<? extends OperatingSystemMXBean> getOSImplClass() {
		// The default accepts any cached OS proxy, so it never triggers a rebuild.
		return OperatingSystemMXBean.class;
	}
	
	private synchronized MemoryMXBean getMemory() {
		try {
			if (memory_bean != null) return memory_bean;
			
			MBeanServer sv = MBeanUtil.getMBeanServer();
			memory_bean = ManagementFactory.newPlatformMXBeanProxy(sv, ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
			return memory_bean;
		} catch (Exception ex) {
			throw new SystemException("JVM_MEMORY_MBEAN_ERROR", ex);
		}
	}

	private synchronized ThreadMXBean getThread() {
		try {
			if (thread_bean != null) return thread_bean;
			
			MBeanServer sv = MBeanUtil.getMBeanServer();
			thread_bean = ManagementFactory.newPlatformMXBeanProxy(sv, ManagementFactory.THREAD_MXBEAN_NAME, ThreadMXBean.class);
			return thread_bean;
		} catch (Exception ex) {
			throw new SystemException("JVM_THREAD_MBEAN_ERROR", ex);
		}
	}
	
	/**
	 * Snapshot of thread counters stamped with the current time: peak, live and total started
	 * threads.
	 */
	public ServiceData getThreadContent() {
		ThreadMXBean thread = getThread();
		
		ServiceData sd = new ServiceData();
		sd.putJaDateTime("thread_time", JaDateTime.now());
		sd.putInt("thread_peak", thread.getPeakThreadCount());
		sd.putInt("thread_count", thread.getThreadCount());
		sd.putLong("thread_total", thread.getTotalStartedThreadCount());

		return sd;
		
	}
	
	public List<JvmThreadInfo> getThreadInfos() {
		ThreadMXBean thread = getThread();
		// Passes the ids of all live threads, fetched just before, to a single getThreadInfo call.
		return JvmThreadInfo.from(thread.getThreadInfo(thread.getAllThreadIds()));
	}
	
	/**
	 * Two entries, heap first and then non-heap, sharing one timestamp so both readings line up.
	 */
	public List<MemoryHeapInfo> getMemoryUsage() {
		MemoryMXBean memory = getMemory();
		JaDateTime jt = JaDateTime.now();
		
		MemoryHeapInfo usage = MemoryHeapInfo.from(memory.getHeapMemoryUsage(), jt);
		MemoryHeapInfo nusage = MemoryHeapInfo.from(memory.getNonHeapMemoryUsage(), jt);
		List<MemoryHeapInfo> list = new ArrayList<MemoryHeapInfo>();
		list.add(usage);
		list.add(nusage);
		return list;
	}
	
	public void do_gc() {
		MemoryMXBean memory = getMemory();
		// Invokes gc through the proxy, which the JVM treats as a collection request.
		memory.gc();
	}
	
	public JvmInfo getJvmInfo() {
		JvmInfo info = new JvmInfo();
		
		RuntimeMXBean runtime = getRuntime();
		info.setJvm_ver(runtime.getVmName() + " 版本 " + runtime.getVmVersion());
		info.setJvm_company(runtime.getVmVendor());
		info.setJvm_name(runtime.getName());
		List<String> input_params = runtime.getInputArguments();
		StringBuffer inputs = new StringBuffer();
		for (String s : input_params) {
			inputs.append(s).append(" ");
		}
		info.setJvm_param(inputs.toString());
		info.setJvm_path(runtime.getClassPath());
		info.setJvm_lib(runtime.getLibraryPath());
		// getBootClassPath is called only when supported, since it throws
		// UnsupportedOperationException otherwise.
		info.setJvm_run_path(runtime.isBootClassPathSupported() ? runtime.getBootClassPath() : null);
		
		CompilationMXBean compiler = getCompiler();
		info.setJit_compiler(compiler.getName());
		
		OperatingSystemMXBean os = getOs();
		info.setOs_name(os.getName() + " " + os.getVersion());
		info.setOs_struct(os.getArch());
		info.setCpu_count(os.getAvailableProcessors());
		
		// The hook runs last, after the OS fields, so overrides can read or overwrite anything set
		// above.
		populateJvmInfo(os, info);
		
		return info;
		
	}
	
	/**
	 * The default leaves memory_physical and memory_swap at 0.
	 */
	protected void populateJvmInfo(OperatingSystemMXBean os, JvmInfo info) {
	}
	
	public JvmCurrInfo getJvmCurrInfo() {
		JvmCurrInfo info = new JvmCurrInfo();
		
		CompilationMXBean compiler = getCompiler();
		info.setCompiler_time(compiler.getTotalCompilationTime());

		OperatingSystemMXBean os = getOs();
		// The hook fills the CPU and memory fields; in the base class they remain 0.
		populateJvmCurrInfo(os, info);

		RuntimeMXBean runtime = getRuntime();
		// Uptime in milliseconds, the unit that getRun_time_value expects.
		info.setRun_time(runtime.getUptime());
		
		return info;
	}
	
	protected void populateJvmCurrInfo(OperatingSystemMXBean os, JvmCurrInfo info) {
	}
	

}
