/*
 * Invokes the superclass version of a given method, as a value typed by that method's return type.
 * The constructor replaces the supplied method with the one MemberResolver finds in the superclass
 * of its declaring class. That lookup uses the same name and parameter types, and the constructor
 * then validates the receiver, staticness and arguments against the result. load pushes the
 * receiver and the arguments and emits invokespecial on the superclass method, which skips virtual
 * dispatch.
 */
package com.wk.bytecode;

import com.wk.lang.BaseException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CallSuperMethodValue extends BaseBoolValue
{
   private final IClass      type;
   private final RightValue[] args;
   private final IMethod     method;
   private final RightValue  this_obj;

   private final static RightValue[] NULL_OBJECTS = new RightValue[0];
   
   /**
    * Returns the method to call, not just a verdict. Example: given B.m(int) where B extends A,
    * the lookup is on A with name m and parameter types (int); if none is found,
    * NO_SUCH_METHOD_IN_SUPER_CLASS is thrown.
    */
   private static IMethod checkMethodType(RightValue this_obj, IMethod method,RightValue[] args)
   {
   	  if(this_obj == null)
   	  {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_SUPER_METHOD_WITH_NULL_THIS_OBJECT");		
   	  }
   	  	     
	  IClass t = this_obj.getType();
	  if (t.isPrimitive() || t.isArray())
	  {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_METHOD_ON_PRIMITIVE_OR_ARRAY")
		    .addScene("Type", t);		
	  }
	  
   	  // The superclass of the method's declaring class, not of the receiver's type.
   	  IClass cls = method.getDeclaringClass().getSuperclass();
   	  if(cls == null)
   	  {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_SUPER_METHOD_WITH_NULL_SUPER_CLASS");		
   	  }
   	  
   	  IMethod super_method = MemberResolver.findMethod(cls, method.getName(), method.getParameterTypes());
   	  if(super_method == null)
   	  {
		    throw new ByteCodeException("SYS_BYTECODE_NO_SUCH_METHOD_IN_SUPER_CLASS")
		    .addScene("SuperClass", cls)
		    .addScene("Args", toString(method.getParameterTypes()))
		    .addScene("Method", method);
   	  }
   	  
   	  boolean isstatic = Modifier.isStatic(super_method.getModifiers());
   	  // A static super method is refused, because load always pushes a receiver and emits
   	  // invoke_special.
   	  if(isstatic)
   	  {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_SUPER_ON_STATIC_METHOD")
		    .addScene("Method", super_method);
   	  }
   	  
   	  int length = args == null?0:args.length;
   	  
   	  // Arguments are checked against the resolved super method's parameters, not those of the
   	  // method passed in.
   	  IClass[] paramtypes = super_method.getParameterTypes();
      boolean  match      = true;
      
      if (paramtypes.length == length)
	  {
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
        BaseException bce = new ByteCodeException("SYS_BYTE_CODE_PARAM_TYPE_MISMATCH")
				      .addScene("Method", super_method);
        
        for(int i=0;i<length;i++)
        {
           bce.addScene("Arg"+i, args[i]);	
        }

        throw bce;
	  }
	  
	  return super_method;
   }

   public CallSuperMethodValue(RightValue this_obj, Constructor method)
   {
      this(this_obj, method, NULL_OBJECTS);
   }

   public CallSuperMethodValue(RightValue this_obj, Constructor method, Object... args)
   {
      this(this_obj, method, ConstValue.from(args));
   }

   public CallSuperMethodValue(RightValue this_obj, Constructor method, RightValue... args)
   {
   	  // Converted to an IMethod, then resolved against the superclass like any method.
   	  this(this_obj,RConstructor.from(method),args);
   }
   
   public CallSuperMethodValue(RightValue this_obj, Method method)
   {
      this(this_obj, method, NULL_OBJECTS);
   }

   public CallSuperMethodValue(RightValue this_obj, Method method, Object... args)
   {
      this(this_obj, method, ConstValue.from(args));
   }

   public CallSuperMethodValue(RightValue this_obj, Method method, RightValue... args)
   {
   	  this(this_obj,RMethod.from(method),args);
   }
   
   public CallSuperMethodValue(RightValue this_obj, IMethod method)
   {
      this(this_obj, method, NULL_OBJECTS);
   }

   public CallSuperMethodValue(RightValue this_obj, IMethod method, Object... args)
   {
      this(this_obj, method, ConstValue.from(args));
   }

   public CallSuperMethodValue(RightValue this_obj, IMethod method, RightValue... args)
   {
      fix_args(args);
      
      // The parameter is reassigned, so the fields below describe the superclass method rather
      // than the one passed in.
      method = checkMethodType(this_obj, method,args);

   	  this.this_obj = this_obj;
      this.type     = method.getReturnType();
      this.args     = args;
      this.method   = method;
   }
   
   public void load(Code bc)
   {
   	  checkAccessible(this.method, bc.getMethod().getDeclaringClass());

   	  // Always loaded: a super call is an instance call and needs its receiver.
   	  this_obj.load(bc);

      if (this.args != null)
      {
         for(RightValue rv:args)
         {
            rv.load(bc);
         }
      }

      // Owner, name and descriptor all come from the resolved super method, so exactly that
      // implementation is called.
      bc.invoke_special(method.getDeclaringClass().getName(), method.getName(), Descriptor.of(method));
   }
   
   public IClass getType()
   {
      return this.type;
   }
}
