/*
 * Base for services whose real work is in execute0; execute runs it and decides whether the result
 * is returned as is or wrapped in a new ServiceData.
 */
package com.wk.service.sys;

import com.wk.lang.Final;
import com.wk.sdo.ServiceData;

/**
 * 基础服务对象
 * 
 * <xmp>
 * 服务配置属性
 * 
 * 		valuename	将服务执行结果放置到指定的字段中返回，如未指定则直接返回执行结果。
 * 
 * </xmp>
 */
public abstract class BaseService extends PageService
{
	@Final
	protected String valuename;
	
	public void setValueName(String valuename)
	{
		this.valuename = valuename;
	}
	
	protected abstract Object execute0(ServiceData req) throws Throwable;
	
	public Object execute(ServiceData req) throws Throwable
	{
		Object data = execute0(req);
		if(data == null)
			return null;
		
		// Example: with valuename "dept" and a list result, the caller gets a new ServiceData
		// whose field "dept" holds the list; an empty name counts as unset.
		if((valuename != null) && (valuename.length() != 0))
		{
			ServiceData rsp = new ServiceData();
			rsp.putField(valuename, data);
			return rsp;
		}
		else
		{
			return data;
		}
	}
}
