/*
 * Node of a tree of cache switches: reports whether caching is on and exposes two children, null
 * at leaves.
 */
package com.wk.db;

interface IEnabled{
	boolean isCacheEnabled();
	IEnabled left();
	IEnabled right();
}
