/*
 * Represents a call to a known method or constructor as a value typed by the callee's return type.
 * Every constructor funnels into the RightValue/IMethod one, which applies fix_args, validates the
 * receiver and arguments through checkMethodType, and records whether the target is static. load
 * later checks access from the method being generated. It then pushes the receiver for instance
 * calls, then each argument in order, and emits the invoke.
 */
package com.wk.bytecode;

import com.wk.lang.BaseException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CallMethodValue extends BaseBoolValue
{
   private final IClass      type;
   private final RightValue[] args;
   private final IMethod     method;
   private final RightValue  this_obj;
   private final boolean     isstatic;

   private final static RightValue[] NULL_OBJECTS = new RightValue[0];

   /**
    * Runs at construction, so a bad call fails before any bytecode is written. It throws for a
    * primitive or array receiver, for a non-static target without a receiver, or when the argument
    * count or an argument type does not fit; e.g. two args against a one-parameter method fail on
    * the count alone.
    */
   private static void checkMethodType(RightValue this_obj, IMethod method,RightValue[] args)
   {
   	  if(this_obj != null)
   	  {
   	     IClass t = this_obj.getType();
   	     if (t.isPrimitive() || t.isArray())
   	     {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_METHOD_ON_PRIMITIVE_OR_ARRAY")
		    .addScene("Type", t);		
		 }   	     
   	  }

      boolean isstatic = Modifier.isStatic(method.getModifiers()); 
      
   	  if(this_obj == null && !isstatic)
   	  {
		    throw new ByteCodeException("SYS_BYTECODE_NON_STATIC_METHOD_WITHOUT_THIS_OBJECT")
		    .addScene("Method", method);		
   	  }
   	  
   	  // Null args count as zero arguments.
   	  int length = args == null?0:args.length;
   	  
   	  IClass[] paramtypes = method.getParameterTypes();
      boolean  match      = true;
      
      if (paramtypes.length == length)
	  {
		 // Stops at the first parameter whose declared type cannot accept its argument's type.
		 for (int i = 0; i < length; i++)
	     {
		   if (!paramtypes[i].isAssignableFrom(args[i].getType()))
		   {
		     match = false;
		     break;
		   }
	    }
	  }
	  else
	  {
        match = false;
	  }

	  if (!match)
	  {
        // Each argument is attached to the exception so the mismatch can be diagnosed.
        BaseException bce = new ByteCodeException("SYS_BYTE_CODE_PARAM_TYPE_MISMATCH")
				      .addScene("Method", method);
        
        for(int i=0;i<length;i++)
        {
           bce.addScene("Arg"+i, args[i]);	
        }

        throw bce;
	  }   	     	
   }

   public CallMethodValue(Method method)
   {
      this(method, NULL_OBJECTS);
   }

   public CallMethodValue(Method method, Object... args)
   {
      // Plain objects are wrapped as constant values by ConstValue.from before the RightValue
      // overload runs.
      this(method, ConstValue.from(args));
   }

   public CallMethodValue(Method method, RightValue... args)
   {
   	  // A null receiver means a static call; checkMethodType throws if the method is not static.
   	  this((RightValue)null,method,args);
   }

   public CallMethodValue(RightValue this_obj, Method method)
   {
      this(this_obj, method, NULL_OBJECTS);
   }

   public CallMethodValue(RightValue this_obj, Method method, Object... args)
   {
      this(this_obj, method, ConstValue.from(args));
   }

   public CallMethodValue(RightValue this_obj, Method method, RightValue... args)
   {
   	  this(this_obj,RMethod.from(method),args);
   }

   public CallMethodValue(RightValue this_obj, Constructor method)
   {
      this(this_obj, method, NULL_OBJECTS);
   }

   public CallMethodValue(RightValue this_obj, Constructor method, Object... args)
   {
      this(this_obj, method, ConstValue.from(args));
   }

   public CallMethodValue(RightValue this_obj, Constructor method, RightValue... args)
   {
   	  // The constructor is converted with RConstructor.from and then handled like any other
   	  // IMethod.
   	  this(this_obj,RConstructor.from(method),args);
   }
  
   public CallMethodValue(IMethod method)
   {
      this(method, NULL_OBJECTS);
   }

   public CallMethodValue(IMethod method, Object... args)
   {
      this(method, ConstValue.from(args));
   }

   public CallMethodValue(IMethod method, RightValue... args)
   {
      this((RightValue)null, method, args);
   }

   public CallMethodValue(RightValue this_obj, IMethod method)
   {
      this(this_obj, method, NULL_OBJECTS);
   }

   public CallMethodValue(RightValue this_obj, IMethod method, Object... args)
   {
      this(this_obj, method, ConstValue.from(args));
   }

   public CallMethodValue(RightValue this_obj, IMethod method, RightValue... args)
   {
      // fix_args is applied before validation, so checkMethodType sees the adjusted arguments.
      fix_args(args);
      
      checkMethodType(this_obj, method,args);
      
   	  this.this_obj = this_obj;
      this.type     = method.getReturnType();
      this.args     = args;
      this.method   = method;
      
      // Stored so load knows whether a receiver must be pushed.
      this.isstatic = Modifier.isStatic(method.getModifiers());
   }
   
   public void load(Code bc)
   { 
   	  // Access is judged against the declaring class of the method being generated, so the same
   	  // call may pass or fail depending on where it is emitted.
   	  checkAccessible(this.method, bc.getMethod().getDeclaringClass());

   	  // For a static call this_obj may be null and is never loaded; for an instance call it must
   	  // sit below the arguments on the operand stack.
   	  if (!isstatic)
      {
         this_obj.load(bc);
      }

      if (this.args != null)
      {
         for(RightValue rv:args)
         {
            rv.load(bc);
         }
      }

      bc.invoke(this.method);
   }
   
   public IClass getType()
   {
      return this.type;
   }
}
