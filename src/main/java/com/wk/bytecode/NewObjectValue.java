/*
 * Builds a value whose bytecode creates a new instance of a class. The constructor is resolved
 * once, at construction time, from the static types of the argument values. If nothing matches, it
 * throws with the class and every argument attached. Loading emits new, dup, each argument's load
 * and the constructor call, and it is allowed only once per instance.
 */
package com.wk.bytecode;

import com.wk.lang.BaseException;

public class NewObjectValue extends BaseValue
{
	private static final RightValue[] NULL_OBJECTS = new RightValue[0];
	private final IClass type;
	private final RightValue[] args;
	private final IMethod con;
	
	/**
	 * Matches on each argument's getType() only; the thrown exception carries a Class scene plus
	 * Arg0, Arg1, and so on, one per argument.
	 */
	private static IMethod getConstructor(IClass cls, RightValue args[])
	{
		int length = args.length;
		IClass[] arg_types = new IClass[length];
		for(int i=0; i<length; i++)
			arg_types[i] = args[i].getType();
		IMethod con = MemberResolver.findConstructor(cls, arg_types);
		if(con != null)
			return con;
		BaseException bce = new ByteCodeException("SYS_BYTE_CODE_NO_MATCHED_CONSTRUCTOR")
			.addScene("Class", cls);
		for(int i=0; i<length; i++)
			bce.addScene("Arg"+i, args[i]);
		throw bce;
	}
	
	public NewObjectValue(Class cls)
	{
		this(cls, NULL_OBJECTS);
	}
	
	public NewObjectValue(Class cls, Object... objs)
	{
		this(cls, ConstValue.from(objs));
	}
	
	public NewObjectValue(Class cls, RightValue... args)
	{
		this(RClass.from(cls), args);
	}
	
	public NewObjectValue(IClass cls)
	{
		this(cls, NULL_OBJECTS);
	}
	
	public NewObjectValue(IClass cls, Object... objs)
	{
		this(cls, ConstValue.from(objs));
	}
	
	public NewObjectValue(IClass cls, RightValue... args)
	{
		this.type = cls;
		this.args = args;
		con = getConstructor(cls, args);
	}

	private void createObject(Code bc) 
	{
		bc.add_new(type);
		// The constructor call consumes one copy of the new reference, so dup leaves the other on
		// the stack as the result of the expression.
		bc.dup();
		if(args != null)
		{
			for(RightValue rv : args)
				rv.load(bc);
		}
		bc.invoke(con);
	}
	
	/**
	 * Set on the first load so that a second load throws instead of emitting a second object
	 * creation.
	 */
	private boolean loaded = false;
	@Override
	public void load(Code bc)
	{
		if(!loaded)
		{
			// The constructor must be accessible from the class declaring the method being
			// generated, checked before any code is emitted.
			checkAccessible(con, bc.getMethod().getDeclaringClass());			
			loaded = true;
			createObject(bc);
		}
		else
			throw new ByteCodeException("SYS_BYTECODE_NEW_OBJECT_CANNOT_LOAD_TWICE");
	}
	
	@Override
	public IClass getType()
	{
		return type;
	}
}
