/*
 * Statement that assigns a right value to a left value, handing all bytecode emission to
 * Code.assign.
 */
package com.wk.bytecode;

public class AssignStmt extends BaseStmt implements Stmt {
	private final LeftValue dvalue;
	private final RightValue svalue;

	public AssignStmt(LeftValue dvalue, RightValue svalue) {
		this.dvalue = dvalue;
		this.svalue = svalue;
	}

	@Override
	public void load(Code bc) {
		bc.assign(dvalue, svalue);
	}
}
