/*
 * A catch clause under a try, holding the caught type and its handler statements.
 */
package com.wk.bytecode;

public class CatchStmt extends NonStartStmt
{
    private final IClass type;

    public CatchStmt(IClass type,Stmt...stmts)
    {
    	  super("CATCH","TRY",stmts);
          this.type = type;
    }

    public IClass getType()
    {
    	 return this.type;
    }
}
