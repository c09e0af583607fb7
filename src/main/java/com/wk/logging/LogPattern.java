/*
 * Turns a layout pattern string into an array of PatternNode objects and formats each LogEvent by
 * letting every node append to one shared StringBuilder, in order. Parsing happens at most once
 * per distinct pattern string, because getInstance caches results in a static map. Parser reads
 * the pattern one char at a time with one char of pushback. Literal text becomes string nodes, and
 * each %-token with an optional '-' and width becomes a typed node. Unknown tokens are looked up
 * in a static registry of user nodes, and a caller node is held aside and added last.
 */
package com.wk.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LogPattern {
	/**
	 * Keyed by the exact pattern string and never emptied, so every distinct pattern ever
	 * requested stays cached; access is guarded by synchronizing on the map.
	 */
	static private HashMap<String, LogPattern> pattern_map = new HashMap<String, LogPattern>();
	private final static int BUF_SIZE = 256;

	final private PatternNode[]  nodes;
	final private String         pattern;
	final private String         pattern_tostring;
	
	final public String toString(){
		return pattern_tostring;
	}
	
	/**
	 * User-defined nodes by token name; getTokenPatternNode consults it for unknown tokens while
	 * parsing, and MaybePatternNode consults it again at format time, so a node registered after
	 * parsing can still be picked up.
	 */
	private static HashMap<String, PatternNode> registered_node_map = new HashMap<String, PatternNode>();
	static public void registerPatternNode(String key, PatternNode node){
		synchronized(registered_node_map){
			// A second registration under the same key replaces the first.
			registered_node_map.put(key, node);
		}
	}
	static public void unregisterPatternNode(String key){
		synchronized(registered_node_map){
			registered_node_map.remove(key);
		}
	}
	static PatternNode getPatternNode(String key){
		synchronized(registered_node_map){
			return registered_node_map.get(key);
		}
	}
	
	private LogPattern(String pattern, PatternNode[] nodes) {
		this.pattern = pattern;
		this.nodes = nodes;
		this.pattern_tostring = new StringBuilder("Pattern [")
				.append(pattern).append("]").toString();
	}

	private static List<PatternNode> parse(String pattern) {
		Parser parser = new Parser(pattern);
		return parser.parse();
	}

	public static LogPattern getInstance(String pattern) {
		// Lookup, parse and insert all happen under the lock, so two threads asking for the same
		// new pattern get one shared instance and the string is parsed once.
		synchronized (pattern_map) {
			LogPattern slp = pattern_map.get(pattern);
			if (slp == null) {
				List<PatternNode> list = parse(pattern);
				PatternNode[] nodes = list.toArray(new PatternNode[list.size()]);
				slp = new LogPattern(pattern, nodes);
				pattern_map.put(pattern, slp);
			}
			return slp;
		}
	}

	public String format(LogEvent event) {
		StringBuilder buff = new StringBuilder(BUF_SIZE);

		int count = nodes.length;
		for (int i = 0; i < count; i++) {
			nodes[i].format(buff, event);
		}
		return buff.toString();
	}

	/**
	 * Pads what a node appended from start on to width: spaces after it when left_justify, else
	 * before it. Nothing is cut, and a width of -1 (none given) pads nothing.
	 */
	static void pad(StringBuilder buff, int start, int width, boolean left_justify) {
		// Example: width 8 and a node that appended "INFO" gives pad 4, so left_justify appends
		// four spaces and otherwise four spaces are inserted at start one by one; when the text is
		// longer than width, pad is negative and the loop does not run.
		for (int pad = width - (buff.length() - start); pad > 0; pad--) {
			if (left_justify) {
				buff.append(' ');
			} else {
				buff.insert(start, ' ');
			}
		}
	}

	/**
	 * Single-use cursor over the pattern: offset indexes pats, and lastchar holds one pushed-back
	 * char or -1. Only one char can be pushed back, so a second ungetc before a getc would lose
	 * the first.
	 */
	static class Parser {
		int length;
		int offset;
		char[] pats;
		int lastchar;

		Parser(String pattern) {
			length = pattern.length();
			pats = new char[length];
			pattern.getChars(0, length, pats, 0);
			offset = 0;
			lastchar = -1;
		}

		private int getc() {
			// A pushed-back char is returned before reading further, which is how every lookahead
			// in the parser undoes itself.
			if (lastchar != -1) {
				int c = lastchar;
				lastchar = -1;
				return c;
			}

			if (offset < length) {
				return (int) pats[offset++];
			} else {
				return -1;
			}
		}

		private void ungetc(int ch) {
			lastchar = ch;
		}

		// parse string, [newline], [\], [\n\r\t]
		String getString(int ch) {
			StringBuilder buff = new StringBuilder();

			// Collects literal text from ch up to the next '%', which is pushed back for parse, or
			// to the end of the pattern; e.g. "a\tb%d" (backslash, t) yields "a", TAB, "b" and
			// leaves "%d".
			for (; ch != -1; ch = getc()) {
				if (ch == '%') {
					ungetc(ch);
					break;
				} else if (ch == '\\') { 
					// escape string
					ch = getc();
					if (ch == 'n')		// \n
						buff.append("\n");
					else if (ch == 'r') // \r
						buff.append('\r');
					else if (ch == 't') // \t
						buff.append('\t');
					else if (ch == '\\') // \\
						buff.append('\\');
					else if (ch == -1) {
						buff.append("\\");
						break;
					} else if (ch == '%') {
						buff.append('\\');
						ungetc(ch);
						break;
					} else {
						buff.append('\\');
						buff.append((char) ch);
					}
				} else {
					buff.append((char) ch);
				}
			}

			return buff.toString();
		}

		// read [a-zA-Z] stop when char not [a-zA-Z]
		private String getToken() {
			StringBuilder buff = new StringBuilder();

			int ch = getc();

			// Stops at the first non-letter, so "%d{...}" yields "d" and leaves '{' for
			// extractOption; if no letter follows, the token is empty.
			while ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
				buff.append((char) ch);
				ch = getc();
			}

			ungetc(ch);
			return buff.toString();
		}

		// read [0-9] stop when char not [0-9]
		private int getNumber(int ch) {
			StringBuilder buff = new StringBuilder();

			// The first digit was already read by the caller and is passed in as ch. A digit run
			// beyond int range makes parseInt throw NumberFormatException, which propagates out of
			// getInstance.
			buff.append((char) ch);
			ch = getc();

			while (ch >= '0' && ch <= '9') {
				buff.append((char) ch);
				ch = getc();
			}

			ungetc(ch);

			return Integer.parseInt(buff.toString());
		}

		// parse option in format like {xxx}
		// if no valid option return null
		// when call this method, we have readed one char and unfetch it
		String extractOption() {
			// Offset and pushback are saved so that an unclosed "{..." can be undone and the
			// parser restored as if nothing had been read.
			int offset = this.offset;
			int lastchar = this.lastchar;

			// Nested braces are counted but not copied, so "{a{b}c}" returns "abc"; only the '}'
			// that matches the first '{' ends the option.
			int level = 0;
			int ch = getc();

			if (ch == '{') {
				StringBuilder buff = new StringBuilder();

				while (true) { // fetch next chars
					ch = getc();
					if (ch == '}') {
						if (level == 0) {
							return buff.toString();
						} else {
							level--;
						}
					} else if (ch == '{') {
						level++;
					} else if (ch == -1) {
						break;
					} else {
						buff.append((char) ch);
					}
				}
				this.offset = offset;
				this.lastchar = lastchar;
				return null;
			}

			ungetc(ch);
			return null;
		}

		// parse token %xxx
		PatternNode getTokenPatternNode() {
			// Optional '-' then optional width, e.g. "%-10c" gives left_justify true, width 10,
			// token "c"; with no digits, width stays -1 and pad does nothing.
			boolean left_justify = false;
			int width = -1;

			int ch = getc();
			if (ch == '-') {
				// op left justify
				left_justify = true;
			} else {
				ungetc(ch);
			}

			ch = getc();
			if (ch >= '0' && ch <= '9') {
				// read width
				width = getNumber(ch);
			} else {
				ungetc(ch);
			}

			String tok = getToken();

			if (tok.equals("d") || tok.equals("date")) {
				return new DatePatternNode(left_justify, width);
			} else if (tok.equals("m") || tok.equals("msg")
					|| tok.equals("message")) {
				return new MessagePatternNode(left_justify, width);
			} else if (tok.equals("c") || tok.equals("logger")
					|| tok.equals("class") || tok.equals("category")) {
				return new ModulePatternNode(left_justify, width);
			} else if (tok.equals("C") || tok.equals("caller")) {
				String key = this.extractOption(); // lookahead token {...}
				if (key != null && !key.trim().equals("")) {
					// A non-blank option wraps the caller node in a CondPatternNode keyed by the
					// trimmed option; a blank or missing option uses the plain caller node.
					caller_node = new CondPatternNode(key.trim(), 
							new CallerPatternNode(left_justify, width));
					// Returning null adds nothing at this position; the node is kept in
					// caller_node and appended by parse at the end, and a later %C replaces an
					// earlier one.
					return null;
				} else
					caller_node = new CallerPatternNode(left_justify, width);
				
				return null;
			} else if (tok.equals("p") || tok.equals("type")
					|| tok.equals("level") || tok.equals("priority")) {
				return new LogTypePatternNode(left_justify, width);
			} else if (tok.equals("r") || tok.equals("relative") || tok.equals("elapse")) {
				return new ElapsePatternNode(left_justify, width);
			} else if (tok.equals("t") || tok.equals("thread")) {
				return new ThreadPatternNode(left_justify, width);
			} else if (tok.equals("F") || tok.equals("file") || tok.equals("filename")) {
				return new FileNamePatternNode(left_justify, width);
			} else if (tok.equals("L") || tok.equals("line") ||tok.equals("lineno")
					||tok.equals("linenumber")) {
				return new LineNoPatternNode(left_justify, width);
			} else if (tok.equals("M") || tok.equals("method")) {
				return new MethodNamePatternNode(left_justify, width);
			} else if (tok.equals("s") || tok.equals("spendstime")) {
				return new SpendsPatternNode(left_justify, width);
			} else if (tok.equals("e") || tok.equals("expr") || tok.equals("expression")) {
				String key = extractOption(); // lookahead token {...}
				// Without a valid {...} option, %e is emitted as the literal text "%" plus the
				// token as written, e.g. "%expr".
				if (key != null)
					return new ExprPatternNode(key);
				else
					return new StringPatternNode(new StringBuilder("%").append(tok).toString());
			} else if (tok.equals("x") || tok.equals("ndc") ) {
				return new NDCPatternNode();
			} else if (tok.equals("X") || tok.equals("mdc")) {
				String key = extractOption(); // lookahead token {...}
				// %X without a {key} falls back to the NDC node instead of failing.
				if (key != null)
					return new MDCPatternNode(key);
				else
					return new NDCPatternNode();
			} else if (tok.equals("n") || tok.equals("newline")) {
				return new StringPatternNode("\n");
			} else {
				// A registered user node is shared as-is by every pattern that uses the token, and
				// the width and '-' flags read above are not applied to it.
				PatternNode node = getPatternNode(tok);
				if(node != null)
					return node;
				
				// An unregistered token is not an error; MaybePatternNode retries the registry
				// when formatting and otherwise prints "%" plus the token.
				return new MaybePatternNode(tok); // may token is a user defined
			}
		}

		PatternNode caller_node = null;
		
		// parse pattern, we read char by char, until the tail
		List<PatternNode> parse() {
			List<PatternNode> list = new ArrayList<PatternNode>();

			// parse % special
			// parse \n
			// parse string
			while (true) {
				int ch = getc(); // read char
				if (ch == '%') {
					ch = getc(); // read char
					// A '%' as the last char of the pattern produces no node.
					if (ch == -1)
						break; // end of pattern
					if (ch == '%') {
						// if %% then it must be ordinary % but ended
						String str = new StringBuilder("%").append(getString(getc())).toString();
						list.add(new StringPatternNode(str));
						continue;
					}
					// if %x then it's patten
					ungetc(ch);
					PatternNode node = getTokenPatternNode();
					if (node != null)
						list.add(node);
				} else if (ch == -1) {
					break;
				} else {
					String str = getString(ch);
					list.add(new StringPatternNode(str));
				}
			}
			// The caller node always goes last, after any trailing %n, whatever its position in
			// the pattern; e.g. "%C %m%n" prints " ", the message, a newline, then the caller
			// text.
			if(caller_node != null)
				list.add(this.caller_node);
			return list;
		}
	}

}
