/*
 * Converts between ServiceData and ISO 8583 style messages: a bitmap followed by field values,
 * laid out by a built-in table of 192 field positions rather than an external config. Packing
 * writes the body into a separate buffer while a pack iterator walks the table, picks fields that
 * have a non-empty value and sets their bits. It then writes a bitmap of 8, 16 or 24 bytes ahead
 * of the body. Unpacking reads the primary bitmap, follows bit 1 and bit 65 to read a second and
 * third bitmap, and gives the parent an iterator that yields only table entries whose bit is set.
 * Both iterators count table positions from 1, so a field's bit number is its place in the table,
 * and entries of length 0 are never yielded.
 */
package com.wk.conv.mode;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.ConvConfig;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.config.StructConfig;
import com.wk.sdo.Field;
import com.wk.sdo.FieldType;
import com.wk.sdo.ServiceData;
import com.wk.util.BitSet;
import com.wk.util.StringUtil;

import java.util.Iterator;

/**
 * 本模式用于解析ISO8583格式报文
 */
public class ISO8583PackageMode extends DefaultPackageMode {
	
	/**
	 * Filled once by the static block and afterwards only iterated; the position of each child,
	 * counting from 1, is its bit number, so inserting or removing an entry moves every later
	 * field onto another bit.
	 */
	private final static StructConfig ISO8583_CONFIG = new StructConfig();
	/**
	 * Bytes per bitmap: 8 bytes give 64 bits, so one, two or three bitmaps cover bits 1-64, 65-128
	 * and 129-192.
	 */
	private final static int BITMAP_LEN = 8;
	
	static {
		// Must stay after the ISO8583_CONFIG declaration, since static initializers run in textual
		// order.
		buildConfig(ISO8583_CONFIG);
	}
	
	public ISO8583PackageMode() {
		super("iso8583");
	}
	
	/**
	 * No external struct config is needed because both iterators walk ISO8583_CONFIG and ignore
	 * the config argument they are given.
	 */
	@Override
	public boolean isConfigRequired() {
		return false;
	}
	
	/**
	 * 先按最大24字节准备位图，正文打包时设置位图，最后按实际长度写出位图和正文
	 */
	@Override
	public void packStruct(PacketChannelBuffer packet, StructConfig config, ServiceData data) {
		// Sized for all three bitmaps (3 x 8 bytes = 192 bits) because which fields are present is
		// not known until the body has been packed; it is stored in data under bit_map, where
		// ISO8583PackIterator looks it up.
		byte[] bit_map = new byte[24];
		data.putImage("bit_map", bit_map);
		// The body goes into its own buffer first because the bitmap, which comes before it in the
		// packet, is only complete after every field has been visited; bitmap and body are then
		// appended to packet in that order.
		PacketChannelBuffer body = new PacketChannelBuffer();
		super.packStruct(body, config, data);
		packet.putBytes(getBitBytes(bit_map));
		packet.putBytes(body);
	}

	/**
	 * 遍历有值的ISO8583域，遍历时在位图中设置对应位
	 */
	@Override
	protected Iterator<ConvConfig> packConfigIterator(PacketChannelBuffer packet, StructConfig config, ServiceData data) {
		// Ignores config and returns a fresh iterator over the built-in table, which marks each
		// field it yields in the bitmap taken from data.
		return new ISO8583PackIterator(data);
	}
	
