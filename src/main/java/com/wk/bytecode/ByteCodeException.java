/*
 * Error raised while building bytecode, carrying a message id and optionally a cause.
 */
package com.wk.bytecode;

import com.wk.lang.SystemException;

public class ByteCodeException extends SystemException
{
   public ByteCodeException(String msgid)
   {
   	  super(msgid);
   }	
	
   public ByteCodeException(String msgid,Throwable e)
   {
   	  super(msgid, e);
   }	
}
