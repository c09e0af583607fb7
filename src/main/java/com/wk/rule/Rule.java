package com.wk.rule;

public class Rule {

	final private String name;
	final private String script;
	final private RuleReturnType type;
	
	/**
	 * Mutable, and set after construction by FileRuleFactory.get.
	 */
	private IRuleConvertor convertor;
	
	public Rule(String name, RuleReturnType type, String script){
		super();
		this.name = name;
		this.type = type;
		this.script = script;
	}

	/**
	 * Identity is the name only. Rules that differ only in script, type or convertor are equal.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Rule)) return false;
		Rule key = (Rule) obj;
		return (name.equals(key.name));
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
