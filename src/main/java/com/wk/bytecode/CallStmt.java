/*
 * Wraps a call value as a statement. Each constructor builds a CallMethodValue or a
 * CallNameMethodValue. load emits the call and then discards any result, so the operand stack ends
 * as it began. For the Method-with-receiver overloads, the choice depends on whether the method's
 * declaring class accepts the receiver's type. Every other overload maps directly by argument
 * kind.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class CallStmt extends BaseStmt implements Stmt
{
   private final RightValue value;

   /**
    * True when the declaring class of the reflected method is assignable from the receiver's type,
    * so the Method can be called on that receiver as given.
    */
   private static boolean isClassCompatiable(RightValue this_obj, Method method)
   {
	  IClass clazz = RClass.from(method.getDeclaringClass());
	  return clazz.isAssignableFrom(this_obj.getType());		
   }
   
   public CallStmt(Method method)
   {
      this.value = new CallMethodValue(method);
   }

   public CallStmt(Method method,Object... args)
   {
      this.value = new CallMethodValue(method,args);
   }

   public CallStmt(Method method,RightValue... args)
   {
      this.value = new CallMethodValue(method,args);
   }

   public CallStmt(RightValue this_obj, Method method)
   {
      if(isClassCompatiable(this_obj, method))
      {
        this.value = new CallMethodValue(this_obj, method);
      }
      else
      {
    	// Otherwise the Method is only used for its name, and a method with that name is resolved
    	// again on the receiver's own type.
    	this.value = new CallNameMethodValue(this_obj, method.getName());  
      }
   }

   public CallStmt(RightValue this_obj, Method method,Object... args)
   {
      if(isClassCompatiable(this_obj, method))
      {
        this.value = new CallMethodValue(this_obj, method,args);
      }
      else
      {
        // Same fallback, with the arguments also taking part in the name-based lookup.
        this.value = new CallNameMethodValue(this_obj, method.getName(),args);
      }
   }

   public CallStmt(RightValue this_obj, Method method,RightValue ... args)
   {
      if(isClassCompatiable(this_obj, method))
      {
        this.value = new CallMethodValue(this_obj, method,args);
      }
      else
      {
        this.value = new CallNameMethodValue(this_obj, method.getName(),args);
      }
   }

   public CallStmt(RightValue this_obj, Constructor method)
   {
      this.value = new CallMethodValue(this_obj, method);
   }

   public CallStmt(RightValue this_obj, Constructor method,Object... args)
   {
      this.value = new CallMethodValue(this_obj, method,args);
   }

   public CallStmt(RightValue this_obj, Constructor method,RightValue... args)
   {
      this.value = new CallMethodValue(this_obj, method,args);
   }

   public CallStmt(IMethod method)
   {
        this.value = new CallMethodValue(method);
   }

   public CallStmt(IMethod method,Object... args)
   {
        this.value = new CallMethodValue(method,args);
   }

   public CallStmt(IMethod method,RightValue... args)
   {
        this.value = new CallMethodValue(method,args);
   }

   public CallStmt(RightValue this_obj, IMethod method)
   {
        this.value = new CallMethodValue(this_obj,method);
   }

   public CallStmt(RightValue this_obj, IMethod method,Object... args)
   {
        this.value = new CallMethodValue(this_obj,method,args);
   }

   public CallStmt(RightValue this_obj, IMethod method,RightValue ... args)
   {
        this.value = new CallMethodValue(this_obj,method,args);
   }

   public CallStmt(Class clazz,String mname)
   {
        this.value = new CallNameMethodValue(clazz, mname);
   }

   public CallStmt(Class clazz,String mname,Object... args)
   {
        this.value = new CallNameMethodValue(clazz, mname,args);
   }

   public CallStmt(Class clazz,String mname,RightValue... args)
   {
        this.value = new CallNameMethodValue(clazz, mname,args);
   }

   public CallStmt(RightValue this_obj, String mname)
   {
        this.value = new CallNameMethodValue(this_obj, mname);
   }

   public CallStmt(RightValue this_obj, String mname,Object... args)
   {
        this.value = new CallNameMethodValue(this_obj, mname,args);
   }

   public CallStmt(RightValue this_obj, String mname,RightValue... args)
   {
        this.value = new CallNameMethodValue(this_obj, mname,args);
   }

   public void load(Code bc)
   {
      // The call leaves its return value, if any, on the operand stack.
      this.value.load(bc);

      IClass rettype = value.getType();

      // long and double take two stack slots, so pop2 is needed; after a call returning long, a
      // single pop would leave one slot behind.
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
