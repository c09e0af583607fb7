/*
 * A finally branch: it cannot start a statement sequence and pairs with TRY.
 */
package com.wk.bytecode;

/**
 * finally语句
 */
public class FinallyStmt
    extends NonStartStmt
{
    public FinallyStmt(Stmt... stmts)
    {
        super("FINALLY", "TRY", stmts);
    }
}
