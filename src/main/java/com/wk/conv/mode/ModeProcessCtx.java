/*
 * Immutable holder that pairs a FieldEndProcessMode with the field config, field, data and offset
 * its hooks work on. Values are set once in the constructor and only read back through getters.
 */
package com.wk.conv.mode;

import com.wk.conv.config.FieldConfig;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

public class ModeProcessCtx {
    private final FieldEndProcessMode mode;
    private final FieldConfig field_config;
    private final Field field;
    private final ServiceData data;
    /**
     * A plain int stored alongside the other values. This class does not interpret it.
     */
    private final int offset;
    public ModeProcessCtx(FieldEndProcessMode mode, FieldConfig field_config, Field field, ServiceData data, int offset) {
        this.mode = mode;
        this.field_config = field_config;
        this.field = field;
        this.data = data;
        this.offset = offset;
    }
    public FieldEndProcessMode getProcessMode() {
        return mode;
    }
    public FieldConfig getFieldConfig() {
        return field_config;
    }
    public Field getField() {
        return field;
    }
    public ServiceData getData() {
        return data;
    }
    public int getOffset() {
        return offset;
    }
}
