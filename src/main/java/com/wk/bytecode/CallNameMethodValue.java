/*
 * Builds a call value when only a method name is known. The target is resolved with
 * MemberResolver.findMethod, using the name and the arguments' types. The search runs either on a
 * given class, with no receiver, or on the receiver's type. Resolution happens in the constructor,
 * so an unknown name or unmatched arguments fail early. load then checks access, pushes the
 * receiver when the method is not static, pushes the arguments and emits the invoke.
 */
package com.wk.bytecode;

import com.wk.lang.BaseException;

import java.lang.reflect.Modifier;

public class CallNameMethodValue extends BaseBoolValue
{
	private final IClass      type;
	private final RightValue[] args;
	private IMethod      method;
	private final RightValue  this_obj;
	private final boolean     isstatic;

	private final static RightValue[] NULL_OBJECTS = new RightValue[0];
	
	/**
	 * The receiver's type is what gets searched, so it must exist and be neither primitive nor
	 * array.
	 */
	private static void checkThisObject(RightValue this_obj)
	{
	   if(this_obj == null)
	   {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_METHOD_WITH_NULL_THIS_OBJECT");		
	   }   	  
	   
	   IClass t = this_obj.getType();
	   if (t.isPrimitive() || t.isArray())
	   {
		    throw new ByteCodeException("SYS_BYTECODE_CALL_METHOD_ON_PRIMITIVE_OR_ARRAY")
		    .addScene("Type", t);		
	   }
	}
	
	private static IMethod getMethod(IClass clazz,RightValue this_obj,String mname,RightValue[] args)
	{
	   // args.length is read directly here, so args reaching this point must not be null.
	   IClass[]  arg_types = new IClass[args.length];
	   
	   for(int i=0;i<args.length;i++)
	   {
	       arg_types[i] = args[i].getType();   	
	   }
	   	   
	   IMethod method = MemberResolver.findMethod(clazz, mname, arg_types);
	   
	   if (method == null)
	   {
	        BaseException bce = new ByteCodeException("SYS_BYTE_CODE_PARAM_TYPE_MISMATCH")
	                              .addScene("Clazz", clazz).addScene("MethodName", mname);
	        
	        for(int i=0,length=args.length;i<length;i++)
	        {
	           bce.addScene("Arg"+i, args[i]);	
	        }
	
	        throw  bce;
	   }   
	   
	   boolean isstatic = Modifier.isStatic(method.getModifiers());
	   
	   // On the Class-based constructors this_obj is null, so a match that turns out to be an
	   // instance method is rejected here.
	   if(this_obj == null && !isstatic)
	   {
		    throw new ByteCodeException("SYS_BYTECODE_NON_STATIC_METHOD_WITHOUT_THIS_OBJECT")
		    .addScene("Clazz", clazz).addScene("Method", method);		
	   } 
	   
	   return method;
	}

	public CallNameMethodValue(Class clazz,String mname)
	{
	   this(clazz, mname, NULL_OBJECTS);
	}
	
	public CallNameMethodValue(Class clazz,String mname,Object... args)
	{
      this(clazz, mname, ConstValue.from(args));
	}
   
   public CallNameMethodValue(Class clazz,String mname, RightValue... args)
   {
      fix_args(args);
      
      // Resolved on the class with no receiver, so only a static match is accepted.
      this.method   = getMethod(RClass.from(clazz),null,mname,args);

      this.this_obj = null;
      this.type     = method.getReturnType();
      this.args     = args;
       
      this.isstatic = Modifier.isStatic(method.getModifiers());
   }

   public CallNameMethodValue(RightValue this_obj,String mname)
   {
      this(this_obj,mname, NULL_OBJECTS);
   }

   public CallNameMethodValue(RightValue this_obj, String mname,Object... args)
   {
      this(this_obj, mname, ConstValue.from(args));
   }

   public CallNameMethodValue(RightValue this_obj, String mname,RightValue... args)
   {
      checkThisObject(this_obj);
      fix_args(args);
      
      // Searches the receiver's type; if the match is static, load skips pushing the receiver.
      this.method   = getMethod(this_obj.getType(),this_obj,mname,args);

      this.this_obj = this_obj;
      this.type     = method.getReturnType();
      this.args     = args;
       
      this.isstatic = Modifier.isStatic(method.getModifiers());
   }



	public void load(Code bc)
	{
		 checkAccessible(this.method, bc.getMethod().getDeclaringClass());
		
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
