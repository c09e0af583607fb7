/*
 * Reads paging settings from request fields for subclasses: the page size, a start offset that is
 * either explicit or derived from a page number, and whether a total count is wanted.
 */
package com.wk.service.sys;

import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

/**
 * 支持分页功能的服务对象
 */
public class PageService
{
	//获取服务要求返回的每页记录数量
	protected Integer getPageSize(ServiceData req)
	{
		Integer pageSize = 20;
		Field fld = req.getField("sys_page_size");
		if(fld != null)
			pageSize = fld.intValue();
		
		return pageSize;
	}

	//判断服务是否要求返回记录总数
	protected boolean needPageCount(ServiceData req)
	{
		Field fld = req.getField("sys_page_count_needed");
		if(fld == null)
			return false;
		
		String value = fld.getString();
		// Only "", "0" and "false" mean no count; any other value, such as "no", asks for one.
		if(value.equals("") || value.equals("0") || value.equals("false"))
			return false;
		else
			return true;
	}
	
	//获取服务要求返回的起始记录偏移量
	protected Integer getPageOffset(ServiceData req, Integer pageSize)
	{
		Integer pageOffset = null;
		Field fld = req.getField("sys_page_offset");
		if(fld != null)
			pageOffset = fld.intValue();
		
		if(pageOffset == null)
		{
			fld = req.getField("sys_page_no");
			if(fld != null)
			{
				int pageNo = fld.getInt();
				// Page numbers start at 0: sys_page_no 3 with a size of 20 gives offset 60. An
				// explicit sys_page_offset takes precedence, and with neither field present the
				// offset is 0.
				pageOffset = pageNo * pageSize;
			}
			else
				pageOffset = 0;
		}
		
		return pageOffset;
	}
}
