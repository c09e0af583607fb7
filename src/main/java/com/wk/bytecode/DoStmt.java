/*
 * Carries the body of a do loop until a following while supplies the condition. It is never
 * emitted on its own.
 */
package com.wk.bytecode;

/**
 * do语句，不能直接加载，需与其后的while语句组合使用
 */
public class DoStmt
    extends BaseStmt
    implements Stmt
{
    protected final Stmt stmt;

    public DoStmt(Stmt... stmts)
    {
        super();
        if(stmts == null || stmts.length == 0)
            throw new ByteCodeException("SYS_BYTECODE_DO_STMT_CANNOT_BE_NULL");
        
        // At least one statement is required. Several are wrapped in one BlockStmt, and a single
        // one is stored as is.
        this.stmt = stmts.length > 1 ? new BlockStmt(stmts) : stmts[0];
    }
    
    @Override
    public void load(Code bc)
    {
        // Loading is always refused; the body is reached through getStmt once the do is combined
        // with its while.
        throw new ByteCodeException("SYS_BYTECODE_DO_STMT_CANNOT_BE_LOAD_DIRECTLY");
    }
    
    public Stmt getStmt()
    {
        return this.stmt;
    }
    
    /**
     * Starts a construct that is not finished on its own, since is_end is false. error_on_start
     * supplies the error raised when the do is not completed by a loop.
     */
    @Override
    public boolean is_start()
    {
        return true;
    }

    @Override
    public boolean is_end()
    {
        return false;
    }
    
    @Override
    public RuntimeException error_on_start()
    {
        return new ByteCodeException("SYS_BYTECODE_DO_STMT_WITHOUT_FOR_OR_WHILE")
                .addScene("Stmt", this);
    }
}
