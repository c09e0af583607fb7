/*
 * Subclasses BaseConfigParser with a parser whose root tag is "config". For each item or expr
 * child, the parser records a "name=value" string. It then feeds XML text to loadConfigFromString
 * and compares the recorded list. The tests cover document order, an include read from a resource
 * under a prefix, imports kept in a static set, expression evaluation from attribute or text, and
 * the SystemException raised for malformed XML.
 */
package com.wk.util;

import static org.junit.Assert.*;

import com.wk.lang.SystemException;
import com.wk.util.xml.XMLCommonData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BaseConfigParserTest {

	static class ItemParser extends BaseConfigParser {
		final List<String> items = new ArrayList<String>();

		ItemParser() {
			// "config" is the root tag expected; a document with any other root yields no items,
			// as q shows below.
			super("config");
		}

		/**
		 * Called for each child element with the include's prefix, if any; children named other
		 * than item or expr are ignored here.
		 */
		protected void parseConfig(String prefix, String name, XMLCommonData config) {
			if (name.equals("item"))
				items.add(addPrefix(config.getAttribute("name", "id"), prefix) + "=" + getValue(config));
			else if (name.equals("expr"))
				items.add("expr=" + parseExpr(config));
		}

		void parse(String xml) {
			loadConfigFromString(xml);
		}
	}

	/** Children in document order; an include (GBK file) lands at its place under its prefix. */
	@Test
	public void parsesItemsIncludesAndImports() {
		ItemParser p = new ItemParser();
		p.parse("<?xml version=\"1.0\"?>\n<config>\n"
				+ "  <import packages=\"a.b.*,c.d.\"/>\n"
				+ "  <item name=\"sql\"><![CDATA[select * from t where a < 1]]></item>\n"
				+ "  <include resource=\"xmltest/inner.xml\" prefix=\"sub\"/>\n"
				+ "  <item id=\"v\" value=\"attr wins\">text</item>\n"
				+ "  <!-- comment --><item name=\"empty\"/>\n"
				+ "</config>");
		// The value attribute wins over element text, an element with neither gives null, the
		// included item appears as "sub/inner", and the XML comment adds nothing.
		assertEquals("[sql=select * from t where a < 1, sub/inner=内部, v=attr wins, empty=null]", p.items.toString());
		// imports is static, so it keeps its entries across parser instances; "a.b.*" and "c.d."
		// are both stored without the wildcard or trailing dot.
		assertTrue(BaseConfigParser.imports.contains("a.b"));
		assertTrue(BaseConfigParser.imports.contains("c.d"));

		// another root tag: nothing parsed
		ItemParser q = new ItemParser();
		q.parse("<other><item name=\"x\"/></other>");
		assertTrue(q.items.isEmpty());
	}

	/** An expression is evaluated whether given as value attribute or as element text. */
	@Test
	public void evaluatesExprFromAttributeOrText() {
		ItemParser p = new ItemParser();
		p.parse("<config><expr value=\"String.valueOf(1 + 2)\"/><expr>String.valueOf(3 * 4)</expr></config>");
		assertEquals("[expr=3, expr=12]", p.items.toString());
	}

	@Test
	public void malformedXmlFails() {
		try {
			new ItemParser().parse("<config><item name=\"x\"></config>");
			fail();
		}
		catch (SystemException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("SYS_LOAD_XML_ERROR"));
			// The cause's message names the unclosed element.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("\"item\""));
		}
	}
}
