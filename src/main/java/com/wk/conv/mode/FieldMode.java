package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.sdo.Field;

/**
 * Reads or writes the bytes of a single field. field_offset gives the field's position, so
 * implementations do not rely only on the buffer's current index.
 */
public interface FieldMode {

    /**
     * 从数据缓存中解出一个域
     * @param buffer 数据缓存
     * @param field_config 域设置
     * @param field_offset 域偏移量
     * @return 返回解包后的域
     */
    public Field unpackField(PacketChannelBuffer buffer, FieldConfig field_config, int field_offset);

    /**
     * 将一个域打包到数据缓存中
     * @param buffer 数据缓存
     * @param field_config 域设置
     * @param field 域
     * @param field_offset 域偏移量
     */
    public void packField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, int field_offset);

    /**
     * 模式名称
     * @return 模式名称
     */
    public String getName();
}
