/*
 * Base for SQL function templates: a subclass renders text from already-built argument strings in
 * getFun, and getFunctionSql first checks the argument count against the bounds and parity rule
 * fixed at construction. Callers should go through getFunctionSql, because the getFun
 * implementations index params without any checks of their own.
 */
package com.wk.db.dialect.function;

import com.wk.db.DBException;

public abstract class Function
{
	protected final int minParaNum;
	protected final int maxParaNum;
	protected final int allParaNum;
	protected final String functionName;

	
	/**
	 * 
	 * @param fname ：  函数名称
	 * @param minParaNum : 最小参数个数
	 * @param maxParaNum : 最大参数个数
	 * @param allParam   : 0-参数个数随意；1-参数个数需要为奇数；2-参数个数需要为偶数
	 */
	public Function(String fname, int minParaNum, int maxParaNum,int allParam)
	{
		// Rejects a null name and negative or inverted bounds when the function is defined. The
		// parity code itself is not checked here.
		if (fname == null || minParaNum<0 || maxParaNum<0 || minParaNum>maxParaNum)
		{
			throw new DBException("SYS_FUNCTION_DEFINE_ERROR")
			.addScene("functionName", fname)
			.addScene("minParaNum", minParaNum)
			.addScene("maxParaNum", maxParaNum);
		}
		
		this.functionName = fname;
		this.minParaNum =minParaNum;
		this.maxParaNum = maxParaNum;
		this.allParaNum = allParam;
		
	}
	
	public abstract String getFun(String[] params);
	
	public String getFunctionSql(String[] params)
	{
		// Validation must come first. For example, CaseWhenFunction given no params would read
		// params[-1] and fail with an index error instead of a DBException.
		this.verifParams(params);
		return getFun(params);
	}
	
	/**
	 * 检查参数
	 */
	protected void verifParams(String[] params)
	{
		if (params == null)
		{
			// A null array counts as zero arguments, so it is accepted only when minParaNum is 0.
			if(minParaNum>0)
				throw new DBException("SYS_DB_FUNCTION_PARAM_MISSING_ERROR")
				.addScene("functionName", this.functionName)
				.addScene("params", "no params In") ;
			
			return;
		}
			
		
		final int len = params.length;
		// With a fixed count, only the exact length is checked and the parity rule is never
		// applied.
		if(minParaNum == maxParaNum)
		{
			if(len !=minParaNum)
				throw new DBException("SYS_DB_FUNCTION_PARAM_ERROR")
				.addScene("functionName", this.functionName)
				.addScene("minParaNum", minParaNum)
				.addScene("maxParaNum", maxParaNum)
				.addScene("InParamNum", len);
			
		
			
		}
		else
		{
			if (len < minParaNum)
			{
				throw new DBException("SYS_DB_FUNCTION_PARAM_MISSING_ERROR")
				.addScene("functionName", this.functionName);
					
			}			
			
			if (len > maxParaNum)
			{
				throw new DBException("SYS_DB_FUNCTION_PARAM_OVER_ERROR")
				.addScene("functionName", this.functionName);
				
			}
				
			if(len !=minParaNum || len !=maxParaNum)
			{
				// A code of 1 demands an odd count and 2 an even one. For example,
				// CaseWhenFunction (code 1) given 4 params fails the odd check.
				if (allParaNum == 1)
				{
					if (len % 2 == 0)
						throw new DBException("SYS_DB_FUNCTION_PARAM_ODD_ERROR")
						.addScene("functionName", this.functionName)
						.addScene("Param nums should be odd,but In param nums is", len);
								
				}else if(allParaNum == 2)
				{
					if (len % 2 == 1)
						throw new DBException("SYS_DB_FUNCTION_PARAM_EVEN_ERROR")
						.addScene("functionName", this.functionName)
						.addScene("Param nums should be even,but In param nums is", len);
					
				}
			}
		}
		
		
	}
	
	
	

}
