/*
 * Emits a try/catch/finally statement, with finally compiled as a JSR/RET subroutine, or reached
 * by GOTO when it returns or jumps itself. The constructor validates the arrays and catch types
 * and works out has_returned and has_jumped. load registers a JsrHook as a return hook while the
 * try and catch bodies are emitted, so a ThrowStmt inside them routes through finally. Each catch
 * gets a handler over the try body, and a last handler covers try and catches and rethrows after
 * running finally. All recorded jumps are then patched to the finally start and the statement end.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个完整的try/catch/finally语句
 * 
 * <p>可以嵌套
 *
 */
public class TryCatchStmt extends BaseStmt implements Stmt {
	private final IClass[] catch_types;			//假如catch多个异常的话,这个字段是多个异常类型的集合
	private final Stmt[] catch_stmts;			//捕获异常对应的执行语句块
	private final Stmt main_stmt;				//Try语句块
	private final Stmt finally_stmt;			//finally语句块
	private final boolean has_returned;
	private final boolean has_jumped;

	public boolean has_returned() {
		return has_returned;
	}

	public boolean has_jumped() {
		return has_jumped;
	}

	public TryCatchStmt(Stmt main_stmt, IClass[] catch_types, Stmt[] catch_stmts, Stmt finally_stmt) {
		if (catch_types.length != catch_stmts.length) {
			throw new ByteCodeException("SYS_BYTECODE_CATCH_TYPE_LENGTH_MUST_EQUAL_TO_CATCH_STMTS")
						.addScene("CatchTypesLength", catch_types.length)
						.addScene("CatchStmtsLength", catch_stmts.length);
		}

		for (int i = 0; i < catch_types.length; i++) {
			if (RClass.EXCEPT_TYPE.isAssignableFrom(catch_types[i]) == false) {
				throw new ByteCodeException("SYS_BYTECODE_CATCH_TYPE_MUST_BE_THROWABLE")
							.addScene("CatchType", catch_types[i]);
			}
		}

		if (main_stmt == null) {
			throw new ByteCodeException("SYS_BYTECODE_TRY_MAIN_STMT_CANNOT_BE_NULL");
		}

		// True if finally returns; otherwise only if the try body and every catch return, so a try
		// that returns with one non-returning catch gives false.
		boolean has_returned = true;		//finally
		if (finally_stmt != null && finally_stmt.has_returned()) {
			has_returned = true;
		} else if (main_stmt.has_returned()) {			//try{}
			for (Stmt stmt : catch_stmts) {				//catch{}
				if (stmt.has_returned() == false) {
					has_returned = false;
					break;
				}
			}
		} else {
			has_returned = false;
		}

		// Same rule as has_returned, applied to jumps.
		boolean has_jumped = true;
		if (finally_stmt != null && finally_stmt.has_jumped()) {
			has_jumped = true;
		} else if (main_stmt.has_jumped()) {			// try{}
			for (Stmt stmt : catch_stmts) {				//catch{}
				if (stmt.has_jumped() == false) {
					has_jumped = false;
					break;
				}
			}
		} else {
			has_jumped = false;
		}
		
		this.has_returned = has_returned;
		this.has_jumped = has_jumped;
		this.main_stmt = main_stmt;
		this.catch_types = catch_types;
		this.catch_stmts = catch_stmts;
		this.finally_stmt = finally_stmt;
	}

	public TryCatchStmt(Stmt main_stmt, IClass catch_type, Stmt catch_stmt, Stmt finally_stmt) {
		this(main_stmt, new IClass[] {catch_type}, new Stmt[] {catch_stmt}, finally_stmt);
	}

	public TryCatchStmt(Stmt main_stmt, IClass catch_type, Stmt catch_stmt) {
		this(main_stmt, catch_type, catch_stmt, null);
	}

	public TryCatchStmt(Stmt main_stmt, Stmt finally_stmt) {
		// A try/finally with no catch clauses.
		this(main_stmt, new IClass[0], new Stmt[0], finally_stmt);
	}

	/**
	 * Collects every jump site that must reach finally, so they can all be patched to one label.
	 */
	static class JsrHook implements ReturnHook {
		private final List<Label> jsrs = new ArrayList<Label>();
		private final boolean has_returned;

		public JsrHook(boolean has_returned) {
			this.has_returned = has_returned;
		}

