package com.wk.util.xml.store;

import com.wk.lang.SystemException;
import com.wk.util.xml.XMLCommonData;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document into XMLCommonData nodes with the JDK's SAX parser. The document element
 * becomes a child of the given root. The encoding of a stream comes from its XML declaration.
 * Errors come as SystemException.
 */
public final class XMLoader {

	private XMLoader() {
	}

	public static void load(XMLCommonData root, String xml) {
		load(root, new InputSource(new StringReader(xml)));
	}

	public static void load(XMLCommonData root, InputStream in) {
		load(root, new InputSource(in));
	}

	private static void load(XMLCommonData root, InputSource source) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// a DOCTYPE names a DTD that is not read: configs are parsed without it
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(source, new Builder(root));
		}
		catch (Exception e) {
			// unreadable input, a document that is not well-formed, or a parser that cannot be set up
			throw new SystemException("SYS_LOAD_XML_ERROR", e);
		}
	}

	private static final class Builder extends DefaultHandler {

		private final List<XMLCommonData> nodes = new ArrayList<XMLCommonData>();

		private final List<StringBuilder> texts = new ArrayList<StringBuilder>();

		Builder(XMLCommonData root) {
			nodes.add(root);
			texts.add(null);
		}

		public void startElement(String uri, String localName, String qName, Attributes attrs) {
			XMLCommonData node = new XMLCommonData(qName);
			for (int i = 0; i < attrs.getLength(); i++)
				node.setAttribute(attrs.getQName(i), attrs.getValue(i));
			nodes.get(nodes.size() - 1).addChild(node);
			nodes.add(node);
			texts.add(null);
		}

		public void characters(char[] ch, int start, int length) {
			int top = texts.size() - 1;
			StringBuilder sb = texts.get(top);
			if (sb == null)
				texts.set(top, sb = new StringBuilder());
			sb.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) {
			int top = nodes.size() - 1;
			StringBuilder sb = texts.remove(top);
			if (sb != null)
				nodes.get(top).setValue(sb.toString().trim());
			nodes.remove(top);
		}
	}
}
