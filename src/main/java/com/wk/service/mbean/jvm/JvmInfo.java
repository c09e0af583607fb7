/*
 * Carries a static description of the running JVM and its host operating system, filled by
 * JvmService.getJvmInfo from the runtime, compilation and OS MXBeans. Physical memory and swap are
 * set only by a populateJvmInfo override such as SUNJvmService's and otherwise stay 0. Most
 * accessors pass values through unchanged; the two memory getters scale them.
 */
package com.wk.service.mbean.jvm;

public class JvmInfo {
	
	/** JAVA虚拟机版本 */
	private String jvm_ver;
	
	/** JAVA虚拟机提供商 */
	private String jvm_company;
	
	/** JAVA虚拟机名称 */
	private String jvm_name;
	
	/** JAVA虚拟机启动参数 */
	private String jvm_param;
	
	/** JAVA虚拟机类路径 */
	private String jvm_path;
	
	/** JAVA虚拟机链接库路径 */
	private String jvm_lib;
	
	/** JAVA虚拟机启动类路径 */
	private String jvm_run_path;
	
	/** JIT编译器名称 */
	private String jit_compiler;
	
	/** 操作系统名称及版本 */
	private String os_name;
	
	/** 操作系统结构 */
	private String os_struct;
	
	/** 操作系统CPU数 */
	private int cpu_count;
	
	/** 操作系统物理内存总容量 */
	private long memory_physical;
	
	/** 操作系统交换空间总容量 */
	private long memory_swap;
	
	public JvmInfo() {
	}

	public int getCpu_count() {
		return cpu_count;
	}

	public void setCpu_count(int cpu_count) {
		this.cpu_count = cpu_count;
	}

	public String getJit_compiler() {
		return jit_compiler;
	}

	public void setJit_compiler(String jit_compiler) {
		this.jit_compiler = jit_compiler;
	}

	public String getJvm_company() {
		return jvm_company;
	}

	public void setJvm_company(String jvm_company) {
		this.jvm_company = jvm_company;
	}

	public String getJvm_lib() {
		return jvm_lib;
	}

	public void setJvm_lib(String jvm_lib) {
		this.jvm_lib = jvm_lib;
	}

	public String getJvm_name() {
		return jvm_name;
	}

	public void setJvm_name(String jvm_name) {
		this.jvm_name = jvm_name;
	}

	/**
	 * Holds every input argument followed by a single space, so a non-empty value ends with a
	 * space; it is empty when there are no arguments.
	 */
	public String getJvm_param() {
		return jvm_param;
	}

	public void setJvm_param(String jvm_param) {
		this.jvm_param = jvm_param;
	}

	public String getJvm_path() {
		return jvm_path;
	}

	public void setJvm_path(String jvm_path) {
		this.jvm_path = jvm_path;
	}

	/**
	 * Null when the runtime reports the boot class path as unsupported.
	 */
	public String getJvm_run_path() {
		return jvm_run_path;
	}

	public void setJvm_run_path(String jvm_run_path) {
		this.jvm_run_path = jvm_run_path;
	}

	/**
	 * Holds the VM name and version joined by " 版本 ", not the version alone.
	 */
	public String getJvm_ver() {
		return jvm_ver;
	}

	public void setJvm_ver(String jvm_ver) {
		this.jvm_ver = jvm_ver;
	}

	/**
	 * Returns the stored value divided by 1024 with integer division, e.g. 8589934592 gives
	 * 8388608; getMemory_swap scales the same way.
	 */
	public long getMemory_physical() {
		return memory_physical / 1024;
	}

	public void setMemory_physical(long memory_physical) {
		this.memory_physical = memory_physical;
	}

	public long getMemory_swap() {
		return memory_swap / 1024;
	}

	public void setMemory_swap(long memory_swap) {
		this.memory_swap = memory_swap;
	}

	public String getOs_name() {
		return os_name;
	}

	public void setOs_name(String os_name) {
		this.os_name = os_name;
	}

	public String getOs_struct() {
		return os_struct;
	}

	public void setOs_struct(String os_struct) {
		this.os_struct = os_struct;
	}


}
