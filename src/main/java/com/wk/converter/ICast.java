package com.wk.converter;

import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;

import java.util.List;

/**
 * Works on generated expressions, not on runtime values.
 */
public interface ICast
{
	/**
	 * Generates code converting the given value; any statements needed are appended to stmts.
	 */
	public RightValue convert(List<Stmt> stmts, RightValue from);
}
