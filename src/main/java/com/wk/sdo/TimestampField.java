/*
 * Holds a fixed java.sql.Timestamp and returns it as is, or through toString as yyyy-mm-dd
 * hh:mm:ss with fractional seconds.
 */
package com.wk.sdo;

import java.sql.Timestamp;

public class TimestampField extends Field
{
	private final Timestamp value;
	
	public TimestampField(Timestamp value)
	{
		super(FieldType.FIELD_TIME_STAMP);
		this.value = value;
	}
	
	public Object getValue()
	{
		return this.value;
	}
	public Timestamp getTimestamp()
	{
		return this.value;
	}
	public String getString()
	{
		return this.value.toString();
	}
}
