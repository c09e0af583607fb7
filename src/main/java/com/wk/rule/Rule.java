package com.wk.rule;

import java.util.Objects;

public class Rule {

	final private String name;
	final private String script;
	final private RuleReturnType type;
	
	/**
	 * Set after construction; FileRuleFactory.get sets it on a Rule of its own, never on the
	 * cached file Rule.
	 */
	private IRuleConvertor convertor;
	
	public Rule(String name, RuleReturnType type, String script){
		super();
		this.name = name;
		this.type = type;
		this.script = script;
	}

	/**
	 * Identity is the name and the convertor. Rules that differ only in script or type are equal.
	 */
	@Override
	public int hashCode() {
		return name.hashCode() * 31 + Objects.hashCode(convertor);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Rule)) return false;
		Rule key = (Rule) obj;
		return (name.equals(key.name) && Objects.equals(convertor, key.convertor));
	}

	public String getName() {
		return name;
	}

	public String getScript() {
		return script;
	}

	public RuleReturnType getType() {
		return type;
	}

	public IRuleConvertor getConvertor() {
		return convertor;
	}

	public void setConvertor(IRuleConvertor convertor) {
		this.convertor = convertor;
	}
	
}
