/*
 * Emits a return, checking the value against the declared return type of the method being
 * generated. With return hooks registered, the value is computed first and stored in a new local.
 * The hooks then emit their code, and the value is reloaded just before the return instruction.
 */
package com.wk.bytecode;

import java.util.List;

public class ReturnStmt extends BaseStmt implements Stmt
{
	private final RightValue value;

    @Override
    public boolean has_returned()
    {
        return true;
    }

	public ReturnStmt()
	{
		this(null);
	}

	public ReturnStmt(RightValue value)
	{
		this.value = value;
	}
	
	@Override
	public void load(Code bc)
	{
		IClass rettype = bc.getMethod().getReturnType();
		// A missing or void value is allowed only in a void method.
		if((value == null || value.getType().isVoid()) && !rettype.isVoid())
			throw new ByteCodeException("SYS_BYTECODE_RETURN_TYPE_NOT_VOID");
		if(value != null && !rettype.isAssignableFrom(value.getType()))
			throw new ByteCodeException("SYS_BYTECODE_UNASSIGNABLE")
					.addScene("From", value.getType())
					.addScene("To", rettype);
		if(value != null)
			value.load(bc);
		List<ReturnHook> hooks = bc.get_return_hooks();
		// With no hooks the value is already on the stack and the return instruction follows
		// directly.
		if(hooks.size() > 0)
		{
			boolean has_returned = false;
			for(ReturnHook hook : hooks)
			{
				// One hook that has already returned is enough; in that case the computed value is
				// popped and no return instruction is added here.
				if(hook.has_returned())
				{
					has_returned = true;
					break;
				}					
			}
			Local retval = null;
			//执行顺序：值运算、finally、return
			if(has_returned)
				bc.pop(rettype); //方法内部已有return，弹出值
			else if(!rettype.isVoid())
			{
				// The local keeps the value off the operand stack while the hook code runs.
				retval = bc.new_local(rettype);
				retval.store(bc);
			}
			for(ReturnHook hook : hooks)
				hook.doHook(bc);
			if(!has_returned)
			{
				//以下仅在finally中没有return的时候执行
				if(retval != null)
					retval.load(bc);
				bc.add_return(rettype);						
			}
		}
		else
			bc.add_return(rettype);
	}
}
