package com.wk.conv;

import static com.wk.conv.PackageModesTest.bytes;
import static com.wk.conv.PackageModesTest.pack;
import static com.wk.conv.PackageModesTest.unpack;

import com.wk.SystemConfig;
import com.wk.conv.config.DictConfigParser;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.config.ModeConfigParser;
import com.wk.conv.config.PackageConfigParser;
import com.wk.conv.config.StructConfig;
import com.wk.conv.converter.JSONConverter;
import com.wk.conv.mode.Modes;
import com.wk.conv.mode.PackageMode;
import com.wk.lang.BaseException;
import com.wk.sdo.FieldType;
import com.wk.sdo.ServiceData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * The modes as the program names them (Modes and the XML configuration): the separator, vrouter
 * header, JSON and TAG formats, package configs read from XML, the registered file modes, and the
 * PackageTest tool.
 */
public class ModesTest extends ConvTest {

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
		}
	}

	/**
	 * Each header variant carries the conversion base's message. The "2" variants give array
	 * elements their array's name; the case variants change names on the way out and in.
	 */
	public void testVRouterHeaderVariants() throws Exception {
		for (String name : new String[] {"vrouterclient2", "vrouterserver2", "vrouterclient_ul", "vrouterclient_lower"}) {
			ServiceData data = createExpected();
			data.putString("sys_service_name", "svc1");
			byte[] message = pack(Modes.getPackageMode(name), null, data);
			assertAppdataEquals(createExpected(), unpack(Modes.getPackageMode(name), null, message));
			String wire = new String(message, "ISO-8859-1");
			assertEquals(name, name.endsWith("2"), wire.contains("\u0006detail\u0001"));
			assertEquals(name, name.endsWith("_ul"), wire.contains("APPDATA"));
		}
		ServiceData data = createExpected();
		data.putString("sys_service_name", "svc1");
		PackageMode lu = Modes.getPackageMode("vrouterclient_lu");
		assertNotNull(unpack(lu, null, pack(lu, null, data)).getServiceData("APPDATA"));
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

	private static void loadDictionaryAndModes() {
		new DictConfigParser().parseFile("com/wk/conv/dict.xml");
		new ModeConfigParser().parseFile("com/wk/conv/modes.xml");
	}

	private static StructConfig readPackage(String file) {
		PackageConfigParser parser = new PackageConfigParser();
		parser.parseFile(file);
		return parser.getConfig();
	}

	/**
	 * Lengths come from the dictionary, modes by name from Modes and from the mode config (a
	 * right-aligned, zero-filled text mode); a field typed by its attribute alone takes the
	 * type's length.
	 */
	public void testPackageConfigFromXmlFiles() throws Exception {
		loadDictionaryAndModes();
		StructConfig config = readPackage("com/wk/conv/package.xml");
		ServiceData data = new ServiceData();
		data.putString("trcode", "T01");
		data.putDouble("amount", 1234.5);
		data.putInt("count", 42);
		data.putByte("flag", (byte) 1);
		ServiceData cust = new ServiceData();
		cust.putString("name", "\u5f20\u4e09");
		data.putServiceData("cust", cust);
		data.putIntArray("num", new int[] {7, 8, 9});

		byte[] message = bytes("   T01", 0, 1, 0x23, 0x45, 0x0F, "+00042", 1, "\u5f20\u4e09    ", 0, 0, 0, 7, 0, 0, 0, 8,
				0, 0, 0, 9);
		PackageMode mode = config.getPackageMode();
		assertEquals("sequence", mode.getName());
		assertEquals(message, pack(mode, config, data));
		assertEquals(data.toString(), unpack(mode, config, message).toString());
	}

	/**
	 * ":TAG:value" pairs with three-letter tags, read in any order; a struct array's members are
	 * separated by new lines.
	 */
	public void testTagMode() throws Exception {
		loadDictionaryAndModes();
		StructConfig config = readPackage("com/wk/conv/tag.xml");
		PackageMode tag = config.getPackageMode();
		ServiceData data = new ServiceData();
		data.putInt("AMT", 100);
		data.putString("NAM", "abc");
		ServiceData item = new ServiceData();
		item.putString("A01", "xyz");
		item.putString("A02", "qq");
		data.putServiceDataArray("LST", new ServiceData[] {item});
		assertEquals(bytes(":AMT:100:NAM:abc:LST:xyz\nqq"), pack(tag, config, data));

		ServiceData back = unpack(tag, config, bytes(":NAM:hello:AMT:42:LST:abc\nde"));
		assertEquals(42, back.getInt("AMT"));
		assertEquals("hello", back.getString("NAM"));
		assertEquals("de", back.getServiceDataArray("LST")[0].getString("A02"));

		try {
			unpack(tag, config, bytes(":NAME:hello:AMT:42"));
			fail();
		} catch (BaseException e) {
			assertEquals("SYS_TAGPACKAGE_UNPACK_FIELD_TAGNAME_LENGTH_MUST_BE_3", e.getErrorCode());
		}
		data.putString("NAM", "a:b");
		try {
			pack(tag, config, data);
			fail();
		} catch (BaseException e) {
			assertEquals("SYS_TAGPACKAGE_PACK_FIELD_CONTAINS_ILLEGAL_CHARACTER", e.getErrorCode());
		}
	}

	/** The registered file-load and file-store modes work in the ftp directory under the home path. */
	public void testRegisteredFileModes() throws Exception {
		File dir = new File(SystemConfig.getInstance().getVFramePath(), "ftp");
		dir.mkdirs();
		File in = new File(dir, "conv-in.bin");
		File out = new File(dir, "conv-out.bin");
		try {
			Files.write(in.toPath(), new byte[] {5, 6});
			StructConfig config = new StructConfig(Modes.getPackageMode("standard"), true);
			config.putChild(new FieldConfig("file", FieldType.FIELD_STRING, 12, 0, 0, Modes.getFieldMode("standard"),
					Modes.getFieldProcessMode("file-load"), Modes.getFieldEndProcessMode("file-store"), null));
			config.putChild(new FieldConfig("file_image", FieldType.FIELD_IMAGE, 2, Modes.getFieldMode("standard")));
			ServiceData data = new ServiceData();
			data.putString("file", "conv-in.bin");
			assertEquals(bytes("conv-in.bin ", 5, 6), pack(config.getPackageMode(), config, data));

			unpack(config.getPackageMode(), config, bytes("conv-out.bin", 7, 8));
			assertEquals(new byte[] {7, 8}, Files.readAllBytes(out.toPath()));
		} finally {
			in.delete();
			out.delete();
		}
	}

	public void testPackageTestToolPrintsTheUnpackedFile() throws Exception {
		File file = File.createTempFile("conv", ".bin");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			Files.write(file.toPath(), bytes("{\"name\":\"abc\",\"num\":42}"));
			System.setOut(new PrintStream(printed, true));
			PackageTest.main(new String[] {"json", file.getPath()});
		} finally {
			System.setOut(stdout);
			file.delete();
		}
		assertTrue(printed.toString(), printed.toString().contains("num:42"));
	}
}
