/*
 * Package mode that treats the entire packet as one UTF-8 JSON document using the default key
 * case. It needs no struct config. Both directions log the raw bytes as hex and the ServiceData at
 * info level.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.StructConfig;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.sdo.ServiceData;
import com.wk.util.JSON;
import com.wk.util.JSONCaseType;
import com.wk.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class JSONPackageMode implements PackageMode{

	private final Log logger = LogFactory.getLog("mode.package.json");
	
	@Override
	public String getName() {
		return "json";
	}

	@Override
	public boolean isConfigRequired() {
		// Config is not needed because the JSON text carries its own structure.
		return false;
	}

	@Override
	public ServiceData unpack(PacketChannelBuffer buffer, StructConfig config,ServiceData data, int length) {
		// Reads everything still readable. The length argument and the passed-in data are not
		// used, and a new ServiceData is returned.
		byte[] bytes = new byte[buffer.readableBytes()];
		buffer.getBytes(bytes);
		logger.info("UNPACK - buffer = \n{}", StringUtil.bytesToHexString(bytes));
		ServiceData appdata =  JSON.toServiceDataByType(StringUtil.fromUTF8(bytes),JSONCaseType.DEFAULT);
		logger.info("UNPACK - data = \n{}", appdata);
        return appdata;
	}

	@Override
	public void pack(PacketChannelBuffer buffer, StructConfig config,ServiceData data) {
		logger.info("PACK - data = \n{}", data);
		String json_string = JSON.fromServiceData(data, JSONCaseType.DEFAULT);
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run.
			byte[] bytes = json_string.getBytes("UTF-8");
			logger.info("PACK - buffer = \n{}", StringUtil.bytesToHexString(bytes));
			// Appends at the current writer position, after anything already in the buffer.
			buffer.putBytes(bytes);
		} catch (UnsupportedEncodingException e) {
			throw new SystemException("SYS_JSON_CONV_CHARSET_UTF8_NOT_SUPPORTED");
		}
		
	}

}
