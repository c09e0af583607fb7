/*
 * Turns a ChannelBuffer into ServiceData and back by handing the work to a PackageMode together
 * with a StructConfig. Each public constructor goes through the private one. It rejects a null
 * mode and replaces a null config with an empty StructConfig, so both fields are non-null once
 * construction succeeds.
 */
package com.wk.conv.converter;

import com.wk.conv.Converter;
import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.StructConfig;
import com.wk.conv.mode.DefaultPackageMode;
import com.wk.conv.mode.PackageMode;
import com.wk.lang.SystemException;
import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;

public class DefaultConverter implements Converter {
    /**
     * One instance, shared by every converter built with the no-argument constructor.
     */
    private static final PackageMode DEFAULT_MODE = new DefaultPackageMode("default");
    protected final StructConfig config;
    protected final PackageMode mode;

    public DefaultConverter() {
        this(null, DEFAULT_MODE);
    }
    public DefaultConverter(PackageMode mode) {
        this(null, mode);
    }
    public DefaultConverter(StructConfig config) {
        // The mode is taken from the config. A null config, or a config that returns no mode, ends
        // in the null-mode exception below.
        this(config, config == null ? null : config.getPackageMode());
    }
    private DefaultConverter(StructConfig config, PackageMode mode) {
        if (mode == null) {
            throw new SystemException("SYS_CONV_CONVERTER_MODE_MUST_NOT_NULL");
        }
        this.config = config == null ? new StructConfig() : config;
        this.mode = mode;
    }

    public ServiceData fromChannelBuffer(ChannelBuffer buffer) {
        PacketChannelBuffer packet_buffer = new PacketChannelBuffer(buffer);
        ServiceData data = new ServiceData();
        // Passes the whole readable size as the length. The result is whatever unpack returns,
        // which need not be the fresh object created above.
        data = mode.unpack(packet_buffer, config, data, packet_buffer.readableBytes());
        return data;
    }

    public PacketChannelBuffer toChannelBuffer(ServiceData service_data) {
        PacketChannelBuffer buffer = new PacketChannelBuffer();
        mode.pack(buffer, config, service_data);
        return buffer;
    }
}
