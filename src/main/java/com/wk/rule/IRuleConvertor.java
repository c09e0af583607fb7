/*
 * Rewrites a rule script's text before RuleFactory compiles it.
 */
package com.wk.rule;

public interface IRuleConvertor {

	String convertScript(String script);

}
