/*
 * Wraps a string and converts it on request into numbers, booleans, SQL and Ja date/time types,
 * bytes or an enum value. Each successful conversion is cached in its own field. Each matching
 * checked flag is set before the first parse, so a failing string is parsed only once and later
 * requests go straight to the exception from unmatchRequestType. The numeric getters share
 * checkStrCompatibleToNumber, which fills intValue or dblValue, so an int request can be served
 * from a parsed double and the reverse.
 */
package com.wk.sdo;

import com.wk.db.DBException;
import com.wk.db.EnumValue;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class StringField extends Field
{
	private final String value;
	/**
	 * The number check fills only one of intValue and dblValue: intValue when the string has no
	 * dot, dblValue when it has one.
	 */
	private Integer intValue;
	private Double dblValue;
	
	private Boolean boolValue; /** 为true/y/t/0为真,false/n/f/1为假, 大小写不敏感 */ 
	private Date dateValue;
	private Time timeValue;
	private Timestamp timestampValue;
	private JaDateTime jadatetimeValue;
	private JaDate jadateValue;
	private JaTime jatimeValue;
	private EnumValue enumValue;
	
	/**
	 * Each flag is set before its parse is tried, so after a failure the getter throws at once
	 * without parsing again.
	 */
	private boolean compatible_to_num_checked = false;
	private boolean compatible_to_bool_checked = false;
	private boolean compatible_to_date_checked = false;
	private boolean compatible_to_time_checked = false;
	private boolean compatible_to_timestamp_checked = false;
	private boolean compatible_to_jadatetime_checked = false;
	private boolean compatible_to_jadate_checked = false;
	private boolean compatible_to_jatime_checked = false;
	private boolean compatible_to_enumvalue_checked = false;

	public StringField(String value)
	{
		super(FieldType.FIELD_STRING);
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public String getString()
	{
		return value;
	}

	public Date getDate()
	{
		if (dateValue != null)
			return dateValue;

		// Date.valueOf accepts only the yyyy-[m]m-[d]d form; its IllegalArgumentException is
		// swallowed so the mismatch exception is raised instead.
		if (!compatible_to_date_checked)
		{
			compatible_to_date_checked = true;
			try
			{
				dateValue = Date.valueOf(value);
				return dateValue;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		throw unmatchRequestType(FieldType.FIELD_DATE);
	}

	public Time getTime()
	{
		if (timeValue != null)
			return timeValue;

		if (!compatible_to_time_checked)
		{
			compatible_to_time_checked = true;
			try
			{
				timeValue = Time.valueOf(value);
				return timeValue;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		throw unmatchRequestType(FieldType.FIELD_TIME);
	}

	public Timestamp getTimestamp()
	{
		if (timestampValue != null)
			return timestampValue;

		if (!compatible_to_timestamp_checked)
		{
			compatible_to_timestamp_checked = true;
			try
			{
				timestampValue = Timestamp.valueOf(value);
				return timestampValue;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		throw unmatchRequestType(FieldType.FIELD_TIME_STAMP);
	}

	public JaDateTime getJaDateTime()
	{
		if (jadatetimeValue != null)
			return jadatetimeValue;

		if (!compatible_to_jadatetime_checked)
		{
			compatible_to_jadatetime_checked = true;
			try
			{
				jadatetimeValue = JaDateTime.valueOf(value);
				return jadatetimeValue;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		throw unmatchRequestType(FieldType.FIELD_JA_DATE_TIME);
	}

	public JaDate getJaDate()
	{
		if (jadateValue != null)
			return jadateValue;
		
		if (!compatible_to_jadate_checked)
		{
			compatible_to_jadate_checked = true;
			try
			{
				jadateValue = JaDate.valueOf(value);
				return jadateValue;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		throw unmatchRequestType(FieldType.FIELD_JA_DATE);
	}

	public JaTime getJaTime()
	{
		if (jatimeValue != null)
			return jatimeValue;

		if (!compatible_to_jatime_checked)
		{
			compatible_to_jatime_checked = true;
			try
			{
				jatimeValue = JaTime.valueOf(value);
				return jatimeValue;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		throw unmatchRequestType(FieldType.FIELD_JA_TIME);
	}

	public EnumValue getEnumValue()
	{
		// Without the enum class there is nothing to resolve the code against, so this overload
		// always throws.
		throw new DBException("SYS_DB_SERVICEDATA_STRING_TO_ENUMVALUE_MUST_IN_PARAM_ENUMTYPE");
	}

	public EnumValue getEnumValue(Class type)
	{
		if (enumValue != null)
			return enumValue;
		// A null or empty string maps to a null enum rather than an error.
		if (getString() == null || getString().equals(""))
			return null;
		
		if (!compatible_to_enumvalue_checked)
		{
			compatible_to_enumvalue_checked = true;
			try
			{
				if (getString() == null || getString().equals(""))
					return null;
				// The string is read as an integer code through getInt, so "3" gives code 3 and
				// "3.9" is truncated to 3.
				enumValue = EnumValue.valueOf(type, getInt());
				return enumValue;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		throw unmatchRequestType(FieldType.FIELD_ENUMVALUE);
	}

	public byte[] getImage()
	{
		// String.getBytes uses the platform default charset.
		if (value != null)
			return value.getBytes();
		else
			throw unmatchRequestType(FieldType.FIELD_IMAGE);
	}

	/**
	 * Tries the cached int, then a cached double truncated toward zero, then the one-time number
	 * check; "-7.9" yields -7 and "12a" throws.
	 */
	public int getInt()
	{
		if (intValue != null)
			return intValue.intValue();

		if (dblValue != null)
			return (int) dblValue.doubleValue();

		if (checkStrCompatibleToNumber(value))
			return (intValue != null) ? intValue.intValue() : (int) dblValue.doubleValue();

		throw unmatchRequestType(FieldType.FIELD_INT);
	}

	public Integer intValue()
	{
		if (intValue != null)
			return intValue;

		if (dblValue != null)
			return (int) dblValue.doubleValue();

		if (checkStrCompatibleToNumber(value))
			return (intValue != null) ? intValue.intValue() : (int) dblValue.doubleValue();

		throw unmatchRequestType(FieldType.FIELD_INT);
	}

	public long getLong()
	{
		// Long.parseLong is tried while nothing is cached, so "5000000000", too large for
		// Integer.valueOf, still converts; "3.5" fails here and falls back to getInt, giving 3.
		if (intValue == null && dblValue == null && value != null)
		{
			try
			{
				return Long.parseLong(value);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return getInt();
	}

	public Long longValue()
	{
		return getLong();
	}

	/**
	 * Prefers the cached double, then widens a cached int; "42" is stored as intValue and returned
	 * as 42.0.
	 */
	public double getDouble()
	{
		if (dblValue != null)
			return dblValue.doubleValue();

		if (intValue != null)
			return intValue.doubleValue();

		if (checkStrCompatibleToNumber(value))
			return (dblValue != null) ? dblValue.doubleValue() : intValue.doubleValue();

		throw unmatchRequestType(FieldType.FIELD_DOUBLE);
	}

	public Double doubleValue()
	{
		if (dblValue != null)
			return dblValue.doubleValue();

		if (intValue != null)
			return intValue.doubleValue();

		if (checkStrCompatibleToNumber(value))
			return (dblValue != null) ? dblValue.doubleValue() : intValue.doubleValue();

		throw unmatchRequestType(FieldType.FIELD_DOUBLE);
	}

	public BigDecimal getBigDecimal()
	{
		// Once a double is cached the result is built from it; otherwise the string goes to the
		// BigDecimal constructor, which keeps every digit and throws NumberFormatException on text
		// like "abc".
		if (dblValue != null)
			return BigDecimal.valueOf(dblValue.doubleValue());

		if (intValue != null)
			return BigDecimal.valueOf(intValue.intValue(), 0);

		if ((value != null) && (!value.equals("")))
			return new BigDecimal(value);

		throw unmatchRequestType(FieldType.FIELD_DOUBLE);
	}

	public boolean getBoolean()
	{
		if (boolValue != null)
			return boolValue.booleanValue();

		if (checkStrCompatibleToBool(value))
			return boolValue.booleanValue();

		throw unmatchRequestType(FieldType.FIELD_BOOL);
	}

	public Boolean boolValue()
	{
		if (boolValue != null)
			return boolValue;

		if (checkStrCompatibleToBool(value))
			return boolValue;

		throw unmatchRequestType(FieldType.FIELD_BOOL);
	}
	
	// 字符串是否可以自动转换为数值类型
	private boolean checkStrCompatibleToNumber(String value)
	{
		// A repeat call only reports whether the first call stored a number.
		if (compatible_to_num_checked)
			return (intValue != null || dblValue != null);

		compatible_to_num_checked = true;

		char ch;
		boolean hasDot = false;
		
		int length = value.length();
		// The scan accepts digits, one leading sign and at most one dot: "+1.5" and ".5" pass,
		// while "1-2", "1.2.3" and "1e3" fail.
		for (int i = 0; i < length; i++)
		{
			ch = value.charAt(i);
			if (ch < '0' || ch > '9')
			{
				if (ch == '-' || ch == '+')
				{
					if (i != 0) // 非首字符
						return false;
				}
				else if (ch == '.')
				{
					if (hasDot)
						return false;
					hasDot = true;
				}
				else
					return false;
			}
		}

		if (hasDot)
		{ // Double
			try
			{
				this.dblValue = Double.valueOf(value);
			}
			catch (NumberFormatException nfe)
			{
				return false;
			}
		}
		else
		{ // Integer
			try
			{
				// A string that passes the scan can still fail here, such as "-", "" or
				// "3000000000"; nothing is then cached and false is returned.
				this.intValue = Integer.valueOf(value);
			}
			catch (NumberFormatException nfe)
			{
				return false;
			}
		}
		return true;
	}

	private boolean checkStrCompatibleToBool(String value)
	{
		if (compatible_to_bool_checked)
			return (boolValue != null);

		// The match is case-insensitive, and only the listed words and letters count, so "yes" is
		// rejected.
		String str = value.toUpperCase();
		if (str.equals("TRUE") || str.equals("Y") || str.equals("T") || str.equals("0"))
		{
			boolValue = Boolean.TRUE;
			return true;
		}

		if (str.equals("FALSE") || str.equals("N") || str.equals("F") || str.equals("1"))
		{
			boolValue = Boolean.FALSE;
			return true;
		}

		return false;
	}
}
