/*
 * Picks whether a rule compiles to checkRule (BOOLEAN) or runRule (OBJECT).
 */
package com.wk.rule;

public enum RuleReturnType {

	BOOLEAN,
	OBJECT

}
