package com.wk.script.js;

import org.mozilla.javascript.Context;

/**
 * Top-level scope of the script engine and the shell: rhino's shell global, which brings the
 * standard objects, importPackage/importClass and the shell functions (print, load, readFile, ...).
 */
public class Global extends org.mozilla.javascript.tools.shell.Global {

	private static final long serialVersionUID = 1L;

	public Global(Context cx) {
		super(cx);
	}
}
