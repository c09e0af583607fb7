/*
 * One case branch of a switch, holding its label value and body statements and registered with
 * NonStartStmt as CASE under SWITCH. Which constructor runs decides whether the label is an int or
 * a string.
 */
package com.wk.bytecode;

public class CaseStmt extends NonStartStmt
{
    private final RightValue value;
    private final boolean is_int;

    public CaseStmt(IntValue value,Stmt...stmts)
    {
    	  super("CASE","SWITCH",stmts);
          this.value = value;
          this.is_int = true;
    }

    public CaseStmt(StringValue value,Stmt...stmts)
    {
    	  super("CASE","SWITCH",stmts);
          this.value = value;
          this.is_int = false;
    }

    public boolean isIntCase()
    {
    	  return this.is_int;
    }
    
    public RightValue getCaseValue()
    {
         return this.value;	
    }
}
