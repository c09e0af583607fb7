/*
 * Default base for generated rules; whichever of the two methods a rule does not override throws
 * RULE_METHOD_INVOKE_ERROR.
 */
package com.wk.rule;

import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;

public class RuleBaseImpl implements IRule {

	@Override
	public boolean checkRule(ServiceData sd) {
		throw new SystemException("RULE_METHOD_INVOKE_ERROR");
	}

	@Override
	public ServiceData runRule(ServiceData sd) {
		throw new SystemException("RULE_METHOD_INVOKE_ERROR");
	}

}
