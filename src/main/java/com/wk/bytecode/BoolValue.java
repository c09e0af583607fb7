/*
 * Boolean right value supporting not, and and or, which also compiles into conditional jumps that
 * return labels.
 */
package com.wk.bytecode;

import java.util.List;

/**
 * 布尔类型量
 */
public interface BoolValue extends RightValue {
    BoolValue not();
    BoolValue and(BoolValue b);
    BoolValue or(BoolValue b);
    List<Label> load_true_jump(Code bc);
    List<Label> load_false_jump(Code bc);
}
