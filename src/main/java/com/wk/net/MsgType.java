/*
 * Tells whether a message is a request or a response.
 */
package com.wk.net;

public enum MsgType
{
	REQUEST,
	RESPONSE;
}
