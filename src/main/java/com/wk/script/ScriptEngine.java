/*
 * Evaluates script text from a string, a named reader or a file, returning its result.
 */
package com.wk.script;

import java.io.File;
import java.io.Reader;

public interface ScriptEngine {

	public Object eval(String script)  throws ScriptException;

	public Object eval(Reader reader, String name)  throws ScriptException;

	public Object eval(File file)  throws ScriptException;
}
