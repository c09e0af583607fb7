/*
 * Holds a float array as a FIELD_FLOAT_ARRAY field, returns it unchanged from getValue and
 * getFloatArray, and converts it to BigDecimal elements on request.
 */
package com.wk.sdo;

import java.math.BigDecimal;

/**
 * 浮点型数组
 */
public class FloatArrayField extends Field {

    private final float[] value;

    public FloatArrayField(float[] value) {
        super(FieldType.FIELD_FLOAT_ARRAY);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public float[] getFloatArray() {
        return value;
    }

    @Override
    public BigDecimal[] getBigDecimalArray() {
        // A null or empty array yields null rather than an empty BigDecimal array.
        if (value != null && value.length > 0) {
            BigDecimal[] bds = new BigDecimal[value.length];
            for (int i = 0; i < value.length; i++) {
                // Each float is widened to double and converted through its decimal string, so
                // 0.5f becomes 0.5 but 0.1f becomes 0.10000000149011612.
                bds[i] = BigDecimal.valueOf(value[i]);
            }
            return bds;
        }
        return null;
    }

}
