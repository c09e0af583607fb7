/*
 * Emits a break for the enclosing loop or switch. Inside a while, it first runs every hook from
 * get_for_hooks. It then emits a GOTO and passes it to add_break, unless some hook reported
 * has_returned.
 */
package com.wk.bytecode;

import java.util.List;

public class BreakStmt extends BaseStmt implements Stmt
{
	 public void load(Code bc)
	 {
		  if (!bc.is_in_while() && !bc.is_in_switch()) 
		  {
				throw new ByteCodeException("SYS_BYTECODE_BREAK_WITHOUT_FOR_OR_WHILE_OR_SWITCH");
		  }
	     
		  boolean has_returned = false;
		  
		  if(bc.is_in_while())
		  {
			  List<ReturnHook> hooks = bc.get_for_hooks();		  
			  if(hooks.size()>0)
			  {		
			      // Every hook runs even after one has reported has_returned; the flag only
			      // suppresses the GOTO.
			      for(ReturnHook hook:hooks)
			      {
			            if(hook.has_returned())
			            {
			            	has_returned = true;
			            }	
			    	  
			    	    hook.doHook(bc);
			      }
			  }  
		  }
	     
		  if(false==has_returned)
		  {
	         bc.add_break(bc.jump(Opcode.GOTO));
		  }
	 }
     public boolean has_jumped()
     {
    	    return true;
     }
}
