/*
 * Gives every expression value a fluent builder API in which each operator, comparison,
 * conversion, call or field method wraps this value and its operands in a new node object (Add,
 * EqualTo, CallMethodValue, FieldValue and so on) instead of emitting instructions. Varargs
 * operators fold left, so chained calls form a tree from the inside out. The protected static
 * helpers provide numeric promotion and conversion opcodes from two 7x7 tables sharing one index
 * scheme, bytecode that turns a conditional branch into a pushed 0 or 1, wrapper/primitive type
 * mapping and member access checks. Assignment and increment methods work only when the runtime
 * object is also a LeftValue, and equals is disabled so comparisons must be built with equal_to.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

abstract class BaseValue implements RightValue {
	/**
	 * Short aliases of Opcode constants so the rows of convert_op_table and the jump in
	 * cmpToBoolean stay compact.
	 */
	static final int i2f=Opcode.I2F, i2d=Opcode.I2D, i2l=Opcode.I2L, f2i=Opcode.F2I, f2d=Opcode.F2D, f2l=Opcode.F2L, d2i=Opcode.D2I, d2f=Opcode.D2F, d2l=Opcode.D2L, l2i=Opcode.L2I, l2f=Opcode.L2F, l2d=Opcode.L2D, goto_=Opcode.GOTO;
	static final int OP_NOP=Opcode.NOP, OP_LCMP=Opcode.LCMP, OP_DCMPL=Opcode.DCMPL, OP_FCMPL=Opcode.FCMPL;
	
	/**
	 * Result type of a binary numeric operation, indexed [typeIndex(t1)][typeIndex(t2)] with rows
	 * and columns ordered int/boolean, byte, short, char, float, double, long. The four int-like
	 * kinds always widen to int, and float with long gives double in both orders: row 4 column 6
	 * and row 6 column 4 are both DOUBLE_TYPE, while int with long (row 0 column 6) gives
	 * LONG_TYPE.
	 */
	private static IClass compat_type_table[][]=new IClass[][]{
		{INT_TYPE,INT_TYPE,INT_TYPE,INT_TYPE,FLOAT_TYPE,DOUBLE_TYPE,LONG_TYPE},
		{INT_TYPE,INT_TYPE,INT_TYPE,INT_TYPE,FLOAT_TYPE,DOUBLE_TYPE,LONG_TYPE},
		{INT_TYPE,INT_TYPE,INT_TYPE,INT_TYPE,FLOAT_TYPE,DOUBLE_TYPE,LONG_TYPE},
		{INT_TYPE,INT_TYPE,INT_TYPE,INT_TYPE,FLOAT_TYPE,DOUBLE_TYPE,LONG_TYPE},
		{FLOAT_TYPE,FLOAT_TYPE,FLOAT_TYPE,FLOAT_TYPE,FLOAT_TYPE,DOUBLE_TYPE,DOUBLE_TYPE},
		{DOUBLE_TYPE,DOUBLE_TYPE,DOUBLE_TYPE,DOUBLE_TYPE,DOUBLE_TYPE,DOUBLE_TYPE,DOUBLE_TYPE},
		{LONG_TYPE,LONG_TYPE,LONG_TYPE,LONG_TYPE,DOUBLE_TYPE,DOUBLE_TYPE,LONG_TYPE} };
	
	/**
	 * Conversion opcode from type [from] to type [to] under the same index order as
	 * compat_type_table; 0 means no instruction, which covers every pair among the int-like kinds
	 * since they share one stack form. Example: long to float is row 6 column 4, l2f. Targets
	 * byte, short and char receive only the x2i step from this table.
	 */
	private static int convert_op_table[][];
	
	static{
		convert_op_table=new int[][]{
			{0,0,0,0,i2f,i2d,i2l},
			{0,0,0,0,i2f,i2d,i2l},
			{0,0,0,0,i2f,i2d,i2l},
			{0,0,0,0,i2f,i2d,i2l},
			{f2i,f2i,f2i,f2i,0,f2d,f2l},
			{d2i,d2i,d2i,d2i,d2f,0,d2l},
			{l2i,l2i,l2i,l2i,l2f,l2d,0},
		};
	}
	/**
	 * Maps a type to its table index; objects and any type not listed, such as void, give -1.
	 * Boolean shares index 0 with int, so boolean operands are treated as int in both tables.
	 */
	private static int typeIndex(IClass type){
		if( type.isObject() ) return -1;
		
		if( type.isDouble() ) return 5;
		else if( type.isFloat() ) return 4;
		else if( type.isLong() ) return 6;
		else if( type.equals(INT_TYPE) || type.equals(BOOLEAN_TYPE) ) return 0;
		else if( type.equals(BYTE_TYPE) ) return 1;
		else if( type.equals(SHORT_TYPE) ) return 2;
		else if( type.equals(CHAR_TYPE) ) return 3;
		else{
			return -1;
		}
	}
	
	/**
	 * Returns null when either type has no index, e.g. when an operand is an object; int with char
	 * is row 0 column 3, INT_TYPE.
	 */
	protected static IClass getCompatibleType(IClass t1,IClass t2){
		int i1=typeIndex(t1);
		int i2=typeIndex(t2);
		
		if( i1>=0 && i2>=0 )
			return compat_type_table[i1][i2];
		else
			return null;
	}
	
	/**
	 * Returns 0 both when no conversion is needed and when either type is unindexed, so callers
	 * cannot tell these cases apart from the result alone.
	 */
	protected static int getConvertOpcode(IClass t1,IClass t2){
		int i1=typeIndex(t1);
		int i2=typeIndex(t2);
		
		if( i1>=0&&i2>=0 )
			return convert_op_table[i1][i2];
		else
			return 0;
	}

	/**
	 * Emits op as a conditional branch followed by code that leaves 1 on the stack when the branch
	 * is taken and 0 otherwise; both 16-bit offsets are written as placeholders and patched once
	 * the targets are known.
	 */
	protected static void cmpToBoolean(final Code bc,int op){
		bc.opcode(op);		
		// Read right after the opcode, so pc is the position of the offset field and pc-1 that of
		// the branch instruction.
		int pc=bc.currentPc();
		
		bc.add16bit(0);		
		
		// Fall-through path: condition false, push 0 and jump past the true path.
		bc.push(0);
		bc.opcode(goto_);
		int pc2=bc.currentPc();
		bc.add16bit(0);
		
		// JVM branch offsets count from the branch opcode, which sits one byte before pc, hence
		// the +1; the target is the push(1) that follows.
		bc.write16bit(pc,bc.currentPc()-pc+1);
		bc.push(1);
		// Patches the goto so the false path lands just after push(1), where both paths meet with
		// one int on the stack.
		bc.write16bit(pc2,bc.currentPc()-pc2+1);
	}
	
	/**
	 * Maps each of the eight wrapper classes to its primitive; arrays, other objects and
	 * primitives are returned unchanged.
	 */
	protected static IClass toUnboxType(IClass type){
		if( type.isObject() && !type.isArray() ){
			if( type.equals(RClass.from(Integer.class)) ){
				return INT_TYPE;
			}
			else if( type.equals(RClass.from(Short.class)) ){
				return SHORT_TYPE;
			}
			else if( type.equals(RClass.from(Byte.class)) ){
				return BYTE_TYPE;
			}
			else if( type.equals(RClass.from(Character.class)) ){
				return CHAR_TYPE;
			}
			else if( type.equals(RClass.from(Boolean.class)) ){
				return BOOLEAN_TYPE;
			}
			else if( type.equals(RClass.from(Long.class)) ){
				return LONG_TYPE;
			}
			else if( type.equals(RClass.from(Float.class)) ){
				return FLOAT_TYPE;
			}
			else if( type.equals(RClass.from(Double.class)) ){
				return DOUBLE_TYPE;
			}
		}
		
		return type;
	}
	
	/**
	 * Inverse of toUnboxType: each primitive kind maps to its wrapper class, and anything else,
	 * including void or object types, is returned as given.
	 */
	protected static IClass toBoxType(IClass type){		
		if( type.isInt() ){
			return RClass.from(Integer.class);
		}
		else if( type.isShort() ){
			return RClass.from(Short.class);
		}
		else if( type.isByte() ){
			return RClass.from(Byte.class);
		}
		else if( type.isChar() ){
			return RClass.from(Character.class);
		}
		else if( type.isBoolean() ){
			return RClass.from(Boolean.class);
		}
		else if( type.isLong() ){
			return RClass.from(Long.class);
		}
		else if( type.isFloat() ){
			return RClass.from(Float.class);
		}
		else if( type.isDouble() ){
			return RClass.from(Double.class);
		}
		else
			return type;
	}
	
	/**
	 * Throws a ByteCodeException carrying the method and the requesting class when MemberResolver
	 * reports the method is not accessible from clazz_from.
	 */
	protected static void checkAccessible(IMethod m,IClass clazz_from){
		if( !MemberResolver.isAccessibleFrom(m, clazz_from) ){
			throw new ByteCodeException("SYS_BYTECODE_METHOD_IS_UNACCESSIBLE")
					.addScene("Method",m)
					.addScene("FromClass", clazz_from);
		}
	}
	
	/**
	 * Field counterpart of the check above, with the field and requesting class as scene entries.
	 */
	protected static void checkAccessible(IField f,IClass clazz_from){
		if( !MemberResolver.isAccessibleFrom(f, clazz_from) ){
			throw new ByteCodeException("SYS_BYTECODE_FIELD_IS_UNACCESSIBLE")
				.addScene("Field", f)
				.addScene("FromClass",clazz_from);
		}
	}

	/***
	 *+
	 */
	public RightValue add(RightValue... vs) {
		// A null or empty array returns this unchanged; otherwise the sum folds left, so
		// a.add(b,c) becomes Add(Add(a,b),c).
		if( vs==null ) return this;
		RightValue nv=this;
		for( RightValue v:vs ){
			nv=new Add(nv,v);
		}
		return nv;
	}

	public RightValue add(Object... v) {
		// Constants go through ConstValue.from before being handed to the RightValue varargs
		// overload.
		return add(ConstValue.from(v));
	}
	
	public RightValue add(int v){
		return new Add(this, new IntValue(v));
	}
	
	public RightValue add(String v){
		return new Add(this, new StringValue(v));
	}

	/***
	 *-
	 */
	public RightValue sub(RightValue... vs) {
		// Left fold like add, giving the usual left-to-right meaning: a.sub(b,c) builds
		// Sub(Sub(a,b),c), i.e. (a-b)-c.
		if( vs==null ) return this;
		RightValue v=this;
		for( RightValue v2:vs ){
			v=new Sub(v,v2);
		}
		return v;
	}

	public RightValue sub(Object... v) {
		return sub(ConstValue.from(v));
	}
	
	public RightValue sub(int v){
		return new Sub(this, new IntValue(v));
	}

	/***
	 **
	 */
	public RightValue multi(RightValue... vs) {
		// Same left fold: a.multi(b,c) builds Multi(Multi(a,b),c).
		if( vs==null ) return this;
		RightValue v=this;
		for( RightValue v2:vs ){
			v=new Multi(v,v2);
		}
		return v;
	}

	public RightValue multi(Object... v) {
		return multi(ConstValue.from(v));
	}

	public RightValue multi(int v){
		return new Multi(this, new IntValue(v));
	}
	
	/***
	 * /
	 */
	public RightValue div(RightValue... vs) {
		// Left fold, so a.div(b,c) means (a/b)/c, not a/(b/c).
		if( vs==null ) return this;
		RightValue v=this;
		for( RightValue v2:vs ){
			v=new Div(v,v2);
		}
		return v;
	}

	public RightValue div(Object... v) {
		return div(ConstValue.from(v));
	}
	
	public RightValue div(int v){
		return new Div(this,new IntValue(v));
	}

	/***
	 *-(-)
	 */
	public RightValue neg() {
		return new Neg(this);
	}
		
	/***
	 *%
	 */
	public RightValue rem(RightValue v) {
		// Unlike add or sub, remainder takes exactly one operand.
		return new Rem(this,v);
	}
	
	public RightValue rem(Object v){
		return new Rem(this,ConstValue.from(v));
	}
	
	public RightValue rem(int v){
		return new Rem(this,new IntValue(v));
	}
	
	/***
	 *&
	 */
	public RightValue bitand(RightValue... vs) {
		// Bitwise operators fold left just as the arithmetic ones do; a null array returns this.
		if( vs==null ) return this;
		RightValue v=this;
		for( RightValue v2:vs ){
			v=new Bitand(v,v2);
		}
		return v;
	}
	
	public RightValue bitand(int v){
		return new Bitand(this,new IntValue(v));
	}

	/***
	 *|
	 */
	public RightValue bitor(RightValue... vs) {
		if( vs==null ) return this;
		RightValue v=this;
		for( RightValue v2:vs ){
			v=new Bitor(v,v2);
		}
		return v;
	}
	
	public RightValue bitor(int v){
		return new Bitor(this,new IntValue(v));
	}

	/***
	 *^
	 */
	public RightValue bitxor(RightValue... vs) {
		if( vs==null ) return this;
		RightValue v=this;
		for( RightValue v2:vs ){
			v=new Bitxor(v,v2);
		}
		return v;
	}
	
	public RightValue bitxor(int v){
		return new Bitxor(this,new IntValue(v));
	}

	/***
	 * >>
	 */
	public RightValue shr(RightValue v) {
		// Shift distance is a single operand; no varargs form exists for shifts.
		return new Shr(this,v);		
	}
	
	public RightValue shr(int v){
		return new Shr(this,new IntValue(v));
	}

	/***
	 * <<
	 */
	public RightValue shl(RightValue v) {
		return new Shl(this,v);		
	}
	
	public RightValue shl(int v){
		return new Shl(this,new IntValue(v));
	}

	/***
	 * ==(equal_to)
	 */
	public BoolValue ref_equal_to(RightValue v) {
		// Builds a RefEqualTo node, kept separate from the EqualTo node used by equal_to.
		return new RefEqualTo(this,v);
	}

	public BoolValue not_ref_equal_to(RightValue v) {
		// The negated form is the same node wrapped by BoolValue.not(), not a dedicated node type.
		return new RefEqualTo(this,v).not();
	}

	public BoolValue is_null(){
		// Null tests use EqualTo against the null constant rather than RefEqualTo.
		return new EqualTo(this,ConstValue.NULL_VALUE);
	}
	
	public BoolValue is_not_null(){
		return new EqualTo(this,ConstValue.NULL_VALUE).not();
	}
	
	public BoolValue is_zero(){
		// Zero tests compare against an int constant 0.
		return new EqualTo(this,new IntValue(0));
	}
	
	public BoolValue is_not_zero(){
		return new EqualTo(this,new IntValue(0)).not();
	}
	
	public BoolValue equal_to(RightValue v) {
		return new EqualTo(this,v);
	}

	/**
	 * A plain Java constant is wrapped by ConstValue.from before comparison.
	 */
	public BoolValue equal_to(Object v){
		return new EqualTo(this,ConstValue.from(v));
	}
	
	public BoolValue equal_to(int v){
		return new EqualTo(this,new IntValue(v));
	}
	
	public BoolValue not_equal_to(RightValue v) {
		return new EqualTo(this,v).not();
	}

	public BoolValue not_equal_to(Object v){
		return new EqualTo(this,ConstValue.from(v)).not();
	}
	
	public BoolValue not_equal_to(int v){
		return new EqualTo(this,new IntValue(v)).not();
	}
	
	
	/***
	 * > (great_than)
	 */
	public BoolValue great_than(RightValue v) {
		return new GreatThan(this,v);
	}
	
	public BoolValue great_than(Object v) {
		return new GreatThan(this,ConstValue.from(v));
	}
	
	public BoolValue great_than(int v) {
		return new GreatThan(this,new IntValue(v));
	}
	
	public BoolValue great_equal(RightValue v){
		return new GreatEqual(this,v);
	}
	
	public BoolValue great_equal(Object v){
		return new GreatEqual(this,ConstValue.from(v));
	}
	
	public BoolValue great_equal(int v){
		return new GreatEqual(this,new IntValue(v));
	}
	
	
	/***
	 * < (less_than)
	 */
	public BoolValue less_than(RightValue v) {
		return new LessThan(this,v);
	}
	
	public BoolValue less_than(Object v) {
		return new LessThan(this,ConstValue.from(v));
	}
	
	public BoolValue less_than(int v) {
		return new LessThan(this,new IntValue(v));
	}
	
	public BoolValue less_equal(RightValue v){
		return new LessEqual(this,v);
	}
	
	public BoolValue less_equal(Object v){
		return new LessEqual(this,ConstValue.from(v));
	}
	
	public BoolValue less_equal(int v){
		return new LessEqual(this,new IntValue(v));
	}
	
	
	/***
	 * primitive conversions
	 */
	public RightValue to_int() {
		return new ToInt(this);
	}

	public RightValue to_char() {
		return new ToChar(this);
	}
	
	public RightValue to_byte(){
		return new ToByte(this);
	}
	
	public RightValue to_short(){
		return new ToShort(this);
	}
	
	public RightValue to_long() {
		return new ToLong(this);

	}

	public RightValue to_float() {
		return new ToFloat(this);
	}

	public RightValue to_double() {
		return new ToDouble(this);
	}

	public RightValue to_string() {
		return new ToString(this);
	}

	/***
	 * length
	 */
	public RightValue length() {
		return new LengthValue(this);
	}

	/***
	 * array item
	 */
	public LeftValue item(RightValue... index) {
		return new ArrayItemValue(this,index);
	}
	
	public LeftValue item(int... index){
		return new ArrayItemValue(this,index);
	}
	
	/***
	 * call methods
	 */
	
	/***
	 * call a method refered to a Java.lang.reflect.Method variable.
	 * 
	 * If the method's declaring class is assignable from this value's type, the method is called directly.<br>
	 * Otherwise it is looked up and called by its name.<br>
	 * <strong>WARN:if a method is not defined in the target class,its name and arguments should be right</strong>.
	 */
	private boolean isClassCompatiable(Method method){
		// True when this value's static type is the method's declaring class or a subtype of it.
		return RClass.from(method.getDeclaringClass()).isAssignableFrom(getType());
	}
	
	public BoolValue call(Method method){
		// When the types do not match, only the method name is kept and the target method is
		// looked up by name on this value's type, so the reflected Method object itself is not
		// used.
		if( isClassCompatiable(method) ){
			return new CallMethodValue(this, method);
		}
		else{
			return new CallNameMethodValue(this, method.getName());
		}
	}
	
	/***
	 * call a method refered to a Java.lang.reflect.Method variable
	 * <br>
	 * use variable arguments.It can use 0 or more than 0 arguments RightValue or not.<br>
	 * 1.if the value RightValue exists,it will be used directly,so if the argument need to be converted,try to find the method and use the method instead.<br>
	 * 2.if the value RightValue does not exist,it will be created from the constant object.
	 */
	public BoolValue call(Method method,Object... args){
		// Same fallback as the no-argument form; with a name-based lookup the arguments decide
		// which overload is found.
		if( isClassCompatiable(method) ){
			return new CallMethodValue(this, method, args);
		}
		else{
			return new CallNameMethodValue(this, method.getName(),args);
		}
	}
	
	public BoolValue call(Method method,RightValue... args){
		if( isClassCompatiable(method) ){
			return new CallMethodValue(this, method, args);
		}
		else{
			return new CallNameMethodValue(this, method.getName(), args);
		}
	}
	
	/***
	 * call super's method<strong>WARN:it is necessary to ensure the correct of make byte-code.</strong>
	 */
	public BoolValue call_super(Method method){
		// No compatibility check here: the reflected method is always used as given for a super
		// call.
		return new CallSuperMethodValue(this,method);
	}
	
	public BoolValue call_super(Method method,Object... args){
		return new CallSuperMethodValue(this, method, args);
	}
	
	public BoolValue call_super(Method method,RightValue... args){
		return new CallSuperMethodValue(this, method, args);
	}
	
	/***
	 * call constructor of this instance value
	 */
	public BoolValue call(Constructor method){
		// Constructor calls go through the same CallMethodValue node as ordinary methods.
		return new CallMethodValue(this, method);
	}
	
	public BoolValue call(Constructor method,Object... args){
		return new CallMethodValue(this, method, args);
	}
	
	public BoolValue call(Constructor method,RightValue... args){
		return new CallMethodValue(this,method,args);
	}
	
	/**
	 * Builds a plain CallMethodValue, the same node call(Constructor) produces.
	 */
	public BoolValue call_super(Constructor method){
		return new CallMethodValue(this, method);
	}
	
	public BoolValue call_super(Constructor method,Object... args){
		return new CallMethodValue(this,method,args);
	}
	
	public BoolValue call_super(Constructor method,RightValue... args){
		return new CallMethodValue(this, method, args);
	}
	
	/***
	 * call a particular method referred to a IMethod variable.
	 * <br>
	 * <strong>WARN:it is necessary to ensure the correct of make byte-code.</strong>
	 */
	public BoolValue call(IMethod method){
		// The IMethod is used as given, with no class compatibility check or fallback to lookup by
		// name.
		return new CallMethodValue(this, method);
	}
	
	public BoolValue call(IMethod method,Object... args){
		return new CallMethodValue(this, method, args);
	}
	
	public BoolValue call(IMethod method,RightValue... args){
		return new CallMethodValue(this, method, args);
	}
	
	public BoolValue call_super(IMethod method){
		return new CallSuperMethodValue(this, method);
	}
	
	public BoolValue call_super(IMethod method,Object... args){
		return new CallSuperMethodValue(this, method, args);
	}
	
	public BoolValue call_super(IMethod method,RightValue... args){
		return new CallSuperMethodValue(this, method, args);
	}
	
	
	/***
	 * call method with name.
	 */
	public BoolValue call(String mname){
		// Resolution by name happens inside CallNameMethodValue; nothing is checked here.
		return new CallNameMethodValue(this, mname);
	}
	
	public BoolValue call(String mname, Object... args){
		return new CallNameMethodValue(this, mname, args);
	}
	
	public BoolValue call(String mname,RightValue... args){
		return new CallNameMethodValue(this,mname,args);
	}
	
	public BoolValue call_super(String mname){
		return new CallSuperNameMethodValue(this, mname);
	}
	
	public BoolValue call_super(String mname,Object... args){
		return new CallSuperNameMethodValue(this, mname, args);
	}
	
	public BoolValue call_super(String mname,RightValue... args){
		return new CallSuperNameMethodValue(this, mname, args);
	}
	
	
	/***
	 * statement style call.Such as obj.call_method();
	 */
	public Stmt CALL(IMethod method){
		// Statement forms mirror the call methods but return Stmt objects built by Stmts, for
		// calls used as statements rather than as values.
		return Stmts.CALL(this, method);
	}
	
	public Stmt CALL(IMethod method,Object...args){
		return Stmts.CALL(this, method,args);
	}
	
	public Stmt CALL(IMethod method,RightValue... args){
		return Stmts.CALL(this, method,args);
	}
	
	public Stmt CALL_SUPER(IMethod method){
		return Stmts.CALL_SUPER(this,method);
	}
	
	public Stmt CALL_SUPER(IMethod method,Object... args){
		return Stmts.CALL_SUPER(this, method, args);
	}
	
	public Stmt CALL_SUPER(IMethod method,RightValue... args){
		return Stmts.CALL_SUPER(this, method, args);
	}
	
	public Stmt CALL(Method method){
		return Stmts.CALL(this, method);
	}
	
	public Stmt CALL(Method method,Object... args){
		return Stmts.CALL(this, method, args);
	}
	
	public Stmt CALL(Method method,RightValue... args){
		return Stmts.CALL(this, method, args);
	}
	
	public Stmt CALL_SUPER(Method method){
		return Stmts.CALL_SUPER(this, method);
	}
	
	public Stmt CALL_SUPER(Method method,Object... args){
		return Stmts.CALL_SUPER(this, method, args);
	}
	
	public Stmt CALL_SUPER(Method method,RightValue... args){
		return Stmts.CALL_SUPER(this, method, args);
	}
	
	public Stmt CALL(Constructor method){
		return Stmts.CALL(this, method);
	}
	
	public Stmt CALL(Constructor method,Object... args){
		return Stmts.CALL(this, method, args);
	}
	
	public Stmt CALL(Constructor method,RightValue... args){
		return Stmts.CALL(this, method,args);
	}
	
	public Stmt CALL_SUPER(Constructor method){
		return Stmts.CALL_SUPER(this, method);
	}
	
	public Stmt CALL_SUPER(Constructor method,Object... args){
		return Stmts.CALL_SUPER(this, method, args);
	}
	
	public Stmt CALL_SUPER(Constructor method,RightValue... args){
		return Stmts.CALL_SUPER(this, method, args);
	}
	
	public Stmt CALL(String mname){
		return Stmts.CALL(this, mname);
	}
	
	public Stmt CALL(String mname,Object... args){
		return Stmts.CALL(this, mname,args);
	}
	
	public Stmt CALL(String mname,RightValue... args){
		return Stmts.CALL(this, mname,args);
	}
	
	public Stmt CALL_SUPER(String mname){
		return Stmts.CALL_SUPER(this, mname);
	}
	
	public Stmt CALL_SUPER(String mname,Object... args){
		return Stmts.CALL_SUPER(this, mname, args);
	}
	
	public Stmt CALL_SUPER(String mname,RightValue... args){
		return Stmts.CALL_SUPER(this, mname, args);
	}
	
	/**
	 * Super calls with no method given are handed to Stmts.CALL_SUPER with only this value and the
	 * arguments.
	 */
	public Stmt CALL_SUPER(){
		return Stmts.CALL_SUPER(this);
	}
	
	public Stmt CALL_SUPER(Object... args){
		return Stmts.CALL_SUPER(this, args);
	}
	
	public Stmt CALL_SUPER(RightValue... args){
		return Stmts.CALL_SUPER(this, args);
	}	
	
	/***
	 * class's field
	 */
	public LeftValue field(Field field) {
		// FieldValue is a LeftValue, so the result can be read or assigned.
		return new FieldValue(field,this);
	}

	public LeftValue field(IField field) {
		return new FieldValue(field,this);
	}

	/**
	 * The field is named only by a string here; nothing in this method checks that it exists.
	 */
	public LeftValue field(String name) {
		return new FieldValue(name,this);
	}
	
	/***
	 * explicit boxing and unboxing
	 */
	public RightValue box() {
		return new Box(this);
	}
	
	public RightValue unbox() {
		return new Unbox(this);
	}
	
	/***
	 * cast to
	 */
	public RightValue cast_to(Class cls) {
		// Class arguments are wrapped by RClass.from and handled by the IClass overload.
		return cast_to(RClass.from(cls));
	}

	/**
	 * Chooses the cast by the source type t and target cls: numeric primitive to numeric primitive
	 * uses the to_ conversions, a String target converts to text, object to primitive checks and
	 * unboxes, primitive to object boxes, and every other case becomes a CastTo node.
	 */
	public RightValue cast_to(IClass cls) {
		IClass t=getType();
		
		if( cls.isPrimitive() && t.isPrimitive() ){
			/*
			 * cast between primitives.
			 */
			if( t.isVoid()||t.isBoolean()||cls.isVoid()||cls.isBoolean() ){
				throw new ByteCodeException("SYS_BYTECODE_CANNOT_CAST_BOOLEAN_OR_VOID_VALUE")
						.addScene("FromType", t)
						.addScene("ToType",cls);
			}else{
				/*
				 * primitives can only between integers and float.
				 */
				if( cls.isInt() ){
					return to_int();
				}else if( cls.isByte() ){
					return to_byte();
				}
				else if( cls.isShort() ){
					return to_short();
				}
				else if( cls.isChar() ){
					return to_char();
				}
				else if( cls.isLong() ){
					return to_long();
				}
				else if( cls.isFloat() ){
					return to_float();
				}
				else if( cls.isDouble() ){
					return to_double();
				}
				else{
					// Reached only if cls is primitive but none of the seven numeric kinds.
					throw new ByteCodeException("SYS_BYTECODE_IMPOSSIBLE")
							.addScene("Type", cls);
				}
			}				
		}
		/*
		 * casting to String converts the value to its string form.
		 */
		else if( cls.isString() ){		
			// Any source, primitive or object, is turned into its string form rather than cast.
			return new ToString(this);
		}
		/*
		 * cast from autoboxed object to primitive.
		 */
		else if( cls.isPrimitive() && t.isObject() ){
			// Object to primitive casts to the wrapper then unboxes: casting an Object value to
			// int builds CastTo(value, Integer).unbox().
			IClass pbox=toBoxType(cls);
			return new CastTo(this, pbox).unbox();
		}	
		/*
		 * cast from primitive to object
		 * It can only cast to java.lang.Object or autoboxed type.
		 */
		else if( t.isPrimitive() && cls.isObject() ){
			// A primitive may become Object or its own wrapper, both by boxing; int to Integer is
			// allowed, while int to Long falls through to the exception.
			if( cls.equals(OBJECT_TYPE) ){
				return new Box(this);
			}
			
			if( cls.equals(toBoxType(t)) ){
				return new Box(this);
			}

			throw new ByteCodeException("SYS_BYTECODE_CAST_IMPOSSIBLE")
					.addScene("FromType", t)
					.addScene("ToType",cls);
		}
		else{
			return new CastTo(this,cls);
		}
	}
	/***
	 * check instance of
	 */
	public BoolValue instance_of(Class cls) {
		// The Class argument is wrapped by RClass.from before building the InstanceOf node.
		return new InstanceOf(this,RClass.from(cls));
	}

	public BoolValue instance_of(IClass cls) {
		return new InstanceOf(this,cls);
	}

	/***
	 * hash code
	 */
	public RightValue hash_code() {
		return new HashCode(this);
	}

	/***
	 * assign or set variable
	 */
	private void checkLeftValue(){
		// The API offers assign and inc on every value, so whether this value can be assigned is
		// only known at run time; a non-LeftValue throws with the value attached.
		if( !(this instanceof LeftValue) ){
			throw new ByteCodeException("SYS_BYTECODE_NOT_LEFTVALUE")
					.addScene("Value",this);
		}
	}
	/***
	 * assign a value to this left value;
	 * throws if this value is not a left value.
	 */
	public Stmt assign(Object v) {
		checkLeftValue();
		// A plain Java constant is wrapped by ConstValue.from before assignment.
		return new AssignStmt((LeftValue)this, ConstValue.from(v));
	}
	
	public Stmt assign(RightValue v) {
		checkLeftValue();
		return new AssignStmt((LeftValue)this,v);		
	}
	
	public Stmt inc(){
		checkLeftValue();
		// Increments and decrements by an int constant all go through Stmts.INC with a signed
		// amount, so dec() is INC with -1.
		return Stmts.INC((LeftValue)this, 1);
	}
	
	public Stmt dec(){
		checkLeftValue();
		return Stmts.INC((LeftValue)this,-1);
	}
	
	public Stmt dec(int v){
		checkLeftValue();		
		// The amount is negated in Java: dec(3) becomes INC(this,-3); dec(Integer.MIN_VALUE)
		// negates to Integer.MIN_VALUE itself, because int negation wraps around.
		return Stmts.INC((LeftValue)this,-v);
	}
	
	public Stmt dec(Object v){
		checkLeftValue();
		// Non-int amounts cannot be negated while building, so these forms use Stmts.DEC instead
		// of INC.
		return Stmts.DEC((LeftValue)this,ConstValue.from(v));
	}
	
	public Stmt dec(RightValue v){
		checkLeftValue();		
		return Stmts.DEC((LeftValue)this, v);
	}
	
	public Stmt inc(int v){
		checkLeftValue();		
		return Stmts.INC((LeftValue)this, v);
	}
	
	public Stmt inc(Object v){
		checkLeftValue();		
		return Stmts.INC((LeftValue)this, ConstValue.from(v));
	}
	
	public Stmt inc(RightValue v){
		checkLeftValue();		
		return Stmts.INC((LeftValue)this, v);
	}
	
	@Override
	public boolean equals(Object obj) {
		// Always throws, so value comparisons must be built with equal_to; any collection or
		// library call that calls equals on these nodes will throw.
		throw new ByteCodeException("SYS_BYTECODE_SHOULD_USE_EQUAL_TO_METHOD_TO_COMPARE")
				.addScene("Value",this)
				.addScene("Object",obj);
	}
	
	@Override
	public int hashCode() {		
		// A constant hash keeps hashCode consistent with an equals that never returns true; every
		// node has the same hash.
		return 0;
	}
	
	/**
	 * Replaces each null element in place with the null constant, changing the caller's array; a
	 * null array is left as is.
	 */
	protected static void fix_args(RightValue[] args){
		if( args!=null ){
			for( int i=0;i<args.length;i++ ){
				if( args[i]==null ) args[i]=ConstValue.NULL_VALUE;
			}
		}
	}
	/**
	 * Joins the types' getName() values with commas and no spaces, e.g. two types give "A,B" and
	 * an empty array gives an empty string; the builder is presized to sixteen characters per
	 * type.
	 */
	protected static String toString(IClass[] types){
		int count=types.length;
		StringBuilder sb=new StringBuilder(count<<4);
		for( int i=0;i<count;i++  ){
			if( i>0 ) sb.append(',');
			sb.append(types[i].getName());
		}
		return sb.toString();
	}
}
