/*
 * Two integer-coded constants, 1 and 2, typing both bldcfg and lbdcfg of TcdmfInfo.
 */
package com.wk.test.performance.dao;

import com.wk.db.EnumValue;

public class DCFG extends EnumValue<DCFG>{
	private DCFG(int value){super(value);}
	public static final DCFG 		DEBIT				= new DCFG(1);
	public static final DCFG 		CREDIT				= new DCFG(2);
}
