/*
 * Implemented by objects that can report their own key.
 */
package com.wk.net;

public interface WithKey
{
	Object getKey();
}
