/*
 * Holds the condition of an else-if branch, which a surrounding if construct reads through
 * getCondition. It cannot be emitted on its own or begin a statement sequence.
 */
package com.wk.bytecode;

/**
 * else if语句
 */
public class ElseIfStmt
    extends BaseStmt
    implements Stmt
{
    private final BoolValue cond;

    /**
     * A null condition is rejected here, so getCondition never returns null.
     */
    public ElseIfStmt(BoolValue cond)
    {
        super();
        if(cond == null)
            throw new ByteCodeException("SYS_BYTECODE_ELSEIF_COND_VALUE_CANNOT_BE_NULL");

        this.cond = cond;
    }

    @Override
    public void load(Code bc)
    {
        throw new ByteCodeException("SYS_BYTECODE_ELSEIF_STMT_CANNOT_BE_LOAD_DIRECTLY");
    }
    
    public BoolValue getCondition()
    {
        return this.cond;
    }
    
    public boolean is_start()
    {
        return false;
    }

    public RuntimeException error_on_start()
    {
        return new ByteCodeException("SYS_BYTECODE_ELSEIF_STMT_WITHOUT_IF")
                .addScene("Stmt", this);
    }
}
