/*
 * After a field is unpacked, writes the bytes held under the file-content field to a file named by
 * that field's value, inside the base directory. Packing does nothing.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.FieldConfig;
import com.wk.lang.SystemException;
import com.wk.sdo.Field;
import com.wk.sdo.ServiceData;

public class FileStoreEndProcessMode extends FileProcessModeBase implements FieldEndProcessMode {

    public FileStoreEndProcessMode(String name) {
        super(name);
    }

    @Override
    public void afterUnpack(PacketChannelBuffer buffer, FieldConfig field_config, Field field, ServiceData data) {
        String field_name = field_config.getName();
        // Resolved first, so a bad or escaping name fails before the data is examined.
        String file_name = getFieldName(field_name, field);
        byte[] buff = null;
        Field fld = data.getField(file_content_field);
        buff = fld.getImage();
        // Null and zero-length content are both rejected, so no empty file is ever created.
        if (buff == null || buff.length == 0) {
            throw new SystemException("SYS_FILE_FIELD_PROCESS_WRITE_BUFFER_IS_EMPTY").addScene("FileName", file_name).addScene("FieldName", field_name);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("store [{}] value to [{}}", file_content_field, file_name);
        }
        storeFile(file_name, buff);
    }

    @Override
    public void afterPack(PacketChannelBuffer buffer,  FieldConfig field_config, Field field, ServiceData data) {
        // nothing to do
    }
}
