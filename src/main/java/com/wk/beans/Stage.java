package com.wk.beans;

/**
 * 注入器运行阶段<br/>
 * DEVELOPMENT：单例使用延迟代理，测试绑定优先；PRODUCTION：启动时预先分析全部绑定。
 */
public enum Stage {
	/** 开发 */
	DEVELOPMENT,
	/** 生产 */
	PRODUCTION
}