	/**
	 * Consumes the bitmap from the front of packet before any field is read, so afterwards the
	 * packet position is the start of the first field value; struct_len is not used.
	 */
	@Override
	protected Iterator<ConvConfig> unpackConfigIterator(PacketChannelBuffer packet, StructConfig config, ServiceData data, int struct_len) {
		// 读BitMap
		final BitSet bitset = getBitMap(packet);
		
		// Logs the raw bitmap in hex and the bit set form at info level for every unpacked
		// message.
		logger.info("bitmap : {}", StringUtil.bytesToHexString(bitset.getBytes()));
		logger.info("bitset : {}", bitset);
		return new ISO8583UnpackIterator(bitset);
	}
	
	
	/**
	 * Trims the 24-byte working bitmap to what the set bits require. Example: with fields 2 and 70
	 * present, setBitMap has set bit 1 but not bit 65, so 16 bytes are returned; with field 130
	 * present, bits 1 and 65 are both set and all 24 bytes are returned.
	 */
	private byte[] getBitBytes(final byte[] bitmap) {
		BitSet bitset = new BitSet(bitmap);
		byte[] bit_bytes;
		// Bit 1 marks a secondary bitmap; bit 65 is only consulted when bit 1 is set, matching
		// setBitMap, which sets bit 1 whenever it sets bit 65.
		if (bitset.isSet(1)) {
			// 具有扩展位图，第65位决定是否还有第三个位图
			if (bitset.isSet(65)) {
				bit_bytes = bitset.getBytes(3 * BITMAP_LEN);
				
			} else {
				bit_bytes = bitset.getBytes(2 * BITMAP_LEN);
			}
		} else {
			bit_bytes = bitset.getBytes(BITMAP_LEN);
		}
		
		return bit_bytes;
	}
	
	/**
	 * Reads the bitmap the way unpacking needs it, 8 bytes at a time, growing the BitSet to 8, 16
	 * or 24 bytes according to the flag bits; each read advances packet.
	 */
	private BitSet getBitMap(final PacketChannelBuffer packet) {
		byte[] bitemp = new byte[BITMAP_LEN];
		BitSet bitset;
		// 读取位图前8个字节，并判断是否存在扩展位图
		packet.getBytes(bitemp);
		bitset = new BitSet(bitemp);
		// Bit 1 of the primary bitmap announces 8 more bytes covering bits 65-128.
		if (bitset.isSet(1)) {
			// 存在扩展位图，继续读8个字节
			bitemp = new byte[BITMAP_LEN];
			packet.getBytes(bitemp);
			bitset = BitSet.appendBytes(bitset, bitemp);
			// Bit 65, the first bit of the secondary bitmap, announces a third block covering bits
			// 129-192; it can only be tested after the secondary bytes have been appended.
			if (bitset.isSet(65)) {
				// 存在第三个位图，继续读8个字节
				bitemp = new byte[BITMAP_LEN];
				packet.getBytes(bitemp);
				bitset = BitSet.appendBytes(bitset, bitemp);
			}
		}
		return bitset;
	}
	
	/**
	 * 设置指定位，并按需要设置扩展位图标志位
	 */
	private void setBitMap(final BitSet bitmap, final int index) {
		// Sets the field's bit plus the flags that make getBitBytes write enough bitmap bytes.
		// Example: index 130 exceeds 128, so bits 1 and 65 are set too; index 70 exceeds 65, so
		// only bit 1 is added; index 40 adds nothing.
		bitmap.set(index);
		// Bit 65 is tested first so that a field above 128 still sets it when bit 1 was already
		// set by an earlier field in 66-128.
		if (index > 64 * 2 && bitmap.isNotSet(64 + 1)) {
			bitmap.set(1);
			bitmap.set(64 + 1);
		} else if (index > 64 + 1 && bitmap.isNotSet(1)) {
			bitmap.set(1);
		}
	}
	
