/*
 * Conversion failure identified by a message id, optionally wrapping the underlying cause.
 */
package com.wk.converter;

import com.wk.lang.SystemException;

public class ConvertException extends SystemException
{
	public ConvertException(String msgid)
	{
		super(msgid);
	}
	
	public ConvertException(String msgid, Throwable e)
	{
		super(msgid, e);
	}
}
