package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

/**
 * Hooks called around each field. Implementations may move the buffer's read or write index, so
 * they change where the field itself is read or written.
 */
public interface FieldProcessMode {

    /**
     * 模式名称
     * @return 模式名称
     */
    public String getName();

    /**
     * 在解包以前调用
     * @param buffer 包缓存
     * @param field_config 域设置
     * @param data service data
     */
    public void beforUnpackField(PacketChannelBuffer buffer, FieldConfig field_config, ServiceData data);

    /**
     * 在解包以后调用
     * @param buffer 包缓存
     * @param field_config 域设置
     * @param field 域
     * @param data service data
     */
    public void afterUnpackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data);

    /**
     * 在打包以前调用
     * @param buffer 包缓存
     * @param field_config 域设置
     * @param field 域
     * @param data service data
     */
    public void beforPackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data);

    /**
     * 在打包以后调用
     * @param buffer 包缓存
     * @param field_config 域设置
     * @param field 域
     * @param data service data
     */
    public void afterPackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data);
}
