/*
 * Emits a continue inside a loop. It first runs the loop's registered hooks, then records a GOTO
 * in the current continue list, which the enclosing loop later points at its continue target.
 */
package com.wk.bytecode;

import java.util.List;

/**
 * continue语句
 */
public class ContinueStmt
    extends BaseStmt
    implements Stmt
{
    @Override
    public void load(Code bc)
    {
        if(!bc.is_in_while())
            throw new ByteCodeException("SYS_BYTECODE_CONTINUE_WITHOUT_FOR_OR_WHILE");

        List<ReturnHook> hooks = bc.get_for_hooks();
        boolean has_returned = false;
        if(hooks.size() > 0)
        {
            for(ReturnHook hook : hooks)
            {
                if(hook.has_returned())
                    has_returned = true;
                
                hook.doHook(bc);
            }
        }
        
        // If any hook reports that it has returned, no GOTO is emitted, since control does not
        // reach past the hook's code. Otherwise the jump is left open for the loop to patch.
        if(!has_returned)
            bc.add_continue(bc.jump(Opcode.GOTO));
    }

    @Override
    public boolean has_jumped()
    {
        return true;
    }
}
