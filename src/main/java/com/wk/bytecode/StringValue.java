/*
 * A string constant whose type is always the string type; loading it pushes the text onto the
 * stack.
 */
package com.wk.bytecode;

public class StringValue extends ConstValue {
	private final String value;
	private final IClass type;

	public StringValue(String value) {
		this.value = value;
		type = RClass.STRING_TYPE;
	}
	
	public void load(Code bc) {
		bc.push(value);

	}

	public IClass getType() {
		return type;
	}
}
