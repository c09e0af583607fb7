package com.wk.net.impl;

/**
 * 通讯管理器控制接口
 */
public interface ManagerControl {
	/**
	 * 统计记录时间间隔.
	 */
	public static final int RECORD_TIME_INTERVAL = 300000; // ms
 
	/**
	 * 记录前 一天内数据.
	 */
	public static final int RECORD_COUNT = 24 * 60 * 60 * 1000 / RECORD_TIME_INTERVAL;

	/**
	 * 记录前 24小时内数据.
	 */
	public static final int RECORD_ONE_DAY_COUNT = 24;

	/**
	 * Partner变化次数记录数.
	 */
	public static final int RECORD_PARTNER_CHANGE_COUNT = 50;
	
	/**
	 * 通讯器(连接器)是否静默连接(keep-alive).
	 * @return true-长连接, false-短连接
	 */
	public boolean isKeepAlive();
	
	/**
	 * 返回是否同步通信.
	 * @return true-Synchronous, false-Asynchronous
	 */
	public boolean isSync();
	
	/**
	 * 请求是否重用连接.
	 * @return true-重用连接, false-不重用连接
	 */
	public boolean isSameConnection();
	
	/**
	 * 获取请求超时时间(毫秒)
	 * @return 请求超时时间(毫秒)
	 */
	public int getReceiveTimeout();
	
	/**
	 * 获取通信名称.
	 * @return 通信名称
	 */
	public String getName();

    
    /**
     * These getters return configuration values as display strings. ManagerControlBase reads them
     * from its manager each time they are called.
     */
    public String getCommType();
    public String getConnectMode();
    public String getTrustHosts();
    public String getMessageClsName();
    
    public String getPacketTypeName();

    
}
