package com.wk.conv;

import com.wk.SystemConfig;
import com.wk.conv.config.ArrayConfig;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.config.StructConfig;
import com.wk.conv.converter.JSONConverter;
import com.wk.conv.mode.Modes;
import com.wk.conv.mode.PackageMode;
import com.wk.lang.BaseException;
import com.wk.nio.ChannelBufferReadOutOfBoundsException;
import com.wk.sdo.FieldType;
import com.wk.sdo.ServiceData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Packing and unpacking through the modes Modes registers, by name: vrouter with its header
 * variants, ISO 8583, the separator formats, JSON, and the standard mode with the field modes and
 * the file process modes.
 */
public class PackageModesTest extends ConvTest {

	/** Message bytes from parts: an Integer is one byte, a String its GBK bytes, a byte[] itself. */
	static byte[] bytes(Object... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object p : parts) {
			if (p instanceof Integer)
				out.write((Integer) p);
			else if (p instanceof String)
				out.write(((String) p).getBytes("GBK"));
			else
				out.write((byte[]) p);
		}
		return out.toByteArray();
	}

	static byte[] pack(PackageMode mode, StructConfig config, ServiceData data) {
		PacketChannelBuffer buffer = new PacketChannelBuffer();
		mode.pack(buffer, config, data);
		byte[] packed = new byte[buffer.readableBytes()];
		buffer.getBytes(buffer.readerIndex(), packed);
		return packed;
	}

	static ServiceData unpack(PackageMode mode, StructConfig config, byte[] message) {
		return mode.unpack(new PacketChannelBuffer(message), config, new ServiceData(), message.length);
	}

	/**
	 * The conversion base's message (image, double array, struct with a struct array) survives
	 * each vrouter mode. The "2" variants give array elements their array's name; the case
	 * variants change names on the way out and in.
	 */
	public void testVRouterModesRoundTrip() throws Exception {
		for (String name : new String[] {"vrouter", "vrouterclient", "vrouterserver", "vrouterclient2", "vrouterserver2",
				"vrouterclient_ul", "vrouterclient_lower"}) {
			PackageMode mode = Modes.getPackageMode(name);
			ServiceData data = createExpected();
			data.putString("sys_service_name", "svc1");
			byte[] message = pack(mode, null, data);
			assertAppdataEquals(createExpected(), unpack(mode, null, message));
			String wire = new String(message, "ISO-8859-1");
			assertEquals(name, name.endsWith("2"), wire.contains("\u0006detail\u0001"));
			assertEquals(name, name.endsWith("_ul"), wire.contains("APPDATA"));
		}
		ServiceData data = createExpected();
		data.putString("sys_service_name", "svc1");
		PackageMode lu = Modes.getPackageMode("vrouterclient_lu");
		assertNotNull(unpack(lu, null, pack(lu, null, data)).getServiceData("APPDATA"));
	}

	public void testVRouterServerMessageWrittenByHand() throws Exception {
		byte[] body = bytes(4, "name", 7, 4, "\u5f20\u4e09", 3, "amt", 6, 4, "12.5", 3, "img", 8, 2, 0xAB, 0xCD,
				4, "rows", 2, 0, 2, 0, 22, // array: name, type, element count, byte length
				0, 1, 0, 7, 1, "k", 5, 0, 0, 0, 1, // each element: no name, group, length, members
				0, 1, 0, 7, 1, "k", 5, 0, 0, 0, 2);
		byte[] message = bytes(0, 0, 0, 35 + body.length, 1, 0, 2, "0001", "E001      ", "01",
				0, 0, 0, body.length, 0, 0, 0, 8, 0, 0, 0, 0, body);

		ServiceData data = new ServiceData();
		data.putString("sys_error_code", "E001");
		data.putString("name", "\u5f20\u4e09");
		data.putDouble("amt", 12.5);
		data.putImage("img", new byte[] {(byte) 0xAB, (byte) 0xCD});
		ServiceData row1 = new ServiceData();
		row1.putInt("k", 1);
		ServiceData row2 = new ServiceData();
		row2.putInt("k", 2);
		data.putServiceDataArray("rows", new ServiceData[] {row1, row2});
		PackageMode server = Modes.getPackageMode("vrouterserver");
		assertEquals(message, pack(server, null, data));

		ServiceData back = unpack(server, null, message);
		assertEquals("E001", back.getString("sys_error_code"));
		assertEquals("\u5f20\u4e09", back.getString("name"));
		assertEquals(12.5, back.getDouble("amt"), 0);
		assertEquals(new byte[] {(byte) 0xAB, (byte) 0xCD}, back.getImage("img"));
		assertEquals(2, back.getServiceDataArray("rows")[1].getInt("k"));
	}

	/** Fields 2-4, 52, 66, 104 and 130: a primary, secondary and third bitmap, then the fields. */
	public void testIso8583MessageWrittenByHand() throws Exception {
		byte[] message = bytes(0xF0, 0, 0, 0, 0, 0, 0x10, 0, 0xC0, 0, 0, 0, 1, 0, 0, 0, 0x40, 0, 0, 0, 0, 0, 0, 0,
				"16", "6225880012345678", "000000", "000000010000", new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, "1",
				"005", "hello", new byte[] {9, 8, 7});
		ServiceData data = new ServiceData();
		data.putString("primary_acct_num", "6225880012345678");
		data.putString("processing_code", "000000");
		data.putString("amt_trans", "000000010000");
		data.putImage("pin_data", new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
		data.putString("settlmt_code", "1");
		data.putString("trans_descrpt", "hello");
		data.putImage("termnl_capbs", new byte[] {9, 8, 7});
		PackageMode iso = Modes.getPackageMode("iso8583");
		assertEquals(message, pack(iso, null, data));

		ServiceData back = unpack(iso, null, message);
		assertEquals("6225880012345678", back.getString("primary_acct_num"));
		assertEquals("000000010000", back.getString("amt_trans"));
		assertEquals("hello", back.getString("trans_descrpt"));
		assertEquals(new byte[] {9, 8, 7}, back.getImage("termnl_capbs"));
		assertEquals(7, back.size());
	}

	/** The conversion base's layout in the separator formats: each value followed by the separator. */
	public void testSeparatorModes() throws Exception {
		String text = "~123.45~567.89~20~2001200101~slangmgh~2008.72~2001200101~20010101~1~2~3~4~5~6"
				+ "~3001200101~30010101~6~7~8~9~10~11~";
		for (String name : new String[] {"seperator", "seperator2"}) {
			PackageMode mode = Modes.getPackageMode(name);
			StructConfig config = new StructConfig(mode, true);
			buildStructConfig(config);
			byte[] message = bytes(0x10, 0x20, name.equals("seperator") ? text : text.replace('~', '|'));
			assertEquals(message, pack(mode, config, createExpected()));
			assertAppdataEquals(createExpected(), unpack(mode, config, message));

			// GBK text ending in a character whose second byte is in 0x81-0xFE, then the separator
			ServiceData chinese = createExpected();
			chinese.getServiceData("appdata").putString("name", "\u5f20\u4e09");
			assertAppdataEquals(chinese, unpack(mode, config, pack(mode, config, chinese)));
		}
	}

	public void testJsonMode() throws Exception {
		byte[] message = "{\"id\":7,\"name\":\"\u5f20\u4e09\",\"amt\":12.5,\"rows\":[{\"k\":\"a\"},{\"k\":\"b\"}],\"nums\":[1,2]}"
				.getBytes("UTF-8");
		PackageMode json = Modes.getPackageMode("json");
		ServiceData data = unpack(json, null, message);
		assertEquals(7, data.getInt("id"));
		assertEquals("\u5f20\u4e09", data.getString("name"));
		assertEquals(12.5, data.getDouble("amt"), 0);
		assertEquals("b", data.getServiceDataArray("rows")[1].getString("k"));
		assertEquals(new int[] {1, 2}, data.getIntArray("nums"));

		assertEquals(data.toString(), unpack(json, null, pack(json, null, data)).toString());
		Converter converter = new JSONConverter();
		assertEquals(data.toString(), converter.fromChannelBuffer(converter.toChannelBuffer(data)).toString());
	}

	/** The standard mode lays out a strict config; each field is written by its own field mode. */
	public void testStandardModeWithFieldModes() throws Exception {
		StructConfig config = new StructConfig(Modes.getPackageMode("standard"), true);
		config.putChild(new FieldConfig("id", FieldType.FIELD_INT, Modes.getFieldMode("standard")));
		config.putChild(new FieldConfig("name", FieldType.FIELD_STRING, 6, Modes.getFieldMode("standard")));
		config.putChild(new FieldConfig("amount", FieldType.FIELD_DOUBLE, 7, 2, Modes.getFieldMode("pack")));
		config.putChild(new FieldConfig("count", FieldType.FIELD_INT, 4, Modes.getFieldMode("zone")));
		config.putChild(new FieldConfig("qty", FieldType.FIELD_LONG, 6, Modes.getFieldMode("string")));
		config.putChild(new FieldConfig("rate", FieldType.FIELD_DOUBLE, 5, 3, Modes.getFieldMode("string")));
		config.putChild(new FieldConfig("code", FieldType.FIELD_STRING, 4, Modes.getFieldMode("stdEBCD")));
		config.putChild(new FieldConfig("acct", FieldType.FIELD_STRING, 8, Modes.getFieldMode("zf_n")));
		config.putChild(new FieldConfig("memo", FieldType.FIELD_STRING, 8, Modes.getFieldMode("zf_E_BASE64")));
		StructConfig row = new StructConfig("", null, true);
		row.putChild(new FieldConfig("k", FieldType.FIELD_SHORT, Modes.getFieldMode("standard")));
		config.putChild(new ArrayConfig("rows", "2", row));

		byte[] message = bytes(0, 0, 1, 2, "\u5f20a   ", 0x12, 0x34, 0x56, 0x7D, 0xF0, 0xF0, 0xF4, 0xF2, "000123",
				"01.250", 0xC1, 0xC2, 0x40, 0x40, "00001234", "aGk=    ", 0, 1, 0, 2);
		ServiceData data = new ServiceData();
		data.putInt("id", 258);
		data.putString("name", "\u5f20a");
		data.putDouble("amount", -12345.67);
		data.putInt("count", 42);
		data.putLong("qty", 123);
		data.putDouble("rate", 1.25);
		data.putString("code", "AB");
		data.putString("acct", "1234");
		data.putString("memo", "hi");
		ServiceData row1 = new ServiceData();
		row1.putShort("k", (short) 1);
		ServiceData row2 = new ServiceData();
		row2.putShort("k", (short) 2);
		data.putServiceDataArray("rows", new ServiceData[] {row1, row2});
		PackageMode mode = config.getPackageMode();
		assertEquals(message, pack(mode, config, data));

		ServiceData back = unpack(mode, config, message);
		assertEquals(data.toString(), back.toString());
	}

	/** Short and int array fields are packed one byte per element and come back as the same arrays. */
	public void testStandardModeShortAndIntArrayFields() throws Exception {
		StructConfig config = new StructConfig(Modes.getPackageMode("standard"), true);
		config.putChild(new FieldConfig("s", FieldType.FIELD_SHORT_ARRAY, 3, Modes.getFieldMode("standard")));
		config.putChild(new FieldConfig("i", FieldType.FIELD_INT_ARRAY, 2, Modes.getFieldMode("standard")));
		ServiceData data = new ServiceData();
		data.putShortArray("s", new short[] {1, 2, -1});
		data.putIntArray("i", new int[] {65, 66});
		PackageMode mode = config.getPackageMode();
		byte[] message = pack(mode, config, data);
		assertEquals(bytes(1, 2, 0xFF, "AB"), message);
		ServiceData back = unpack(mode, config, message);
		assertEquals(data.toString(), back.toString());
	}

	/** Zoned and packed decimals round half-up into the integer digits; zone C marks a positive value. */
	public void testDecimalFieldModes() throws Exception {
		StructConfig config = new StructConfig(Modes.getPackageMode("standard"), true);
		config.putChild(new FieldConfig("zoned", FieldType.FIELD_DOUBLE, 3, 2, Modes.getFieldMode("zone")));
		config.putChild(new FieldConfig("packed", FieldType.FIELD_DOUBLE, 3, 2, Modes.getFieldMode("pack")));
		ServiceData data = new ServiceData();
		data.putDouble("zoned", 1.999);
		data.putDouble("packed", 1.999);
		PackageMode mode = config.getPackageMode();
		byte[] message = pack(mode, config, data);
		assertEquals(bytes(0xF2, 0xF0, 0xF0, 0x20, 0x0F), message);
		assertEquals(2.0, unpack(mode, config, message).getDouble("zoned"), 0);

		assertEquals(1.23, unpack(mode, config, bytes(0xF1, 0xF2, 0xC3, 0x20, 0x0F)).getDouble("zoned"), 0);
	}

	public void testMessageShorterThanItsLayout() throws Exception {
		StructConfig config = new StructConfig(Modes.getPackageMode("standard"), true);
		config.putChild(new FieldConfig("id", FieldType.FIELD_INT, Modes.getFieldMode("standard")));
		config.putChild(new FieldConfig("name", FieldType.FIELD_STRING, 8, Modes.getFieldMode("standard")));
		try {
			unpack(config.getPackageMode(), config, bytes(0, 0, 0, 1, "ab"));
			fail();
		} catch (BaseException e) {
			assertEquals("SYS_UNPACK_FIELD_ERROR", e.getErrorCode());
			assertEquals("name", e.getScene("Field"));
			assertTrue(e.getCause() instanceof ChannelBufferReadOutOfBoundsException);
		}

		StructConfig array = new StructConfig(Modes.getPackageMode("standard"), true);
		array.putChild(new ArrayConfig("n", "5", new FieldConfig("", FieldType.FIELD_INT, Modes.getFieldMode("standard"))));
		assertError("SYS_CONV_ARRAY_SIZE_EXCEEDS_BUFFER", array.getPackageMode(), array, bytes(0, 0, 0, 1));
		assertError("SYS_CONV_FIELD_LEN_EXCEEDS_BUFFER", Modes.getPackageMode("vrouter"), null, bytes(4, "name", 7, 10, "ab"));
	}

	private static void assertError(String code, PackageMode mode, StructConfig config, byte[] message) {
		try {
			unpack(mode, config, message);
			fail(code);
		} catch (BaseException e) {
			BaseException cause = e.getCause() instanceof BaseException ? (BaseException) e.getCause() : e;
			assertEquals(code, cause.getErrorCode());
		}
	}

	/**
	 * file-load puts the named file (under the ftp directory of the home path) into file_image
	 * before the name is packed; file-store writes the unpacked file_image to the named file once
	 * the whole message is unpacked. Names may not leave that directory.
	 */
	public void testFileLoadAndStoreModes() throws Exception {
		File dir = new File(SystemConfig.getInstance().getVFramePath(), "ftp/conv");
		dir.mkdirs();
		try {
			Files.write(new File(dir, "in.bin").toPath(), new byte[] {1, 2, 3, 4});
			StructConfig config = new StructConfig(Modes.getPackageMode("standard"), true);
			config.putChild(new FieldConfig("file", FieldType.FIELD_STRING, 11, 0, 0, Modes.getFieldMode("standard"),
					Modes.getFieldProcessMode("file-load"), Modes.getFieldEndProcessMode("file-store"), null));
			config.putChild(new FieldConfig("file_image", FieldType.FIELD_IMAGE, 4, Modes.getFieldMode("standard")));

			ServiceData data = new ServiceData();
			data.putString("file", "conv/in.bin");
			assertEquals(bytes("conv/in.bin", 1, 2, 3, 4), pack(config.getPackageMode(), config, data));

			unpack(config.getPackageMode(), config, bytes("conv/ou.bin", 5, 6, 7, 8));
			assertEquals(new byte[] {5, 6, 7, 8}, Files.readAllBytes(new File(dir, "ou.bin").toPath()));

			data.putString("file", "../x.bin");
			try {
				pack(config.getPackageMode(), config, data);
				fail();
			} catch (BaseException e) {
				assertEquals("SYS_FILE_FIELD_PROCESS_FILE_NAME_OUT_OF_PATH", e.getErrorCode());
			}
		} finally {
			for (File file : dir.listFiles())
				file.delete();
			dir.delete();
		}
	}
}
