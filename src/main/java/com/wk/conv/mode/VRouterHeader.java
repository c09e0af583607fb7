/*
 * Constants for a request and response header: version bytes, packet type codes, default
 * application type, node id, error code and option bitmap, plus the sys_ names of each header
 * item.
 */
package com.wk.conv.mode;

public class VRouterHeader {
	
	public static final byte []  VERSION_BYTES = {1, 0};
	public static final byte 	 PACKET_TYPE_REQUEST = 0x00;
	public static final byte	 PACKET_TYPE_RESPONSE = 0x02;
	public static final byte	 PACKET_TYPE_SYS_ERROR_RESPONSE = 0x03;
	public static final byte	 PACKET_TYPE_APP_ERROR_RESPONSE = 0x04;
	public static final String	 DEFAULT_APP_TYPE = "01";
	public static final String 	 DEFAULT_NODE_ID = "0001";
	/**
	 * Ten spaces, a blank error code.
	 */
	public static final String   DEFAULT_ERROR_CODE = "          ";
	public static final byte []  DEFAULT_OPT_FIELD_MAP = new byte[4];
	
	/**
	 * Names of the header items, one per constant group above.
	 */
	public static final String VERSION = "sys_version";
	public static final String PACKET_TYPE = "sys_packet_type";
	public static final String NODE_ID = "sys_node_id";
	public static final String SERVICE_NAME = "sys_service_name";
	public static final String ERROR_CODE = "sys_error_code";
	public static final String APP_TYPE = "sys_app_type";
	public static final String OPT_BITMAP = "sys_opt_bitmap";
}
