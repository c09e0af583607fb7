/*
 * Two integer-coded constants, 1 and 2, used as the value of TcdmfInfo's bkstcd field.
 */
package com.wk.test.performance.dao;

import com.wk.db.EnumValue;

public class STCD extends EnumValue<STCD>{
	private STCD(int value){super(value);}
	public static final STCD 		NORMAL				= new STCD(1);
	public static final STCD 		ABNORMAL			= new STCD(2);
}
