/*
 * Base for statements that cannot be emitted on their own and must follow an opening statement.
 * The enclosing construct takes the body through getStmt; name and start only build error codes
 * such as a missing-opener error.
 */
package com.wk.bytecode;

public abstract class NonStartStmt extends BaseStmt implements Stmt
{
	protected final Stmt stmt;
	protected String name, start;
	public NonStartStmt(String name, String start, Stmt... stmts)
	{
		if(stmts == null || stmts.length == 0)
			throw new ByteCodeException("SYS_BYTECODE_"+name+"_STMT_CANNOT_BE_NULL");
		this.name = name;
		this.start = start;
		// Several statements are wrapped in one BlockStmt, so stmt is always a single statement.
		stmt = (stmts.length>1)? new BlockStmt(stmts) : stmts[0];
	}
	
	@Override
	public void load(Code bc)
	{
		throw new ByteCodeException("SYS_BYTECODE_"+name+"_STMT_CANNOT_BE_LOAD_DIRECTLY");
	}
	
	public Stmt getStmt()
	{
		return stmt;
	}
	
	@Override
	public boolean is_start()
	{
		return false;
	}
	
	@Override
	public RuntimeException error_on_start()
	{
		return new ByteCodeException("SYS_BYTECODE_"+name+"_STMT_WITHOUT_"+start).addScene("Stmt", this);
	}
}
