/*
 * Declares the value-expression API of this bytecode builder: arithmetic, bitwise and shift
 * operators return new RightValue nodes, comparisons and calls return BoolValue, indexing and
 * field access return LeftValue, and CALL forms return Stmt. Most operators are overloaded for
 * RightValue operands, int literals and plain Object values. getType gives the static type and
 * load(Code) emits the value onto the operand stack; ShiftOp in this package shows the pattern,
 * checking types when built and emitting only when load runs.
 */
package com.wk.bytecode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface RightValue extends IType {

    /**
     * Shift nodes read this when constructed to reject unsupported operand types and to choose
     * between the int and long opcode.
     */
    IClass getType();

    /**
     * A composite node loads its operands first, in order, then emits its own instruction; ShiftOp
     * pushes the value, then the shift count, then the shift opcode.
     */
    void load(Code bc);

    // +
    RightValue add(RightValue... rvs);

    RightValue add(int    n);
    RightValue add(String s);
    RightValue add(Object... o);

    RightValue sub(RightValue... rvs);

    RightValue sub(int    n);
    RightValue sub(Object... o);

    RightValue multi(RightValue... rvs);

    RightValue multi(int    n);
    RightValue multi(Object... o);

    RightValue div(RightValue... rvs);

    RightValue div(int    n);
    RightValue div(Object... o);

    /**
     * Remainder takes a single operand in each overload, whereas add, sub, multi and div accept
     * several.
     */
    RightValue rem(RightValue rvs);

    RightValue rem(int    n);
    RightValue rem(Object o);

    RightValue neg();

    RightValue bitand(RightValue... rvs);

    RightValue bitand(int n);

    RightValue bitor(RightValue... rvs);

    RightValue bitor(int n);

    RightValue bitxor(RightValue... rvs);

    RightValue bitxor(int n);


    /**
     * The Shl and Shr node classes accept only an int or long value and a non-boolean integer
     * shift count, throwing ByteCodeException at construction otherwise; the result keeps the
     * value's type, so a long shifted by an int is still long.
     */
    RightValue shr(int n);

    RightValue shr(RightValue n);

    RightValue shl(RightValue n);

    RightValue shl(int n);


    /**
     * BoolValue results serve as conditions for Stmts.IF, WHILE, FOR and iff.
     */
    BoolValue is_null();

    BoolValue is_not_null();

    BoolValue is_zero();

    BoolValue is_not_zero();

    BoolValue ref_equal_to(RightValue rvs);

    BoolValue not_ref_equal_to(RightValue rvs);

    BoolValue equal_to(RightValue rvs);

    BoolValue equal_to(int    n);
    BoolValue equal_to(Object o);

    BoolValue not_equal_to(RightValue rvs);

    BoolValue not_equal_to(int    n);
    BoolValue not_equal_to(Object o);

    BoolValue great_than(RightValue rvs);

    BoolValue great_than(int    n);
    BoolValue great_than(Object o);

    BoolValue great_equal(RightValue rvs);

    BoolValue great_equal(int    n);
    BoolValue great_equal(Object o);

    BoolValue less_than(RightValue rvs);

    BoolValue less_than(int    n);
    BoolValue less_than(Object o);

    BoolValue less_equal(RightValue rvs);

    BoolValue less_equal(int    n);
    BoolValue less_equal(Object o);


    RightValue to_int();

    RightValue to_byte();

    RightValue to_short();

    RightValue to_char();

    RightValue to_long();

    RightValue to_float();

    RightValue to_double();

    RightValue to_string();

    RightValue length();


    /**
     * Returns a LeftValue, so an element can be the target of Stmts.ASSIGN, INC or DEC.
     */
    LeftValue item(RightValue... idxs);

    LeftValue item(int... idxs);

    BoolValue call(IMethod mtd);
    BoolValue call(IMethod mtd, Object... args);
    BoolValue call(IMethod mtd, RightValue... args);

    BoolValue call_super(IMethod mtd);
    BoolValue call_super(IMethod mtd, Object... args);
    BoolValue call_super(IMethod mtd, RightValue... args);

    BoolValue call(Method mtd);
    BoolValue call(Method mtd, Object... args);
    BoolValue call(Method mtd, RightValue... args);
    BoolValue call_super(Method mtd);
    BoolValue call_super(Method mtd, Object... args);
    BoolValue call_super(Method mtd, RightValue... args);

    BoolValue call(Constructor mtd);
    BoolValue call(Constructor mtd, Object... args);
    BoolValue call(Constructor mtd, RightValue... args);
    BoolValue call_super(Constructor mtd);
    BoolValue call_super(Constructor mtd, Object... args);
    BoolValue call_super(Constructor mtd, RightValue... args);

    BoolValue call(String mtd_name);
    BoolValue call(String mtd_name, Object... args);
    BoolValue call(String mtd_name, RightValue... args);

    BoolValue call_super(String mtd_name);
    BoolValue call_super(String mtd_name, Object... args);
    BoolValue call_super(String mtd_name, RightValue... args);


    /**
     * CALL forms return a Stmt, for a call used as a statement, while the lowercase call forms
     * return a value.
     */
    Stmt CALL(IMethod mtd);
    Stmt CALL(IMethod mtd, Object... args);
    Stmt CALL(IMethod mtd, RightValue... args);

    Stmt CALL_SUPER(IMethod mtd);
    Stmt CALL_SUPER(IMethod mtd, Object... args);
    Stmt CALL_SUPER(IMethod mtd, RightValue... args);

    Stmt CALL(Method mtd);
    Stmt CALL(Method mtd, Object... args);
    Stmt CALL(Method mtd, RightValue... args);
    Stmt CALL_SUPER(Method mtd);
    Stmt CALL_SUPER(Method mtd, Object... args);
    Stmt CALL_SUPER(Method mtd, RightValue... args);

    Stmt CALL(Constructor mtd);
    Stmt CALL(Constructor mtd, Object... args);
    Stmt CALL(Constructor mtd, RightValue... args);
    Stmt CALL_SUPER(Constructor mtd);
    Stmt CALL_SUPER(Constructor mtd, Object... args);
    Stmt CALL_SUPER(Constructor mtd, RightValue... args);

    Stmt CALL(String mtd_name);
    Stmt CALL(String mtd_name, Object... args);
    Stmt CALL(String mtd_name, RightValue... args);

    Stmt CALL_SUPER(String mtd_name);
    Stmt CALL_SUPER(String mtd_name, Object... args);
    Stmt CALL_SUPER(String mtd_name, RightValue... args);

    Stmt CALL_SUPER();
    Stmt CALL_SUPER(Object... args);
    Stmt CALL_SUPER(RightValue... args);

    LeftValue field(IField f);

    LeftValue field(Field f);

    LeftValue field(String f);

    RightValue box();

    RightValue unbox();

    RightValue cast_to(Class cls);

    RightValue cast_to(IClass cls);

    BoolValue instance_of(Class cls);

    BoolValue instance_of(IClass cls);

    RightValue hash_code();
}
