/*
 * Combines two IEnabled conditions so that caching counts as enabled only when both are; left and
 * right expose the two parts.
 */
package com.wk.db;

class And implements IEnabled
{
	final IEnabled c1, c2;
	public And(IEnabled c1, IEnabled c2)
	{
		this.c1 = c1;
		this.c2 = c2;
	}
	
	public IEnabled left()
	{
		return c1;
	}
	
	public IEnabled right()
	{
		return c2;
	}
	
	/**
	 * Short-circuits: c2 is not asked when c1 reports false.
	 */
	public boolean isCacheEnabled()
	{
		if (c1.isCacheEnabled() && c2.isCacheEnabled())
			return true;
		else
			return false;
	}
	
	public String toString()
	{
		return "And[left=" + c1 + ",right=" + c2 + "]";
	}
	
}
