/*
 * Before a field is packed, reads a file named by the field's value from under the base path. It
 * puts the bytes into the data under the file-content field, so a later field can carry the file's
 * content. The unpack hooks do nothing.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

public class FileLoadProcessMode extends FileProcessModeBase implements FieldProcessMode {

    public FileLoadProcessMode(String name) {
        super(name);
    }

    @Override
    public void beforUnpackField(PacketChannelBuffer buffer, FieldConfig field_config, ServiceData data) {
        // nothing to do
    }

    @Override
    public void afterUnpackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data) {
        // nothing to do
    }

    @Override
    public void beforPackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data) {
        String field_name = field_config.getName();
        // Resolves the field value to a full path under the base directory. It rejects names that
        // lead outside it, and it creates the directory if it is missing.
        String file_name = getFieldName(field_name, field);
        if (logger.isDebugEnabled()) {
            logger.debug("load file [{}] to field[{}]", file_name, file_content_field);
        }
        byte[] buff = loadFile(file_name);
        // Overwrites any existing value under that key in the request data.
        data.putImage(file_content_field, buff);
    }

    @Override
    public void afterPackField(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data) {
        // nothing to do
    }
}
