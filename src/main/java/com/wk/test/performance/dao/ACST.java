/*
 * Closed set of two integer-coded constants, 1 and 2, typing TcdmfInfo's bkacst field.
 */
package com.wk.test.performance.dao;

import com.wk.db.EnumValue;

public class ACST extends EnumValue<ACST>{
	private ACST(int value){super(value);}
	public static final ACST 		INACTIVITY				= new ACST(1);
	public static final ACST 		ACTIVITY				= new ACST(2);
}
