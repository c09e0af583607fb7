package com.wk.script.js;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

public class Shell extends Global {

	/**
	 * Flag set to true when the system should exit.
	 */
	private static boolean quitting;

	private final Context ctx;

	private Shell(Context ctx) {
		super(ctx);
		String names[] = { "quit" };
		// Exposes the static quit method to scripts as a non-enumerable global function; Rhino
		// looks it up by name, so it must stay public static.
		defineFunctionProperties(names, Shell.class, ScriptableObject.DONTENUM);
		this.ctx = ctx;
	}

	public static void main(String[] args) {
		Context ctx = Context.enter();
		try {
			Shell shell = new Shell(ctx);
			shell.processInputScript();
		} finally {
			Context.exit();
		}
	}

	/**
	 * The quit method simply sets the quitting flag to force the shell to exit.
	 */
	public static void quit() {
		quitting = true;
	}

	/**
	 * Process the input script. Lines are read from stdin and collected until
	 * they form a compilable unit, which is then evaluated; repeats until quit
	 * is called or the end of input is reached.
	 */
	public void processInputScript() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String sourceName = "<stdin>";
		// Tracks input lines so error messages report the line a unit started on.
		int lineno = 1;
		boolean hitEOF = false;
		do {
			int startline = lineno;
			System.err.print("js> ");
			System.err.flush();
			try {
				String source = "";
				// Keeps reading lines until the accumulated text compiles as a unit, allowing
				// multi-line statements.
				do {
					String newline = in.readLine();
					if (newline == null) {
						// On end of input the partial source collected so far is still evaluated
						// once below.
						hitEOF = true;
						break;
					}
					source = source + newline + "\n";
					lineno++;
				} while (!ctx.stringIsCompilableUnit(source));
				// Evaluated directly in the shell scope, so definitions persist across prompts.
				Object result = ctx.evaluateString(this, source, sourceName, startline, null);
				// Undefined results, such as from statements, print nothing.
				if (result != Context.getUndefinedValue()) {
					System.err.println(Context.toString(result));
				}
			} catch (WrappedException we) {
				System.err.println(new StringBuilder("js: ").append(we.getWrappedException().getMessage()).toString());
				we.getWrappedException().printStackTrace();
			} catch (EvaluatorException ee) {
				System.err.println(new StringBuilder("js: ").append(ee.getMessage()).toString());
			} catch (JavaScriptException jse) {
				System.err.println(new StringBuilder("js: ").append(jse.getMessage()).toString());
			} catch (IOException ioe) {
				System.err.println(ioe.toString());
			} catch (EcmaError error) {
				System.err.println(new StringBuilder("js: ").append(error.getMessage()).toString());
			}
		} while (!quitting && !hitEOF);
		System.err.println();
	}
}
