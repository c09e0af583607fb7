/*
 * Field process mode that starts an FTP transfer before a field is packed. The transfer names the
 * file taken from the field value and uses the channel, server and sync flag read from the request
 * data. Only synchronous requests block until the transfer finishes. The unpack hooks are empty.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.ftp.FTPConfig;
import com.wk.ftp.FTPService;
import com.wk.lang.Future;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

public class FTPUploadProcessMode implements FieldProcessMode {
    private final String name;
    public FTPUploadProcessMode(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void beforUnpackField(PacketChannelBuffer buffer, FieldConfig field_config, ServiceData data) {
        // nothing to do
    }
    public void afterUnpackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data) {
        // nothing to do
    }
    public void beforPackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data) {
        // The field's string content is used as the file name.
        String file_name = field.getString();
        String channel = FTPConfig.getTransferChannel(data);
        String server = FTPConfig.getTransferServer(data);
        boolean is_sync = FTPConfig.isSync(data);
        Future<Boolean> future = FTPService.transfer(is_sync, channel, server, file_name, data);
        if (is_sync) {
            // Blocks for up to the timeout configured for this server, and the result value is not
            // checked. An asynchronous request returns at once after starting the transfer.
            future.get(FTPConfig.getConfig(server).getTransferTimeout());
        }
    }
    public void afterPackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data) {
        // nothing to do
    }
}
