/*
 * Fills in the gap reserved by FieldReserveLengthProcessMode after a field is packed. It reads the
 * gap's offset from the buffer's context data and computes how many bytes were written after the
 * gap. It writes that count into the gap and then appends one flag byte. Pack-before and both
 * unpack hooks do nothing.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;
import com.wk.util.NumberUtils;

/**
 * 设置域长度处理模式
 */
public class FieldSetLengthProcessMode implements FieldProcessMode {

    private Log log = LogFactory.getLog();

    /** 预留长度 */
    private int length = 8;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /** 设置最后输出长度以后的标识符 */
    private byte flag = '1';

    public void setFlag(String flag){
        // Keeps only the first character, narrowed to a byte. An empty string throws from charAt.
        this.flag = (byte)flag.charAt(0);
    }

    /** 模式名称 */
    private String name = "setLengthProcessMode";

    /**
     * @param name
     *            the name to set
     */
    public FieldSetLengthProcessMode(String name) {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.wk.conv.mode.FieldProcessMode#afterPackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
     */
    @Override
    public void afterPackField(PacketChannelBuffer buffer, FieldConfig fieldConfig, Field field,
            ServiceData root) {
        // Runs after the field is written, so the count includes that field's bytes.
        setLength(buffer, fieldConfig, root);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.wk.conv.mode.FieldProcessMode#afterUnpackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
     */
    @Override
    public void afterUnpackField(PacketChannelBuffer buffer, FieldConfig fieldConfig, Field field,
            ServiceData root) {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     *
     * @see com.wk.conv.mode.FieldProcessMode#beforPackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.Field, com.wk.sdo.ServiceData)
     */
    @Override
    public void beforPackField(PacketChannelBuffer buffer, FieldConfig fieldConfig, Field field,
            ServiceData root) {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.wk.conv.mode.FieldProcessMode#beforUnpackField(com.wk.conv.PacketChannelBuffer,
     * com.wk.conv.config.FieldConfig, com.wk.sdo.ServiceData)
     */
    @Override
    public void beforUnpackField(PacketChannelBuffer buffer, FieldConfig fieldConfig,
            ServiceData root) {
    }

    /**
     * Worked example: the reserve mode stored offset 10 with a length of 8. If the writer is now
     * at 50, realLength is 50 - 10 - 8 = 32. The 8-byte gap at 10 gets 32, and the flag byte is
     * appended at 50.
     */
    void setLength(PacketChannelBuffer buffer, FieldConfig fieldConfig, ServiceData root) {
        String reserveLengthOffset = buffer.getContextData().getString(
                "reserveLengthOffset");
        if (reserveLengthOffset != null) {
            int offset = Integer.parseInt(reserveLengthOffset);
            int curOffset = buffer.writerIndex();
            // 计算数据的长度, 需要剔除掉预留的长度
            int realLength = curOffset - offset - length;
            // A negative value means the writer is not past the gap, or the stored offset is bad.
            // Both are reported with the gap width and the computed value.
            if (offset < 0 || realLength < 0) {
                throw new SystemException("SYS_FIELD_SETLENGTH_PROCESS_MODE_RESERVELENGTH_LESS_THAN_LENGTH")
                        .addScene("ReserveLength", Integer.valueOf(length))
                        .addScene("realLength",
                                Integer.valueOf(realLength));
            }
            byte[] lenBuffer = new byte[length];

            log.info("process-mode set-length offset [{}], value [{}]", offset, realLength);
            // 计算数据的长度, 需要剔除掉预留的长度
            int bufferLength = (curOffset - offset - length);
            // Encodes the count over exactly length bytes, so it fits the reserved gap.
            NumberUtils.toBytes(lenBuffer, 0, bufferLength, length);
            // Writes at the stored offset, which is behind the writer. This overwrites the gap and
            // leaves the field data in place.
            buffer.putBytes(offset, lenBuffer);
            // Appended after the count is computed, so the flag byte is not counted.
            buffer.putByte(flag);
        } else {
            // When no gap was reserved on this buffer, the buffer is left unchanged and no flag is
            // written.
            log.info("Last offset of process-mode set-length for field[{}] not set!", fieldConfig
                    .getName());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.wk.conv.mode.FieldProcessMode#getName()
     */
    @Override
    public String getName() {
        return name;
    }

}
