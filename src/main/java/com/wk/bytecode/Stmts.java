/*
 * Static factory for building bytecode as trees of expression and statement nodes: every method
 * just constructs a node and returns it, and nothing is emitted until the caller loads the result
 * into a Code. Overloads taking Object wrap plain Java values with ConstValue.from and those
 * taking Class convert through RClass.from, so literals and reflection types mix freely with built
 * nodes. Block constructs such as IF/THEN/ELSE, TRY/CATCH/FINALLY, SWITCH/CASE/DEFAULT and
 * WHILE/DO are each returned as a separate Stmt rather than as one nested builder, and STMTS
 * groups statements into a BlockStmt.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class Stmts implements IType {
    /**
     * A single NullStmt instance shared by every caller.
     */
    public static final Stmt         NULL_STMT = new NullStmt();
    /**
     * Re-exported from ConstBool so callers with static imports of Stmts can write TRUE and FALSE.
     */
    public static final ConstBool    TRUE      = ConstBool.TRUE;
    public static final ConstBool    FALSE     = ConstBool.FALSE;

    // Local Value ------------------------------------------------------------
    public static Local        get_throw_object(IClass type) {
        return new ThrowObjectLocal(type);
    }

    /**
     * The Class overload converts through RClass.from and builds the same ThrowObjectLocal as the
     * IClass form.
     */
    public static Local        get_throw_object(Class type) {
        return new ThrowObjectLocal(RClass.from(type));
    }

    /**
     * With no type given, the local is typed as EXCEPT_TYPE, a constant this class gets by
     * implementing IType.
     */
    public static Local        get_throw_object() {
        return new ThrowObjectLocal(EXCEPT_TYPE);
    }

    /**
     * Every new_local variant constructs a new LazyLocal, with type and name both optional; Class
     * types pass through RClass.from first.
     */
    public static Local new_local()                                     { return new LazyLocal(); }
    public static Local new_local(IClass type)                          { return new LazyLocal(type); }
    public static Local new_local(Class type)                           { return new LazyLocal(RClass.from(type)); }
    public static Local new_local(String name)                          { return new LazyLocal(name); }
    public static Local new_local(Class type, String name)              { return new LazyLocal(RClass.from(type), name); }
    public static Local new_local(IClass type, String name)             { return new LazyLocal(type, name); }


    public static RightValue iff(BoolValue condition, RightValue true_value, RightValue false_value) {
        return new IFFValue(condition, true_value, false_value);
    }

    /**
     * The Object overloads wrap the plain side with ConstValue.from, so iff(c, x, 0) uses the
     * constant 0 as its false branch.
     */
    public static RightValue iff(BoolValue condition, RightValue true_value, Object false_value) {
        return new IFFValue(condition, true_value, ConstValue.from(false_value));
    }

    public static RightValue iff(BoolValue condition, Object true_value, RightValue false_value) {
        return new IFFValue(condition, ConstValue.from(true_value), false_value);
    }

    public static RightValue iff(BoolValue condition, Object true_value, Object false_value) {
        return new IFFValue(condition, ConstValue.from(true_value), ConstValue.from(false_value));
    }

    /**
     * Built as iff(v1 > v2, v1, v2); on a tie the comparison is false and v2 is chosen, so max(3,
     * 3) yields the second operand.
     */
    public static RightValue max(RightValue v1, RightValue v2) {
        return new IFFValue(v1.great_than(v2), v1, v2);
    }

    public static RightValue max(RightValue v1, Object v2) {
        return max(v1, ConstValue.from(v2));
    }

    public static RightValue max(Object v1, RightValue v2) {
        return max(ConstValue.from(v1), v2);
    }

    public static RightValue max(Object v1, Object v2) {
        return max(ConstValue.from(v1), ConstValue.from(v2));
    }

    /**
     * Uses less_than, so equal operands also select v2, e.g. min(5, 5) yields the second.
     */
    public static RightValue min(RightValue v1, RightValue v2) {
        return new IFFValue(v1.less_than(v2), v1, v2);
    }

    public static RightValue min(RightValue v1, Object v2) {
        return min(v1, ConstValue.from(v2));
    }

    public static RightValue min(Object v1, RightValue v2) {
        return min(ConstValue.from(v1), v2);
    }

    public static RightValue min(Object v1, Object v2) {
        return min(ConstValue.from(v1), ConstValue.from(v2));
    }

    /**
     * byte and short widen to IntValue and boolean becomes ConstBool; with no char overload, a
     * char argument widens to the int form.
     */
    public static ConstValue new_const(int v)           { return new IntValue(v); }
    public static ConstValue new_const(byte v)          { return new IntValue(v); }
    public static ConstValue new_const(short v)         { return new IntValue(v); }
    public static ConstValue new_const(boolean v)       { return new ConstBool(v); }
    public static ConstValue new_const(float v)         { return new FloatValue(v); }
    public static ConstValue new_const(long v)          { return new LongValue(v); }
    public static ConstValue new_const(double v)        { return new DoubleValue(v); }
    public static ConstValue new_const(String v)        { return new StringValue(v); }

    /**
     * When every argument is a RightValue, Java picks the RightValue... overload as more specific;
     * any plain value among them selects the Object... form.
     */
    public static RightValue new_object(Class cls, Object... args) {
        return new NewObjectValue(cls, args);
    }

    public static RightValue new_object(Class cls, RightValue... args) {
        return new NewObjectValue(cls, args);
    }

    public static RightValue new_class(IClass cls)      { return new ClassValue(cls); }
    public static RightValue new_class(Class cls)       { return new ClassValue(cls); }
    /**
     * size holds one length per dimension; the single-length overloads wrap it in a one-element
     * array, so new_array(int.class, 10) passes {10}.
     */
    public static RightValue new_array(Class cls, int... size) {
        return new NewArrayValue(cls, size);
    }

    public static RightValue new_array(Class cls, int size) {
        return new NewArrayValue(cls, new int[]{size});
    }

    public static RightValue new_array(IClass cls, int... size) {
        return new NewArrayValue(cls, size);
    }

    public static RightValue new_array(IClass cls, int size) {
        return new NewArrayValue(cls, new int[]{size});
    }

    /**
     * RightValue lengths are expressions, so array sizes can be computed when the generated code
     * runs.
     */
    public static RightValue new_array(Class cls, RightValue... size) {
        return new NewArrayValue(cls, size);
    }

    public static RightValue new_array(Class cls, RightValue size) {
        return new NewArrayValue(cls, new RightValue[]{size});
    }

    public static RightValue new_array(IClass cls, RightValue... size) {
        return new NewArrayValue(cls, size);
    }

    public static RightValue new_array(IClass cls, RightValue size) {
        return new NewArrayValue(cls, new RightValue[]{size});
    }

    public static RightValue new_object(IClass cls, Object... args) {
        return new NewObjectValue(cls, args);
    }

    public static RightValue new_object(IClass cls, RightValue... args) {
        return new NewObjectValue(cls, args);
    }

    /**
     * FieldValue can be built from a reflective Field, an IField, or a class with a field name.
     */
    public static FieldValue field(Field field) {
        return new FieldValue(field);
    }

    public static FieldValue field(IField field) {
        return new FieldValue(field);
    }

    public static FieldValue field(Class clazz, String name) {
        return new FieldValue(clazz, name);
    }

    public static FieldValue field(IClass clazz, String name) {
        return new FieldValue(clazz, name);
    }

    /**
     * These expression forms pass null as CallMethodValue's first argument, so no receiver value
     * is supplied.
     */
    public static RightValue call(Method method) {
        return new CallMethodValue(null, method);
    }

    public static RightValue call(Method method, Object... args) {
        return new CallMethodValue(null, method, args);
    }

    public static RightValue call(Method method, RightValue... args) {
        return new CallMethodValue(null, method, args);
    }

    /**
     * Names the method by class and string; the args overloads follow the same Object versus
     * RightValue selection as new_object.
     */
    public static RightValue call(Class clazz, String mname) {
        return new CallNameMethodValue(clazz, mname);
    }

    public static RightValue call(Class clazz, String mname, Object... args) {
        return new CallNameMethodValue(clazz, mname, args);
    }

    public static RightValue call(Class clazz, String mname, RightValue... args) {
        return new CallNameMethodValue(clazz, mname, args);
    }

    /**
     * Statement forms build a CallStmt, for calls used as statements; the variants starting with
     * this_obj add a receiver expression ahead of the target.
     */
    public static Stmt CALL(Method method)                                  { return new CallStmt(method); }
    public static Stmt CALL(Method method, Object... args)                  { return new CallStmt(method, args); }
    public static Stmt CALL(Method method, RightValue... args)              { return new CallStmt(method, args); }

    public static Stmt CALL(RightValue this_obj, Method method)             { return new CallStmt(this_obj, method); }
    public static Stmt CALL(RightValue this_obj, Method method, Object... args) { return new CallStmt(this_obj, method, args); }
    public static Stmt CALL(RightValue this_obj, Method method, RightValue... args) { return new CallStmt(this_obj, method, args); }

    /**
     * A Constructor target is accepted only together with this_obj here.
     */
    public static Stmt CALL(RightValue this_obj, Constructor method)             { return new CallStmt(this_obj, method); }
    public static Stmt CALL(RightValue this_obj, Constructor method, Object... args) { return new CallStmt(this_obj, method, args); }
    public static Stmt CALL(RightValue this_obj, Constructor method, RightValue... args) { return new CallStmt(this_obj, method, args); }

    public static Stmt CALL(IMethod method)                                  { return new CallStmt(method); }
    public static Stmt CALL(IMethod method, Object... args)                  { return new CallStmt(method, args); }
    public static Stmt CALL(IMethod method, RightValue... args)              { return new CallStmt(method, args); }

    public static Stmt CALL(RightValue this_obj, IMethod method)             { return new CallStmt(this_obj, method); }
    public static Stmt CALL(RightValue this_obj, IMethod method, Object... args) { return new CallStmt(this_obj, method, args); }
    public static Stmt CALL(RightValue this_obj, IMethod method, RightValue... args) { return new CallStmt(this_obj, method, args); }

    /**
     * Class plus method name, with no receiver expression.
     */
    public static Stmt CALL(Class clazz, String mname)                           { return new CallStmt(clazz, mname); }
    public static Stmt CALL(Class clazz, String mname, Object... args)           { return new CallStmt(clazz, mname, args); }
    public static Stmt CALL(Class clazz, String mname, RightValue... args)       { return new CallStmt(clazz, mname, args); }

    public static Stmt CALL(RightValue this_obj, String mname)                      { return new CallStmt(this_obj, mname); }
    public static Stmt CALL(RightValue this_obj, String mname, Object... args)      { return new CallStmt(this_obj, mname, args); }
    public static Stmt CALL(RightValue this_obj, String mname, RightValue... args)  { return new CallStmt(this_obj, mname, args); }

    /**
     * The List overload copies the list into a new array, so statements added to the list
     * afterwards are not part of the block.
     */
    public static BlockStmt STMTS(Stmt... stmts)             { return new BlockStmt(stmts); }
    public static BlockStmt STMTS(List<Stmt> stmts)          { return STMTS(stmts.toArray(new Stmt[stmts.size()]));}

    /**
     * CALL_SUPER builds a CallSuperStmt and always takes the receiver as this_obj.
     */
    public static Stmt CALL_SUPER(RightValue this_obj, Method method)             { return new CallSuperStmt(this_obj, method); }
    public static Stmt CALL_SUPER(RightValue this_obj, Method method, Object... args) { return new CallSuperStmt(this_obj, method, args); }
    public static Stmt CALL_SUPER(RightValue this_obj, Method method, RightValue... args) { return new CallSuperStmt(this_obj, method, args); }

    public static Stmt CALL_SUPER(RightValue this_obj, Constructor method)             { return new CallSuperStmt(this_obj, method); }
    public static Stmt CALL_SUPER(RightValue this_obj, Constructor method, Object... args) { return new CallSuperStmt(this_obj, method, args); }
    public static Stmt CALL_SUPER(RightValue this_obj, Constructor method, RightValue... args) { return new CallSuperStmt(this_obj, method, args); }

    public static Stmt CALL_SUPER(RightValue this_obj, IMethod method)             { return new CallSuperStmt(this_obj, method); }
    public static Stmt CALL_SUPER(RightValue this_obj, IMethod method, Object... args) { return new CallSuperStmt(this_obj, method, args); }
    public static Stmt CALL_SUPER(RightValue this_obj, IMethod method, RightValue... args) { return new CallSuperStmt(this_obj, method, args); }

    public static Stmt CALL_SUPER(RightValue this_obj, String mname)                      { return new CallSuperStmt(this_obj, mname); }
    public static Stmt CALL_SUPER(RightValue this_obj, String mname, Object... args)      { return new CallSuperStmt(this_obj, mname, args); }
    public static Stmt CALL_SUPER(RightValue this_obj, String mname, RightValue... args)  { return new CallSuperStmt(this_obj, mname, args); }

    /**
     * Without a method, the target name is <init>, the JVM name for constructors, so
     * CALL_SUPER(self, a, b) builds a constructor call through CallSuperStmt with arguments a and
     * b.
     */
    public static Stmt CALL_SUPER(RightValue this_obj)                      { return new CallSuperStmt(this_obj, "<init>"); }
    public static Stmt CALL_SUPER(RightValue this_obj, Object... args)      { return new CallSuperStmt(this_obj, "<init>", args); }
    public static Stmt CALL_SUPER(RightValue this_obj, RightValue... args)  { return new CallSuperStmt(this_obj, "<init>", args); }

    /**
     * A RightValue argument picks the first overload; any other object is wrapped by
     * ConstValue.from, and RETURN() carries no value.
     */
    public static Stmt RETURN(RightValue v)                                 { return new ReturnStmt(v); }
    public static Stmt RETURN(Object obj)                                   { return new ReturnStmt(ConstValue.from(obj)); }
    public static Stmt RETURN()                                             { return new ReturnStmt(); }

    public static Stmt ASSIGN(LeftValue lv, RightValue rv)                  { return new AssignStmt(lv, rv); }
    /**
     * An int goes straight to IntValue here rather than being boxed into the Object overload, so
     * ASSIGN(lv, 5) resolves to this line.
     */
    public static Stmt ASSIGN(LeftValue lv, int v)                          { return new AssignStmt(lv, new IntValue(v)); }
    public static Stmt ASSIGN(LeftValue lv, Object rv)                      { return new AssignStmt(lv, ConstValue.from(rv)); }

    /**
     * Integer steps become an IncStmt with a signed amount, e.g. DEC(lv, 3) builds IncStmt(lv,
     * -3); other steps are rewritten as lv = lv + rv or lv = lv - rv through AssignStmt.
     */
    public static Stmt INC(LeftValue lv)                                    { return new IncStmt(lv, 1); }
    public static Stmt INC(LeftValue lv, int inc)                           { return new IncStmt(lv, inc); }
    /**
     * The explicit arrays pin the varargs add and sub overloads on the LeftValue; there is no DEC
     * overload for Object.
     */
    public static Stmt INC(LeftValue lv, Object rv)                         { return new AssignStmt(lv, lv.add(new Object[]{rv})); }
    public static Stmt INC(LeftValue lv, RightValue rv)                     { return new AssignStmt(lv, lv.add(new RightValue[]{rv})); }
    public static Stmt DEC(LeftValue lv)                                    { return new IncStmt(lv, -1); }
    /**
     * Negation wraps at the int limit: DEC(lv, Integer.MIN_VALUE) passes Integer.MIN_VALUE itself
     * as the amount.
     */
    public static Stmt DEC(LeftValue lv, int dec)                           { return new IncStmt(lv, -dec); }
    public static Stmt DEC(LeftValue lv, RightValue rv)                     { return new AssignStmt(lv, lv.sub(new RightValue[]{rv})); }

    /**
     * No body parameter here: init, condition and increment only. Zero to four init statements are
     * accepted; two or more are merged into one BlockStmt in order, and with none the init slot is
     * null.
     */
    public static Stmt FOR(BoolValue cond, Stmt inc_stmt)                                                               { return new ForOnlyStmt(null, cond, inc_stmt); }
    public static Stmt FOR(Stmt init_stmt, BoolValue cond, Stmt inc_stmt)                                               { return new ForOnlyStmt(init_stmt, cond, inc_stmt); }
    public static Stmt FOR(Stmt init_stmt1, Stmt init_stmt2, BoolValue cond, Stmt inc_stmt)                             { return new ForOnlyStmt(new BlockStmt(init_stmt1, init_stmt2), cond, inc_stmt); }
    public static Stmt FOR(Stmt init_stmt1, Stmt init_stmt2, Stmt init_stmt3, BoolValue cond, Stmt inc_stmt)            { return new ForOnlyStmt(new BlockStmt(init_stmt1, init_stmt2, init_stmt3), cond, inc_stmt); }
    public static Stmt FOR(Stmt init_stmt1, Stmt init_stmt2, Stmt init_stmt3, Stmt init_stmt4, BoolValue cond, Stmt inc_stmt)  { return new ForOnlyStmt(new BlockStmt(init_stmt1, init_stmt2, init_stmt3, init_stmt4), cond, inc_stmt); }

    /**
     * The foreach form takes the sequence expression and a caller-supplied Local, such as one from
     * new_local.
     */
    public static Stmt FOR(RightValue list, Local item)                                         { return new ForEachStmt(list, item); }

    /**
     * TRY, CATCH and FINALLY each return a separate Stmt holding its own statements; CATCH names
     * the exception type, a Class being converted through RClass.from.
     */
    public static Stmt TRY(Stmt... stmts)                               { return new TryStmt(stmts);}
    public static Stmt CATCH(Class type, Stmt... stmts)                 { return new CatchStmt(RClass.from(type), stmts);}
    public static Stmt CATCH(IClass type, Stmt... stmts)                { return new CatchStmt(type, stmts); }
    public static Stmt FINALLY(Stmt... stmts)                           { return new FinallyStmt(stmts); }

    /**
     * SWITCH takes only the selector; CASE keys are int or String, wrapped as IntValue or
     * StringValue, and DEFAULT takes only statements.
     */
    public static Stmt SWITCH(RightValue rv)                            { return new SwitchStmt(rv); }

    public static Stmt CASE(IntValue value, Stmt... stmts)           { return new CaseStmt(value, stmts); }

    public static Stmt CASE(int value, Stmt... stmts)           { return new CaseStmt(new IntValue(value), stmts); }

    public static Stmt CASE(String value, Stmt... stmts)        { return new CaseStmt(new StringValue(value), stmts); }

    public static Stmt DEFAULT(Stmt... stmts)                           { return new DefaultStmt(stmts); }

    /**
     * WHILE takes just the condition and DO just the statements; IF and ELSEIF likewise carry only
     * a condition, with THEN and ELSE holding the statements.
     */
    public static Stmt WHILE(BoolValue cond)                            { return new WhileStmt(cond); }
    public static Stmt DO(Stmt... stmts)                                { return new DoStmt(stmts); }
    public static Stmt BREAK()                                          { return new BreakStmt(); }
    public static Stmt CONTINUE()                                       { return new ContinueStmt(); }
    public static Stmt IF(BoolValue cond)                               { return new IfStmt(cond); }
    public static Stmt ELSEIF(BoolValue cond)                           { return new ElseIfStmt(cond); }
    public static Stmt THEN(Stmt... stmts)                              { return new ThenStmt(stmts); }
    public static Stmt ELSE(Stmt... stmts)                              { return new ElseStmt(stmts); }

    /**
     * SYNC and SYNCHRONIZED are the same factory; both build a SyncStmt on obj.
     */
    public static Stmt SYNC(RightValue obj)                             { return new SyncStmt(obj); }

    public static Stmt SYNCHRONIZED(RightValue obj)                             { return new SyncStmt(obj); }

    /**
     * THROW takes the thrown object as an expression, e.g. a new_object result or a local.
     */
    public static Stmt THROW(RightValue obj)                             { return new ThrowStmt(obj); }

    /**
     * As with new_object, arguments that are all RightValue select the second overload; mixed or
     * plain values select the Object... form.
     */
    public static Stmt PRINT(Object... args) { return new PrintStmt(args); }

    public static Stmt PRINT(RightValue... args) { return new PrintStmt(args); }


}
