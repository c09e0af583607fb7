package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

/**
 * Hooks for a field that run once its unpack or pack has finished. Unlike FieldProcessMode, there
 * are no before-hooks.
 */
public interface FieldEndProcessMode {

    /**
     * 模式名称
     * @return 模式名称
     */
    public String getName();

    /**
     * 在解包以后调用
     * @param buffer 包缓存
     * @param field_config 域设置
     * @param field 域
     * @param data service data
     */
    public void afterUnpack(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data);

    /**
     * 在打包以后调用
     * @param buffer 包缓存
     * @param field_config 域设置
     * @param field 域
     * @param data service data
     */
    public void afterPack(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data);
}