	/**
	 * Adds one child per bit from 1 to 192 in bit order. Entries built with length 0 and no field
	 * mode hold the place of bits this table does not decode, including the flag bits 1 and 65;
	 * both iterators skip them.
	 */
	private static void buildConfig(StructConfig config) {
		WithLenFieldMode llvar_mode;
		WithLenFieldMode lllvar_mode;
		StandardFieldMode fixed_mode;
		
		// Three field modes are used. llvar_mode takes a two-digit length prefix, lllvar_mode a
		// three-digit prefix, and fixed_mode is fixed length. Trimming of the fill character is
		// turned off in all three.
		llvar_mode = new WithLenFieldMode("with2Len");
		// 长度前缀为2位
		llvar_mode.setLenLen(2);
		// 域类型为LLVAR
		llvar_mode.setTrimFillChar(false);
		lllvar_mode = new WithLenFieldMode("with3Len");
		
		lllvar_mode.setLenLen(3);
		lllvar_mode.setTrimFillChar(false);
		fixed_mode = new StandardFieldMode("iso8583_fix_len");
		fixed_mode.setTrimFillChar(false);
		
		// Bit 1 is the secondary bitmap flag, not data; it is handled only through setBitMap,
		// getBitBytes and getBitMap.
		config.putChild(new FieldConfig("1", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("primary_acct_num", FieldType.FIELD_STRING, 19, llvar_mode));
		config.putChild(new FieldConfig("processing_code", FieldType.FIELD_STRING, 6, fixed_mode));
		config.putChild(new FieldConfig("amt_trans", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("amt_settlmt", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("amt_cdhldr_bil", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("transmsn_date_time", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("8", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("conv_rate_settlmt", FieldType.FIELD_STRING, 8, fixed_mode));
		config.putChild(new FieldConfig("conv_rate_cdhldr_bil", FieldType.FIELD_STRING, 8, fixed_mode));
		config.putChild(new FieldConfig("sys_trace_audit_num", FieldType.FIELD_STRING, 6, fixed_mode));
		config.putChild(new FieldConfig("time_local_trans", FieldType.FIELD_STRING, 6, fixed_mode));
		config.putChild(new FieldConfig("date_local_trans", FieldType.FIELD_STRING, 4, fixed_mode));
		config.putChild(new FieldConfig("date_expr", FieldType.FIELD_STRING, 4, fixed_mode));
		config.putChild(new FieldConfig("date_settlmt", FieldType.FIELD_STRING, 4, fixed_mode));
		config.putChild(new FieldConfig("date_conv", FieldType.FIELD_STRING, 4, fixed_mode));
		config.putChild(new FieldConfig("17", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("mchnt_type", FieldType.FIELD_STRING, 4, fixed_mode));
		config.putChild(new FieldConfig("acq_inst_cntry_code", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("20", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("21", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("pos_entry_mode_code", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("card_seq_id", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("24", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("pos_cond_code", FieldType.FIELD_STRING, 2, fixed_mode));
		config.putChild(new FieldConfig("pos_pin_captr_code", FieldType.FIELD_STRING, 2, fixed_mode));
		config.putChild(new FieldConfig("27", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("amt_trans_fee", FieldType.FIELD_STRING, 9, fixed_mode));
		config.putChild(new FieldConfig("29", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("30", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("31", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("acq_inst_id_code", FieldType.FIELD_STRING, 11, llvar_mode));
		config.putChild(new FieldConfig("fwd_inst_id_code", FieldType.FIELD_STRING, 11, llvar_mode));
		config.putChild(new FieldConfig("34", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("track_2_data", FieldType.FIELD_STRING, 37, llvar_mode));
		config.putChild(new FieldConfig("track_3_data", FieldType.FIELD_STRING, 104, lllvar_mode));
		config.putChild(new FieldConfig("retrivl_ref_num", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("authr_id_resp", FieldType.FIELD_STRING, 6, fixed_mode));
		config.putChild(new FieldConfig("resp_code", FieldType.FIELD_STRING, 2, fixed_mode));
		config.putChild(new FieldConfig("40", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("card_accptr_termnl_id", FieldType.FIELD_STRING, 8, fixed_mode));
		config.putChild(new FieldConfig("card_accptr_id", FieldType.FIELD_STRING, 15, fixed_mode));
		config.putChild(new FieldConfig("card_accptr_name_loc", FieldType.FIELD_STRING, 40, fixed_mode));
		config.putChild(new FieldConfig("addtnl_resp_code", FieldType.FIELD_STRING, 25, llvar_mode));
		config.putChild(new FieldConfig("track_1_data", FieldType.FIELD_STRING, 79, llvar_mode));
		config.putChild(new FieldConfig("payment_termnl_id", FieldType.FIELD_STRING, 54, fixed_mode));
		config.putChild(new FieldConfig("payment_termnl_security_ctrl", FieldType.FIELD_STRING, 512, lllvar_mode));
		config.putChild(new FieldConfig("addtnl_data_private", FieldType.FIELD_IMAGE, 512, lllvar_mode));
		config.putChild(new FieldConfig("currcy_code_trans", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("currcy_code_settlmt", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("currcy_code_cdhldr_bil", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("pin_data", FieldType.FIELD_IMAGE, 8, fixed_mode));
		config.putChild(new FieldConfig("sec_relatd_ctrl_info", FieldType.FIELD_STRING, 16, fixed_mode));
		config.putChild(new FieldConfig("addtnl_amt", FieldType.FIELD_STRING, 40, lllvar_mode));
		config.putChild(new FieldConfig("ICC_data", FieldType.FIELD_IMAGE, 255, lllvar_mode));
		config.putChild(new FieldConfig("56", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("issr_addtnl_data", FieldType.FIELD_STRING, 100, lllvar_mode));
		config.putChild(new FieldConfig("ic_pboc_data_resvd", FieldType.FIELD_STRING, 100, lllvar_mode));
		config.putChild(new FieldConfig("detail_inqrng", FieldType.FIELD_STRING, 600, lllvar_mode));
		config.putChild(new FieldConfig("reserved", FieldType.FIELD_STRING, 100, lllvar_mode));
		config.putChild(new FieldConfig("ch_auth_info", FieldType.FIELD_STRING, 200, lllvar_mode));
		config.putChild(new FieldConfig("switching_data", FieldType.FIELD_STRING, 200, lllvar_mode));
		config.putChild(new FieldConfig("finacl_net_data", FieldType.FIELD_STRING, 200, lllvar_mode));
		config.putChild(new FieldConfig("64", FieldType.FIELD_STRING, 0));
		// Bit 65, the third-bitmap flag, is a length-0 placeholder like bit 1.
		config.putChild(new FieldConfig("65", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("settlmt_code", FieldType.FIELD_STRING, 1, fixed_mode));
		config.putChild(new FieldConfig("67", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("68", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("69", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("netwk_mgmt_info_code", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("71", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("72", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("73", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("credits_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("credits_revsal_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("debits_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("debits_revsal_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("transfer_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("transfer_revsal_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("inqury_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("authr_num", FieldType.FIELD_STRING, 10, fixed_mode));
		config.putChild(new FieldConfig("credits_proces_fee_amt", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("83", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("debits_proces_fee_amt", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("85", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("credits_amt", FieldType.FIELD_STRING, 16, fixed_mode));
		config.putChild(new FieldConfig("credits_revsal_amt", FieldType.FIELD_STRING, 16, fixed_mode));
		config.putChild(new FieldConfig("debits_amt", FieldType.FIELD_STRING, 16, fixed_mode));
		config.putChild(new FieldConfig("debits_revsal_amt", FieldType.FIELD_STRING, 16, fixed_mode));
		config.putChild(new FieldConfig("orig_data_elemts", FieldType.FIELD_STRING, 42, fixed_mode));
		config.putChild(new FieldConfig("91", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("92", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("93", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("94", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("replacement_amts", FieldType.FIELD_STRING, 42, fixed_mode));
		config.putChild(new FieldConfig("msg_security_code", FieldType.FIELD_IMAGE, 8, fixed_mode));
		config.putChild(new FieldConfig("amt_net_settlmt", FieldType.FIELD_STRING, 17, fixed_mode));
		config.putChild(new FieldConfig("98", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("settlmt_inst_id_code", FieldType.FIELD_STRING, 11, llvar_mode));
		config.putChild(new FieldConfig("rcvg_inst_id_code", FieldType.FIELD_STRING, 11, llvar_mode));
		config.putChild(new FieldConfig("101", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("acct_id1", FieldType.FIELD_STRING, 28, llvar_mode));
		config.putChild(new FieldConfig("acct_id2", FieldType.FIELD_STRING, 28, llvar_mode));
		config.putChild(new FieldConfig("trans_descrpt", FieldType.FIELD_STRING, 100, lllvar_mode));
		config.putChild(new FieldConfig("105", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("106", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("107", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("108", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("109", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("110", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("111", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("112", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("113", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("114", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("115", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("116", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("117", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("118", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("119", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("120", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("national_sw_resved", FieldType.FIELD_STRING, 100, lllvar_mode));
		config.putChild(new FieldConfig("acq_inst_resvd", FieldType.FIELD_STRING, 100, lllvar_mode));
		config.putChild(new FieldConfig("issr_inst_resvd", FieldType.FIELD_STRING, 100, lllvar_mode));
		config.putChild(new FieldConfig("124", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("125", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("126", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("127", FieldType.FIELD_STRING, 0));
		// Bit 128 is the last bit of the secondary bitmap; entries from 129 on need bits 1 and 65,
		// which setBitMap sets when packing.
		config.putChild(new FieldConfig("msg_authn_code", FieldType.FIELD_IMAGE, 8, fixed_mode));
		config.putChild(new FieldConfig("129", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("termnl_capbs", FieldType.FIELD_IMAGE, 3, fixed_mode));
		config.putChild(new FieldConfig("termnl_veri_resl", FieldType.FIELD_IMAGE, 5, fixed_mode));
		config.putChild(new FieldConfig("unpredic_num", FieldType.FIELD_IMAGE, 4, fixed_mode));
		config.putChild(new FieldConfig("ifd_serial_num", FieldType.FIELD_STRING, 8, fixed_mode));
		config.putChild(new FieldConfig("discr_data", FieldType.FIELD_IMAGE, 16, llvar_mode));
		config.putChild(new FieldConfig("issr_app_data", FieldType.FIELD_IMAGE, 222, lllvar_mode));
		config.putChild(new FieldConfig("app_crypto", FieldType.FIELD_IMAGE, 8, fixed_mode));
		config.putChild(new FieldConfig("app_trans_count", FieldType.FIELD_IMAGE, 2, fixed_mode));
		config.putChild(new FieldConfig("app_interch_profl", FieldType.FIELD_IMAGE, 2, fixed_mode));
		config.putChild(new FieldConfig("authr_resp_crypto", FieldType.FIELD_IMAGE, 10, fixed_mode));
		config.putChild(new FieldConfig("140", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("141", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("issr_scrpt", FieldType.FIELD_IMAGE, 400, lllvar_mode));
		config.putChild(new FieldConfig("issu_script_resl", FieldType.FIELD_IMAGE, 21, llvar_mode));
		config.putChild(new FieldConfig("crypto_trans_type", FieldType.FIELD_STRING, 2, fixed_mode));
		config.putChild(new FieldConfig("termnl_cntry_code", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("termnl_trans_date", FieldType.FIELD_STRING, 6, fixed_mode));
		config.putChild(new FieldConfig("crypto_amt", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("crypto_currcy_code", FieldType.FIELD_STRING, 3, fixed_mode));
		config.putChild(new FieldConfig("crypto_cback_amt", FieldType.FIELD_STRING, 12, fixed_mode));
		config.putChild(new FieldConfig("150", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("151", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("152", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("153", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("154", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("155", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("156", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("157", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("158", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("159", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("160", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("termnl_type", FieldType.FIELD_STRING, 2, fixed_mode));
		config.putChild(new FieldConfig("addtnl_termnl_capblty", FieldType.FIELD_IMAGE, 5, fixed_mode));
		config.putChild(new FieldConfig("cvv_resl_code", FieldType.FIELD_STRING, 1, fixed_mode));
		config.putChild(new FieldConfig("card_authn_resl_code", FieldType.FIELD_STRING, 1, fixed_mode));
		config.putChild(new FieldConfig("165", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("166", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("167", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("168", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("169", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("170", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("171", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("172", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("173", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("174", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("175", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("176", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("177", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("178", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("179", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("180", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("181", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("182", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("183", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("184", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("185", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("186", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("187", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("188", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("189", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("190", FieldType.FIELD_STRING, 0));
		config.putChild(new FieldConfig("191", FieldType.FIELD_STRING, 0));
		// Bit 192, the last bit a 24-byte bitmap can hold; an entry added after it would get a bit
		// number that no bitmap covers.
		config.putChild(new FieldConfig("mesg_authn_code", FieldType.FIELD_IMAGE, 8, fixed_mode));
	}
	
	/**
	 * Yields, in bit order, the table entries that have a value in data, and sets their bits in a
	 * BitSet built over the bit_map image. hasNext does the advancing and caches the match, while
	 * next only returns it, so exactly one hasNext must precede each next; a second hasNext call
	 * moves past the cached field.
	 */
	class ISO8583PackIterator implements Iterator<ConvConfig> {
		final Iterator<ConvConfig> field_iterator = ISO8583_CONFIG.iterator();
		final ServiceData data;
		final BitSet bitset;
		/**
		 * Bit number of the entry last taken from field_iterator; starts at 0 and is raised before
		 * each test, so the first entry gets bit 1.
		 */
		int index = 0;
		FieldConfig next_config;
		
		ISO8583PackIterator(final ServiceData data) {
			this.data = data;
			// Built from the bit_map image that packStruct stores in data before it packs the
			// body.
			this.bitset = new BitSet(data.getImage("bit_map"));
		}
		
		@Override
		public boolean hasNext() {
			Field field;
			Object value;

			while (field_iterator.hasNext()) {
				final FieldConfig fieldConfig = (FieldConfig) field_iterator.next();
				// Counted for every entry, including skipped placeholders and empty fields, so
				// index stays equal to the entry's bit number.
				index++;
				field = data.getField(fieldConfig.getName());
				value = field == null ? null : field.getValue();
				// A field is packed only when its entry has non-zero length and data holds a
				// non-null value other than the empty string; a missing field leaves its bit clear
				// and adds nothing to the body.
				if (fieldConfig.getLength() != 0 && field != null && value != null && !value.equals("")) {
					// Bits are set as fields are chosen, so the bitmap is complete once iteration
					// ends.
					setBitMap(bitset, index);
					next_config = fieldConfig;
					return true;
				}
			}
			// Table exhausted: no entry after the last match has a value.
			return false;
		}
		
		@Override
		public ConvConfig next() {
			// Returns the entry found by the last hasNext call without advancing.
			return next_config;
		}
		
		/**
		 * Removal does nothing, so the iterators never change the table.
		 */
		@Override
		public void remove() {
		
		}
	}
	
	/**
	 * Yields, in bit order, the table entries whose bit is set in the bitmap read by getBitMap,
	 * with the same rule as the pack iterator that one hasNext must come before each next.
	 */
	class ISO8583UnpackIterator implements Iterator<ConvConfig> {
		final Iterator<ConvConfig> field_iterator = ISO8583_CONFIG.iterator();
		final BitSet bitset;
		/**
		 * Bit number of the last entry tested, raised before each test so it always matches the
		 * entry's position.
		 */
		int index = 0;
		FieldConfig next_config;
		
		ISO8583UnpackIterator(final BitSet bitset) {
			this.bitset = bitset;
		}
		
		@Override
		public boolean hasNext() {
			// An all-clear bitmap yields nothing, and iteration also stops once index has passed
			// the size reported by the BitSet.
			if (bitset.isAllClear() || index > bitset.size()) {
				return false;
			}
			
			while (field_iterator.hasNext()) {
				final FieldConfig fieldConfig = (FieldConfig) field_iterator.next();
				
				// index is raised for every entry before the test; set bits on length-0 entries,
				// such as flags 1 and 65, are passed over without reading anything from the
				// packet.
				if (bitset.isSet(++index) && fieldConfig.getLength() != 0) {
					next_config = fieldConfig;
					return true;
				}
			}
			
			// Every remaining entry had a clear bit.
			return false;
		}
		
		@Override
		public ConvConfig next() {
			// Returns the cached entry from the last hasNext call.
			return next_config;
		}
		
		@Override
		public void remove() {
		
		}
	}
}
