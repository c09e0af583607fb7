/*
 * Two integer-coded constants, 1 and 2, used as the value of TcdmfInfo's bksdst field.
 */
package com.wk.test.performance.dao;

import com.wk.db.EnumValue;

public class SDST extends EnumValue<SDST>{
	private SDST(int value){super(value);}
	public static final SDST 		UNSTANDINGAC			= new SDST(1);
	public static final SDST 		STANDINGAC				= new SDST(2);
}
