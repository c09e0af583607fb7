/*
 * Evaluates JavaScript with Rhino from a string, a file or a reader, all against one Global scope
 * built once in the constructor. Each eval call runs in a new object that ctx.newObject creates
 * from that shared scope. getContext reuses the thread's current Context or enters one. The
 * `entered` flag, recorded before that call, ensures that only a context entered by the method
 * itself is exited afterwards, so a caller that already holds a context keeps it open.
 */
package com.wk.script.js;

import com.wk.script.ScriptEngine;
import com.wk.script.ScriptException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class JavaScriptEngine implements ScriptEngine {

	/**
	 * Installed on every Context this engine hands out, because getContext sets it on each call.
	 */
	private final PrimitiveWrapFactory wrap_factory;

	/**
	 * Built once and shared by every eval call as the base for that call's new scope object.
	 */
	private final Global gscope;

	public JavaScriptEngine() {
		this.wrap_factory = new PrimitiveWrapFactory();
		// Must be checked before getContext, which would otherwise make a context current and hide
		// whether this method entered it.
		boolean entered = Context.getCurrentContext() == null;
		try {
			this.gscope = new Global(getContext());
		} finally {
			if (entered) {
				Context.exit();
			}
		}
	}

	@Override
	public Object eval(String script) throws ScriptException {
		boolean entered = Context.getCurrentContext() == null;
		Context ctx = getContext();
		// A fresh object per evaluation, created from gscope, so each script starts from a new
		// object rather than the previous run's.
		Scriptable scope = ctx.newObject(gscope);
		try {
			return ctx.evaluateString(scope, script, "<cmd>", 1, null);
		} finally {
			if (entered) {
				Context.exit();
			}
		}
	}

	@Override
	public Object eval(File script_file) throws ScriptException {
		try (Reader reader = new FileReader(script_file)) {
			// The file path becomes the source name in Rhino messages, and try-with-resources
			// closes the reader even when evaluation throws.
			return eval(reader, script_file.getPath());
		} catch (IOException e) {
			throw new ScriptException(e).addScene("File", script_file);
		}
	}

	@Override
	public Object eval(Reader reader, String file) throws ScriptException {
		boolean entered = Context.getCurrentContext() == null;
		Context ctx = getContext();
		Scriptable scope = ctx.newObject(gscope);
		try {
			return ctx.evaluateReader(scope, reader, file, 1, null);
		} catch (IOException e) {
			throw new ScriptException(e).addScene("File", file);
		} finally {
			if (entered) {
				Context.exit();
			}
		}
	}

	/**
	 * Reuses the thread's current context if one exists, otherwise enters one; only a caller that
	 * found no current context calls Context.exit when done. The wrap factory is set on every call.
	 */
	public Context getContext() {
		Context ctx = Context.getCurrentContext();
		if (ctx == null) {
			ctx = Context.enter();
		}
		ctx.setWrapFactory(this.wrap_factory);
		return ctx;
	}
}
