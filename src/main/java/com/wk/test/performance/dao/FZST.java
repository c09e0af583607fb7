/*
 * Four integer-coded constants, 1 through 4, typing TcdmfInfo's bkfzst; the private constructor
 * keeps the set closed.
 */
package com.wk.test.performance.dao;

import com.wk.db.EnumValue;

public class FZST extends EnumValue<FZST>{
	private FZST(int value){super(value);}
	public static final FZST 		UNFREEZE				= new FZST(1);
	public static final FZST 		OINFREEZE				= new FZST(2);
	public static final FZST 		COMPFREEZE				= new FZST(3);
	public static final FZST 		PARTFREEZE				= new FZST(4);
}
