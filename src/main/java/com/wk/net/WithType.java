/*
 * Implemented by objects that can tell whether they are a request.
 */
package com.wk.net;

public interface WithType
{
	boolean isRequest();
}