		public void doHook(Code bc) {
			// A returning finally never comes back, so a plain GOTO is enough; otherwise JSR
			// pushes a return address for RET.
			if (has_returned) {
				jsrs.add(bc.jump(Opcode.GOTO));
			} else {
				jsrs.add(bc.jump(Opcode.JSR));
			}
		}

		public boolean has_returned() {
			return has_returned;
		}

		public void jump_here(Label here) {
			for (Label jsr : jsrs) {
				jsr.jump_here(here);
			}
		}

		public void add_catch_jump(Code bc) {
			doHook(bc);
		}
	}

	/**
	 * Example layout with all parts falling through: try, JSR, GOTO end; catch handler store,
	 * body, JSR, GOTO end; last handler store, JSR, load, ATHROW; finally store retaddr, body,
	 * RET; end.
	 */
	public void load(Code bc) {
		JsrHook hook = null;
		// When finally returns or jumps, no return address local and no RET are emitted.
		boolean finally_returned = finally_stmt != null && (finally_stmt.has_returned() || finally_stmt.has_jumped());
		if (finally_stmt != null) {
			hook = new JsrHook(finally_returned);
			bc.add_return_hook(hook);
		}

		Label start = bc.new_label();
		main_stmt.load(bc);
		// end is taken before the exit jumps, so catch ranges cover only the try body.
		Label end = bc.new_label();
		ArrayList<Label> goto_list = new ArrayList<Label>();
		// A try body that completes normally runs finally, then skips the handlers.
		if (main_stmt.has_returned() == false && main_stmt.has_jumped() == false) {		//try块不会直接返回或跳转
			if (finally_stmt != null) {
				hook.add_catch_jump(bc);
			}

			if (finally_returned == false) {
				goto_list.add(bc.jump(Opcode.GOTO));
			}
		}

		// One local holds the caught exception; withType retypes it per catch, and
		// push_throw_object lets ThrowObjectLocal find it inside the catch body.
		FixedLocal throwobj = bc.new_local(RClass.EXCEPT_TYPE);
		int catch_count = catch_stmts.length;
		for (int i=0; i<catch_count; i++) {
			// The JVM enters a handler with the exception on the stack, which store then saves to
			// the local.
			bc.grow_stack();
			bc.add_except_handler(start, end, catch_types[i]);
			throwobj.store(bc);
			throwobj = throwobj.withType(catch_types[i]);
			bc.push_throw_object(throwobj);
			catch_stmts[i].load(bc);
			bc.pop_throw_object();

			if (catch_stmts[i].has_returned() == false && catch_stmts[i].has_jumped() == false) {
				if (finally_stmt != null) {
					hook.add_catch_jump(bc);
				}

				if (finally_returned == false) {
					goto_list.add(bc.jump(Opcode.GOTO));
				}
			}
		}

		if (finally_stmt != null) {
			// Removed before the last handler and the finally body, so code inside finally is not
			// routed back into itself.
			bc.remove_return_hook(hook);

			bc.grow_stack();
			int pc_finally = bc.currentPc();
			// Registers this point as the handler for the whole range from the try start to here,
			// covering the try body and every catch body.
			bc.add_except_handler(start.getPc(), pc_finally, pc_finally);
			throwobj.store(bc);
			// Runs finally, then reloads and rethrows the saved exception.
			hook.add_catch_jump(bc);
			throwobj.load(bc);
			bc.opcode(Opcode.ATHROW);

			Label finally_start = bc.new_label();
			Local retaddr = null;
			if (finally_returned == false) {
				// JSR leaves the return address on the stack; finally saves it here so RET can
				// come back.
				retaddr = bc.new_local(RClass.OBJECT_TYPE);
				retaddr.store(bc);
			}
			finally_stmt.load(bc);

			if (retaddr != null) {
				bc.opcode(Opcode.RET);
				// RET takes a one-byte local index.
				bc.add8bit(retaddr.getSlot(bc));
			}
			// Patches every recorded JSR or GOTO, including those added through ThrowStmt hooks,
			// to the finally start.
			hook.jump_here(finally_start);
		}

		int pc_end = bc.currentPc();
		// Normal-exit GOTOs land after everything emitted.
		bc.jump_here(goto_list, pc_end);
	}
}
