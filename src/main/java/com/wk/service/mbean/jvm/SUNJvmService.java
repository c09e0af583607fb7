/*
 * Reads the com.sun OS bean to fill physical memory and swap totals in JvmInfo, and process CPU
 * time plus free and committed memory in JvmCurrInfo.
 */
package com.wk.service.mbean.jvm;

import java.lang.management.OperatingSystemMXBean;

public class SUNJvmService extends JvmService {

	@Override
	protected Class<? extends OperatingSystemMXBean> getOSImplClass() {
		return com.sun.management.OperatingSystemMXBean.class;
	}
	
	@Override
	protected void populateJvmInfo(OperatingSystemMXBean os, JvmInfo info) {
		// The cast holds because getOs builds its proxy for the interface that getOSImplClass
		// returns here.
		com.sun.management.OperatingSystemMXBean sun_os = (com.sun.management.OperatingSystemMXBean)os;
		info.setMemory_physical(sun_os.getTotalPhysicalMemorySize());
		info.setMemory_swap(sun_os.getTotalSwapSpaceSize());
	}
	
	@Override
	protected void populateJvmCurrInfo(OperatingSystemMXBean os, JvmCurrInfo info) {
		com.sun.management.OperatingSystemMXBean sun_os = (com.sun.management.OperatingSystemMXBean)os;
		info.setCpu_process_time(sun_os.getProcessCpuTime());
		info.setMemory_useable(sun_os.getFreePhysicalMemorySize());
		info.setMemory_virtual(sun_os.getCommittedVirtualMemorySize());
		info.setMemory_swap_useable(sun_os.getFreeSwapSpaceSize());
	}

}
