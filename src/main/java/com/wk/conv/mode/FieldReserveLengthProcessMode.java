/*
 * Reserves a fixed-width gap before a field is packed and skips the same gap before it is
 * unpacked. When packing, it records where the gap starts in the buffer's context data under
 * "reserveLengthOffset". FieldSetLengthProcessMode reads that key after a later field is packed
 * and fills the gap. The key lives on the buffer, so each buffer carries its own offset.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

/**
 * 预留域长度处理模式
 */
public class FieldReserveLengthProcessMode implements FieldProcessMode {

    /**
     * Obtained once per instance when the object is created.
     */
    private Log log = LogFactory.getLog();

    /** 预留长度 */
    private int length = 8;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /** 模式名称 */
    private String name = "reserveLengthProcessMode";

    /**
     * @param name
     *            the name to set
     */
    public FieldReserveLengthProcessMode(String name) {
        // Replaces the default name.
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.wk.conv.mode.FieldProcessMode#afterPackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
     */
    @Override
    public void afterPackField(PacketChannelBuffer buffer, FieldConfig fieldConfig,
            Field field, ServiceData root) {
        // nothing to do
    }

    /* (non-Javadoc)
     * @see com.wk.conv.mode.FieldProcessMode#afterUnpackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
     */
    @Override
    public void afterUnpackField(PacketChannelBuffer buffer, FieldConfig fieldConfig,
            Field field, ServiceData root) {
        // nothing to do
    }

    /* (non-Javadoc)
     * @see com.wk.conv.mode.FieldProcessMode#beforPackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
     */
    @Override
    public void beforPackField(PacketChannelBuffer buffer, FieldConfig fieldConfig, Field field,
            ServiceData root) {
        // Runs before the field is written, so the gap comes before the field's bytes.
        reserveLength(buffer, root);
    }

    /* (non-Javadoc)
     * @see com.wk.conv.mode.FieldProcessMode#beforUnpackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.ServiceData)
     */
    @Override
    public void beforUnpackField(PacketChannelBuffer buffer, FieldConfig fieldConfig,
            ServiceData root) {
        // Mirrors the packing side so that reading lines up with the field after the reserved
        // bytes.
        skipLength(buffer, root);
    }

    /**
     * Example: with the writer at 10 and length 8, it stores "10" and moves the writer to 18. The
     * bytes 10 to 17 are left for the set-length mode to fill in later.
     */
    void reserveLength(PacketChannelBuffer buffer, ServiceData root) {
        int offset = buffer.writerIndex();
        log.info("process-mode reserve-length offset [{}] length [{}]", offset, length);
        // Stored as a string because the context data is a ServiceData, and a second reserve on
        // the same buffer overwrites the earlier offset.
        buffer.getContextData().putString(
                "reserveLengthOffset", String.valueOf(offset));
        buffer.skipWriteBytes(length);
    }

    void skipLength(PacketChannelBuffer buffer, ServiceData root) {
        // Moves past the gap without reading its bytes, so the stored value is never checked on
        // unpack.
        buffer.skipReadBytes(length);
    }

    /* (non-Javadoc)
     * @see com.wk.conv.mode.FieldProcessMode#getName()
     */
    @Override
    public String getName() {
        return name;
    }

}
