/*
 * Calls a superclass method chosen by name and argument types. MemberResolver.findMethodSuper
 * resolves it from the receiver's type during construction. load then checks access, pushes the
 * receiver and the arguments, and emits invoke_special on the resolved method. Unlike the ordinary
 * name-based call, it has no isstatic flag, and load always pushes the receiver.
 */
package com.wk.bytecode;

import com.wk.lang.BaseException;

import java.lang.reflect.Modifier;

public class CallSuperNameMethodValue extends BaseBoolValue
{
	private final IClass      type;
	private final RightValue[] args;
	private IMethod      method;
	private final RightValue  this_obj;

	private final static RightValue[] NULL_OBJECTS = new RightValue[0];
	
	private static void checkThisObject(RightValue this_obj)
	{
	   if(this_obj == null)
	   {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_SUPER_METHOD_WITH_NULL_THIS_OBJECT");		
	   }   	  
	   
	   IClass t = this_obj.getType();
	   if (t.isPrimitive() || t.isArray())
	   {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_SUPER_METHOD_ON_PRIMITIVE_OR_ARRAY")
		    .addScene("Type", t);		
	   }
	}
	
	private static IMethod getMethod(IClass clazz,RightValue this_obj,String mname,RightValue[] args)
	{
	   // Each argument's type takes part in the lookup; args must not be null here.
	   IClass[]  arg_types = new IClass[args.length];
	   
	   for(int i=0;i<args.length;i++)
	   {
	       arg_types[i] = args[i].getType();   	
	   }
	   	   
	   IMethod method = MemberResolver.findMethodSuper(clazz, mname, arg_types);
	   
	   if (method == null)
	   {
	        BaseException bce = new ByteCodeException("SYS_BYTE_CODE_PARAM_TYPE_MISMATCH")
	                                          .addScene("MethodName", mname);
	        
	        for(int i=0,length=args.length;i<length;i++)
	        {
	           bce.addScene("Arg"+i, args[i]);	
	        }
	
	        throw  bce;
	   }   
	   
	   boolean isstatic = Modifier.isStatic(method.getModifiers());
	   
	   if(this_obj == null && !isstatic)
	   {
		    throw new ByteCodeException("SYS_BYTECODE_NON_STATIC_METHOD_WITHOUT_THIS_OBJECT")
		    .addScene("Method", method);		
	   } 
	   
	   return method;
	}

	public CallSuperNameMethodValue(RightValue this_obj,String mname)
	{
	   this(this_obj,mname, NULL_OBJECTS);
	}
	
	public CallSuperNameMethodValue(RightValue this_obj, String mname,Object... args)
	{
      this(this_obj, mname, ConstValue.from(args));
	}

   public CallSuperNameMethodValue(RightValue this_obj, String mname,RightValue... args)
   {
      // Runs before fix_args and resolution, because the receiver's type is needed to search.
      checkThisObject(this_obj);
      fix_args(args);
      
      // The lookup is keyed on the receiver's type; findMethodSuper decides which method matches.
      this.method   = getMethod(this_obj.getType(),this_obj,mname,args);

      this.this_obj = this_obj;
      this.type     = method.getReturnType();
      this.args     = args;
   }

	public void load(Code bc)
	{
		 checkAccessible(this.method, bc.getMethod().getDeclaringClass());
		
	     this_obj.load(bc);
	
	   if (this.args != null)
	   {
	      for(RightValue rv:args)
	      {
	         rv.load(bc);
	      }
	   }
	
	   // Uses the invoke_special overload that takes the IMethod, while CallSuperMethodValue
	   // passes owner, name and descriptor explicitly.
	   bc.invoke_special(this.method);
	}
	
	public IClass getType()
	{
	   return this.type;
	}

}
