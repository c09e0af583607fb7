/*
 * A compiled rule: checkRule tests ServiceData, and runRule produces new ServiceData.
 */
package com.wk.rule;

import com.wk.sdo.ServiceData;

public interface IRule {
	
	public boolean checkRule(ServiceData sd);
	
	public ServiceData runRule(ServiceData sd);
	
}
