/*
 * Emits a do-while loop: the body first, then the condition, whose true branches jump back to the
 * top of the body. It swaps in fresh break, continue and hook lists for the body and restores the
 * outer ones afterwards, so nested loops patch only their own jumps. A null condition makes an
 * endless loop.
 */
package com.wk.bytecode;

import java.util.ArrayList;
import java.util.List;

public class DoWhileStmt
    extends BaseStmt
    implements Stmt
{
    private final BoolValue cond;
    private final Stmt main_stmt;
    /**
     * True only when there is no condition and the body returns. Such a loop can never fall
     * through, so code after it is unreachable.
     */
    private final boolean has_returned;
    
    @Override
    public boolean has_returned()
    {
        return this.has_returned;
    }
    
    public DoWhileStmt(BoolValue cond, Stmt main_stmt)
    {
        super();
        if(cond != null && !cond.getType().isBoolean())
            throw new ByteCodeException("SYS_BYTECODE_CONDITION_MUST_BE_BOOLEAN")
                .addScene("Type", cond.getType());
        
        if(main_stmt == null)
            throw new ByteCodeException("SYS_BYTECODE_MAIN_STMT_FOR_DOWHILE_MUST_NOT_BE_NULL");
        
        if(cond == null && main_stmt.has_returned())
            this.has_returned = true;
        else
            this.has_returned = false;
        
        this.cond = cond;
        this.main_stmt = main_stmt;
    }
    
    @Override
    public void load(Code bc)
    {
        // The previous lists are saved and put back at the end. Without that, an inner loop's
        // breaks and continues would be patched to this loop's targets.
        List<Label> prev_break_list = bc.set_break_list(new ArrayList<Label>());
        List<Label> prev_continue_list = bc.set_continue_list(new ArrayList<Label>());
        List<ReturnHook> prev_for_hooks = bc.set_for_hooks(new ArrayList<ReturnHook>());
        
        // Marks the top of the body; both the back jump and, when there is no condition, continue
        // target it.
        Label start = bc.new_label();
        boolean has_returned = this.main_stmt.has_returned();

        boolean prev_in_while = bc.set_in_while(true);
        this.main_stmt.load(bc);
        // in_while is restored right after the body, so continue statements are accepted only
        // inside the body.
        bc.set_in_while(prev_in_while);
        
        Label cond_start = start;
        if(this.cond != null)
        {
            // With a condition, continue goes to the condition check rather than to the top, so
            // the condition is re-evaluated, as in a do-while.
            cond_start = bc.new_label();
            List<Label> cond_jumps = this.cond.load_true_jump(bc);
            bc.jump_here(cond_jumps, start);
        }
        else if(!has_returned)
        {
            bc.jump_to(Opcode.GOTO, start);
        }
        
        bc.fix_break();
        bc.fix_continue(cond_start);
        bc.set_break_list(prev_break_list);
        bc.set_continue_list(prev_continue_list);
        bc.set_for_hooks(prev_for_hooks);
    }
}
