/*
 * An else branch: it cannot start a statement sequence and pairs with IF.
 */
package com.wk.bytecode;

/**
 * else语句
 */
public class ElseStmt
    extends NonStartStmt
{
    public ElseStmt(Stmt... stmts)
    {
        super("ELSE", "IF", stmts);
    }
}
