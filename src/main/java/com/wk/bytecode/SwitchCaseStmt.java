/*
 * Compiles a switch on an int-typed value into a single LOOKUPSWITCH instruction. The constructor
 * checks the value type and the array lengths and works out has_returned. load sorts the keys,
 * writes the table with zero offsets, then emits each case body and patches its offset, and
 * finally the default. While the bodies are emitted, a fresh break list and the in_switch flag are
 * set. Breaks are handed to fix_break, then the outer list and flag are put back.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

/**
 * if ( switch_value == case_values[i] ) { 执行case_stmts[i]}
 * 当没有一个一致且存在default时，执行default_statement
 * 
 * 
 */
public class SwitchCaseStmt extends BaseStmt {
	private final RightValue switch_value;
	private final IntValue[] case_values;
	private final Stmt[] case_stmts;
	private final Stmt default_stmt;
	private final boolean has_returned;

	public boolean has_returned() {
		return has_returned;
	}

	public SwitchCaseStmt(RightValue switch_value, IntValue[] case_values, Stmt[] case_stmts, Stmt default_stmt) {
		IClass t = switch_value.getType();
		// Booleans are rejected even where isInteger would accept them.
		if (t.isInteger() == false || t.isBoolean()) {
			throw new ByteCodeException("SYS_BYTECODE_CASE_VALUE_MUST_INTEGER").addScene("Type", t);
		}
		
		if (case_values.length != case_stmts.length) {
			throw new ByteCodeException("SYS_BYTECODE_CASE_VALUE_LENGTH_MUST_EQUAL_TO_CASE_STMTS")
						.addScene("CaseValueLength", case_values.length)
						.addScene("CaseStmtLength", case_stmts.length);
		}

		// True only if every case returns and a default is present and returns.
		boolean has_returned = true;
		for (Stmt stmt : case_stmts) {
			if (stmt.has_returned() == false) {
				has_returned = false;
				break;
			}
		}
		
		if (default_stmt == null || default_stmt.has_returned() == false) {
			has_returned = false;
		}
		
		this.has_returned = has_returned;
		this.switch_value = switch_value;
		this.case_values = case_values;
		this.case_stmts = case_stmts;
		this.default_stmt = default_stmt;
	}

	public void load(Code bc) {
		int length = case_values.length;
		// Works on copies, so the caller's arrays keep their declaration order.
		Stmt[] sorted_stmts = case_stmts.clone();
		int[] iv = new int[length];
		int[] order = new int[length];
		for (int i=0; i<length; i++) {
			iv[i] = case_values[i].getValue();
			order[i] = i;
		}

		// Selection sort into ascending key order, which LOOKUPSWITCH requires; order follows each
		// key back to its declared index.
		for (int i = 0; i < length; i++) {
			int min = iv[i];
			int min_index = i;

			for (int j = i + 1; j < length; j++) {
				if (iv[j] < min) {
					min = iv[j];
					min_index = j;
				}
			}
			if (min_index != i) {
				iv[min_index] = iv[i];
				iv[i] = min;
				Stmt tmp = sorted_stmts[min_index];
				sorted_stmts[min_index] = sorted_stmts[i];
				sorted_stmts[i] = tmp;
				int tmp_order = order[min_index];
				order[min_index] = order[i];
				order[i] = tmp_order;
			}
		}
		// slot maps a declared index to its sorted table position; keys {5,1,3} sort to {1,3,5}
		// with order {1,2,0}, giving slot {2,0,1}.
		int[] slot = new int[length];
		for (int k = 0; k < length; k++) {
			slot[order[k]] = k;
		}

		switch_value.load(bc);
		// LOOKUPSWITCH jump offsets are relative to the pc of the opcode itself, so start is taken
		// before it.
		int start = bc.currentPc();
		bc.opcode(Opcode.LOOKUPSWITCH);
		// The table after the opcode must start on a 4-byte boundary.
		bc.addPadding();

		int default_offset = bc.currentPc();
		// Default offset placeholder, patched once the default's position is known, followed by
		// the pair count.
		bc.add32bit(0);
		bc.add32bit(length);

		for (int i=0; i<length; i++) {
			bc.add32bit(iv[i]);
			bc.add32bit(0);
		}

		List<Label> prev_break_list = bc.set_break_list(new ArrayList<Label>());
		boolean prev_in_switch = bc.set_in_switch(true);
		// The first pair's offset slot is default_offset + 12, and each later one is 8 bytes on.
		// Bodies follow in declaration order with no jump between them.
		for (int i=0; i<length; i++) {
			bc.write32bit(default_offset + 4*3 + 8*slot[i], bc.currentPc() - start);
			case_stmts[i].load(bc);
		}

		// With no default statement, the default offset points at the code after the last case
		// body.
		bc.write32bit(default_offset, bc.currentPc() - start);
		if (default_stmt != null) {
			default_stmt.load(bc);
		}

		bc.fix_break();

		bc.set_in_switch(prev_in_switch);
		bc.set_break_list(prev_break_list);
	}
}
