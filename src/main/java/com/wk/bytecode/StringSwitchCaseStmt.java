package com.wk.bytecode;

public class StringSwitchCaseStmt extends BaseStmt {
	private final RightValue switch_value;
	private final StringValue[] case_values;
	private final Stmt[] case_stmts;
	private final Stmt default_stmt;
	private final Stmt stmt;
	private final boolean has_returned;

	public boolean has_returned() {
		return has_returned;
	}

	public StringSwitchCaseStmt(RightValue switch_value, StringValue[] case_values, Stmt[] case_stmts, Stmt default_stmt) {
		IClass t = switch_value.getType();
		if (t.isString() == false) {
			throw new ByteCodeException("SYS_BYTECODE_STRING_CASE_VALUE_MUST_STRING")
						.addScene("Type", t);
		}

		if (case_values.length != case_stmts.length) {
			throw new ByteCodeException("SYS_BYTECODE_CASE_VALUE_LENGTH_MUST_EQUAL_TO_CASE_STMTS")
						.addScene("CaseValueLength", case_values.length)
						.addScene("CaseStmtLength", case_stmts.length);
		}

		// switch_value is evaluated once into a local, which every case is compared against.
		// Built back to front so case 0 is the outermost test and default_stmt is the last else.
		// The first matching case wins, and no case falls through.
		Local value = new LazyLocal(t);
		Stmt stmt = default_stmt;
		for (int i= case_values.length-1; i >= 0; i--) {
			stmt = new IfThenStmt(value.equal_to(case_values[i]), case_stmts[i], stmt);
		}

		stmt = new BlockStmt(value.assign(switch_value), stmt);
		this.stmt = stmt;
		this.has_returned = stmt.has_returned();		//等价于if/else链,直接使用其返回状态
		this.switch_value = switch_value;
		this.case_values = case_values;
		this.case_stmts = case_stmts;
		this.default_stmt = default_stmt;
	}
	
	/**
	 * Emits only the prebuilt store of the value and if/else chain; the case arrays are kept just
	 * as fields.
	 */
	public void load(Code bc) {
		stmt.load(bc);
	}
}
