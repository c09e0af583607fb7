/*
 * Packs and unpacks numeric fields as zoned decimal bytes. Byte fields and non-numeric types go
 * through the inherited StandardFieldMode handling. When packing, the buffer writes the field's
 * double value using the configured length and scale. When unpacking, zone2double reads the bytes
 * and takes the sign from the last byte's high nibble, then the double is narrowed to the
 * configured numeric type. A negative length means the configured field length is used.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.util.PackUtils;
import com.wk.sdo.DoubleField;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;
import com.wk.sdo.FloatField;
import com.wk.sdo.IntField;
import com.wk.sdo.LongField;
import com.wk.sdo.ShortField;
import com.wk.util.Encoding;

/**
 * 区位十进制格式类型处理器。
 */
public class ZoneDecimalFieldMode extends StandardFieldMode {

    public ZoneDecimalFieldMode(String name) {
        super(name);

        // Stores EBCDIC_GBK as this mode's encoding; zone2double decodes with the same encoding
        // directly.
        super.setEncoding(Encoding.EBCDIC_GBK);
    }

    @Override
    public void packField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, int length) {
        if (length < 0) length = field_config.getLength();

        FieldType type = field_config.getType();
        if (type == FieldType.FIELD_BYTE) {
            super.packField(buffer, field_config, field, length);
        } else {
            if (type.isNumberType()) {
                int scale = field_config.getScale();
                buffer.putZoneDecimal(field.doubleValue(), length, scale);
            } else {
                super.packField(buffer, field_config, field, length);
            }
        }
    }

    @Override
    public Field unpackField(PacketChannelBuffer buffer, FieldConfig field_config, int length) {
        int len = length;
        if (len < 0) len = field_config.getLength();

        FieldType type = field_config.getType();
        if (type == FieldType.FIELD_BYTE) {
            return super.unpackField(buffer, field_config, len);
        } else {
            if (type.isNumberType()) {

                int scale = field_config.getScale();
                // 获取区位十进制数据并转换为double类型
                double val = zone2double(buffer, len, scale);
                logger.debug("unpack, length=[{}], value=[{}]", len, val);

                Double dval = val;
                // Narrowing truncates toward zero, so 12.7 becomes 12 for FIELD_INT; any other
                // numeric type gets a DoubleField.
                switch (type) {
                    case FIELD_SHORT:
                        return new ShortField(dval.shortValue());

                    case FIELD_INT:
                        return new IntField(dval.intValue());

                    case FIELD_LONG:
                        return new LongField(dval.longValue());

                    case FIELD_FLOAT:
                        return new FloatField(dval.floatValue());

                    default:
                        return new DoubleField(dval);
                }
            } else {
                return super.unpackField(buffer, field_config, len);
            }
        }
    }

    /**
     * Consumes exactly length bytes from the buffer; length must be at least 1 and scale between 0
     * and length, or indexing or substring throws.
     */
    private static double zone2double(PacketChannelBuffer buffer, int length, int scale) {
        byte[] bytes = new byte[length];
        buffer.getBytes(bytes);

        byte last_byte = bytes[length - 1];
        // Only a 0xD high nibble marks a negative value; any other zone, such as 0xC or 0xF, reads
        // as positive.
        int check_byte = (last_byte & 0xF0);

        boolean negative = false;
        if (check_byte == 0xD0) {
            negative = true;
        }
        // Forcing the zone to 0xF makes the last byte a plain EBCDIC digit so the text decodes as
        // digits only.
        bytes[length - 1] = (byte) (last_byte | 0xF0);

        String str = PackUtils.get_string(bytes, 0, bytes.length, Encoding.EBCDIC_GBK, (char) 0x20, true);

        // Places scale digits after the point, so "12345" with scale 2 gives "123.45", or -123.45
        // with a 0xD zone.
        int index = length - scale;
        str = (negative ? "-" : "") + str.substring(0, index).concat(".").concat(str.substring(index));

        // Throws NumberFormatException if the decoded text is not numeric.
        return Double.valueOf(str);
    }

}
