/*
 * A default branch of a switch: it cannot start a statement sequence and pairs with SWITCH.
 */
package com.wk.bytecode;

/**
 * switch/case/default 语句
 */
public class DefaultStmt 
    extends NonStartStmt
{

    public DefaultStmt(Stmt... stmts)
    {
        super("DEFAULT", "SWITCH", stmts);
    }

}
