/*
 * Holds a fixed java.sql.Time; getValue and getTime return it, and getString gives its hh:mm:ss
 * text.
 */
package com.wk.sdo;

import java.sql.Time;

public class TimeField extends Field
{
	private final Time value;

	public TimeField(Time value)
	{
		super(FieldType.FIELD_TIME);
		this.value = value;
	}

	public Object getValue()
	{
		return this.value;
	}

	public Time getTime()
	{
		return this.value;
	}

	public String getString()
	{
		return this.value.toString();
	}
}
