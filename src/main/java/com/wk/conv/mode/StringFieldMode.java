/*
 * Extends the binary mode so that numbers travel as text. Integer types are read and written as
 * string longs, and float and double as decimal strings with a scale. Other field types pass
 * through to StandardFieldMode. The flags with_digit, with_plus_sign and with_zero_scale_digit,
 * together with varlen from the parent, choose the text form the buffer reads or writes.
 */
package com.wk.conv.mode;

import java.math.BigDecimal;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.sdo.ByteField;
import com.wk.sdo.DoubleField;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;
import com.wk.sdo.FloatField;
import com.wk.sdo.IntField;
import com.wk.sdo.LongField;
import com.wk.sdo.ShortField;

public class StringFieldMode extends StandardFieldMode {
	
	protected boolean with_digit = true;
	protected boolean with_plus_sign = false;
	protected boolean with_zero_scale_digit = false;
	protected int radix = 10;

	public StringFieldMode(String name) {
		super(name);
	}
	
	
	public void setWithDigit(boolean with_digit) {
		this.with_digit = with_digit;
	}
	public void setWithPlusSign(boolean with_plus_sign) {
		this.with_plus_sign = with_plus_sign;
	}
	public void setRadix(int radix) {
		this.radix = radix;
	}

	
	@Override
	public Field unpackField(PacketChannelBuffer buffer, FieldConfig field_config, int len) {
		FieldType type = field_config.getType();
		if( type.isNumberType() ) {
			double dvalue;
			long lvalue;
			if( FieldType.decimalType(type) ) {
				// A non-negative len reads a decimal of exactly that many characters. Otherwise
				// the config's length and scale drive the parse, along with the digit flags.
				if( len >= 0 ) {
					dvalue = buffer.getDecimal(len);
					logger.debug("unpack, length=[{}], value=[{}]",
							len, dvalue);
				}
				else {
					int length = field_config.getLength();
					int scale = field_config.getScale();
					logger.debug("unpack, with_zero_scale_digit=[{}], with_digit=[{}]",
							with_zero_scale_digit, with_digit);
					dvalue = buffer.getDecimal(length, scale, with_digit, with_zero_scale_digit);
					logger.debug("unpack, length=[{}], scale=[{}], value=[{}]",
							length, scale, dvalue			);
				}
				// FIELD_FLOAT narrows the parsed double, and other decimal types keep it as a
				// DoubleField.
				if( type==FieldType.FIELD_FLOAT )
					return new FloatField(Double.valueOf(dvalue).floatValue());
				else
					return new DoubleField(dvalue);
			}
			else  {
				if( len >= 0 ) {
					lvalue = buffer.getStringLong(len);					
				}
				else {
					len = field_config.getLength();
					lvalue = buffer.getStringLong(len, false);
				}
				logger.debug("unpack, length=[{}], value=[{}]",
						len, lvalue);
				// The narrowing calls keep only the low bits. For example, 300 read as FIELD_BYTE
				// becomes 44.
				Long l_obj = lvalue;
				switch(type) {
					case FIELD_INT :
						return new IntField(l_obj.intValue());  
					case FIELD_BYTE: 
						return new ByteField(l_obj.byteValue());
					case FIELD_SHORT:
						return new ShortField(l_obj.shortValue());
					// Any other integer type, FIELD_LONG included, yields a LongField.
					default:
						return new LongField(l_obj);
				}
			}
		}
		else
			return super.unpackField(buffer, field_config, len);
	}
	
	
	@Override
	public void packField(PacketChannelBuffer buffer, FieldConfig field_config,
			Field field, int length) {
		int len = length;
		len = (len<0) ? field_config.getLength() : len;
		FieldType type = field.getType();
		if( type.isNumberType() ) {
			if( FieldType.decimalType(type) ) {
				double dvalue =  field.doubleValue();
				int scale = field_config.getScale();
				// With no configured scale, length and scale come from the value itself. 12.50
				// strips to 12.5, giving "12.5", so len=3 (digits without the point) and scale=1.
				// 7.0 strips to 7, is set back to scale 1, and gives "7.0", so len=2 and scale=1.
				if( scale <= 0 ) {
					BigDecimal bd = BigDecimal.valueOf(dvalue).stripTrailingZeros();
					if( bd.scale() < 1 )
						bd = bd.setScale(1);
					String str = bd.toPlainString();
					len = str.length()-1;
					scale = str.length() - str.lastIndexOf('.') - 1;
				}
				// In varlen mode only the scale is passed, with no width or formatting flags.
				// Fixed mode passes len and all three flags.
				if( varlen )
					buffer.putDecimal(dvalue, scale);
				else
					buffer.putDecimal(dvalue, len, scale, with_digit, with_plus_sign,
							with_zero_scale_digit);
			}
			else {
				long lvalue = field.getLong();
				// Integer types follow the same split: in varlen mode no width is passed, while
				// fixed mode pads to len with the optional plus sign.
				if( varlen )
					buffer.putStringLong(lvalue);
				else
					buffer.putStringLong(lvalue, len, with_plus_sign);
			}
		}
		else
			super.packField(buffer, field_config, field, len);
	}
	
	
}
