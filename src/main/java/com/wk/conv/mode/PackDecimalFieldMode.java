/*
 * Packs and unpacks numeric fields as packed decimal with the configured scale, and hands every
 * non-numeric field to the StandardFieldMode logic with the resolved length.
 */
package com.wk.conv.mode;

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

/**
 * 数字字段以压缩(packed decimal)格式打包/解包，非数字字段按标准方式处理。
 */
public class PackDecimalFieldMode extends StandardFieldMode {

	public PackDecimalFieldMode(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.StandardFieldMode#packField(com.wk.conv.PacketChannelBuffer, com.wk.conv.config.FieldConfig, com.wk.sdo.Field, int)
	 */
	@Override
	public void packField(
			PacketChannelBuffer buffer, 
			FieldConfig field_config,
			Field field, int length) {
		// A negative length means no override, so the FieldConfig length is used; unpackField
		// applies the same rule.
		final int len = (length < 0 ? field_config.getLength() : length);
		final FieldType type = field.getType();
		if(type.isNumberType()){
			// The value goes through doubleValue() whatever the field's integer type.
			buffer.putPackDecimal(field.doubleValue(), len, field_config.getScale());
		}else super.packField(buffer, field_config, field, len);
	}

	/* (non-Javadoc)
	 * @see com.wk.conv.mode.StandardFieldMode#unpackField(com.wk.conv.PacketChannelBuffer, com.wk.conv.config.FieldConfig, int)
	 */
	@Override
	public Field unpackField(
			PacketChannelBuffer buffer, 
			FieldConfig field_config,
			int length) {
		final int len = (length < 0 ? field_config.getLength() : length);
		final FieldType type = field_config.getType();
		if(type.isNumberType()){
			double val = buffer.getPackDecimal(len, field_config.getScale());
			logger.debug("unpack, length=[{}], value=[{}]", Integer.valueOf(len), Double.valueOf(val));
			Double dval = val;
			// The decoded double is narrowed with Double's xxxValue methods, which drop the
			// fraction and wrap out-of-range values: 12.7 as FIELD_INT gives 12, and 300.0 as
			// FIELD_BYTE gives 44.
			switch(type){
			case FIELD_BYTE:
				return new ByteField(dval.byteValue());
			case FIELD_SHORT:
				return new ShortField(dval.shortValue());
			case FIELD_INT:
				return new IntField(dval.intValue());
			case FIELD_LONG:
				return new LongField(dval.longValue());
			case FIELD_FLOAT:
				return new FloatField(dval.floatValue());
			// Doubles and any other number type end up as a DoubleField.
			default:
				return new DoubleField(dval);
			}
		}else {
			return super.unpackField(buffer, field_config, len);
		}
	}	
}
