/*
 * Converts ServiceData to and from UTF-8 JSON text held in a buffer, using the default key case,
 * with no package mode or struct config involved.
 */
package com.wk.conv.converter;

import com.wk.conv.Converter;
import com.wk.conv.PacketChannelBuffer;
import com.wk.nio.ChannelBuffer;
import com.wk.sdo.ServiceData;
import com.wk.util.JSON;
import com.wk.util.JSONCaseType;
import com.wk.util.StringUtil;

public class JSONConverter implements Converter{

    public ChannelBuffer toChannelBuffer(ServiceData data) {
        return new PacketChannelBuffer(StringUtil.toUTF8(JSON.fromServiceData(data, JSONCaseType.DEFAULT)));
    }

    public ServiceData fromChannelBuffer(ChannelBuffer buffer) {
        // Sized to everything still readable, so the entire remaining buffer is parsed as one JSON
        // document.
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.getBytes(bytes);
        return JSON.toServiceDataByType(StringUtil.fromUTF8(bytes), JSONCaseType.DEFAULT);
    }
}
