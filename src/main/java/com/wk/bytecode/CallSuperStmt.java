/*
 * Statement form of a super call. Constructors build a CallSuperMethodValue when a Method,
 * Constructor or IMethod is given, and a CallSuperNameMethodValue when only a name is given. load
 * emits the call and then drops any result. Unlike CallStmt, no compatibility check is made
 * against the receiver, so a given Method is never re-resolved by name.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class CallSuperStmt extends BaseStmt implements Stmt
{
   private final RightValue value;

   public CallSuperStmt(RightValue this_obj, Method method)
   {
        this.value = new CallSuperMethodValue(this_obj, method);
   }

   public CallSuperStmt(RightValue this_obj, Method method,Object... args)
   {
        this.value = new CallSuperMethodValue(this_obj, method,args);
   }

   public CallSuperStmt(RightValue this_obj, Method method,RightValue ... args)
   {
        this.value = new CallSuperMethodValue(this_obj, method,args);
   }

   public CallSuperStmt(RightValue this_obj, Constructor method)
   {
        this.value = new CallSuperMethodValue(this_obj, method);
   }

   public CallSuperStmt(RightValue this_obj, Constructor method,Object... args)
   {
        this.value = new CallSuperMethodValue(this_obj, method,args);
   }

   public CallSuperStmt(RightValue this_obj, Constructor method,RightValue ... args)
   {
        this.value = new CallSuperMethodValue(this_obj, method,args);
   }

   public CallSuperStmt(RightValue this_obj, IMethod method)
   {
        this.value = new CallSuperMethodValue(this_obj,method);
   }

   public CallSuperStmt(RightValue this_obj, IMethod method,Object... args)
   {
        this.value = new CallSuperMethodValue(this_obj,method,args);
   }

   public CallSuperStmt(RightValue this_obj, IMethod method,RightValue... args)
   {
        this.value = new CallSuperMethodValue(this_obj,method,args);
   }


   public CallSuperStmt(RightValue this_obj, String mname)
   {
        this.value = new CallSuperNameMethodValue(this_obj, mname);
   }

   public CallSuperStmt(RightValue this_obj, String mname,Object... args)
   {
        this.value = new CallSuperNameMethodValue(this_obj, mname,args);
   }

   public CallSuperStmt(RightValue this_obj, String mname,RightValue... args)
   {
        this.value = new CallSuperNameMethodValue(this_obj, mname,args);
   }

   public void load(Code bc)
   {
      this.value.load(bc);

      IClass rettype = value.getType();

      // long and double results fill two stack slots and need pop2; void pushes nothing; any other
      // result is one slot.
      if (rettype.isLong() || rettype.isDouble())
      {
          bc.pop2();
      }
      else if (!rettype.isVoid())
      {
          bc.pop();
      }
   }
}
