package com.wk.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed XML document: tag name, attributes, text and child elements in document
 * order. A fresh instance (no name) serves as the root that XMLoader adds the document element to.
 */
public class XMLCommonData {

	private String name;

	private String value;

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	private final List<XMLCommonData> children = new ArrayList<XMLCommonData>();

	public XMLCommonData() {
	}

	public XMLCommonData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Text of the element, CDATA sections included, trimmed; null if the element holds no text.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the attribute value, or null if the element has no such attribute
	 */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * @return the value of the first of the two attributes present, or null
	 */
	public String getAttribute(String name, String altName) {
		String v = attributes.get(name);
		if (v == null)
			v = attributes.get(altName);
		return v;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public int childCount() {
		return children.size();
	}

	public XMLCommonData getChild(int index) {
		return children.get(index);
	}

	/**
	 * @return the first child element with that tag, or null
	 */
	public XMLCommonData getChild(String tag) {
		for (XMLCommonData child : children) {
			if (tag.equals(child.name))
				return child;
		}
		return null;
	}

	public void addChild(XMLCommonData child) {
		children.add(child);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(name);
		for (Map.Entry<String, String> e : attributes.entrySet())
			sb.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
		if (children.isEmpty() && value == null)
			return sb.append("/>").toString();
		sb.append('>');
		if (value != null)
			sb.append(value);
		for (XMLCommonData child : children)
			sb.append(child);
		return sb.append("</").append(name).append('>').toString();
	}
}
