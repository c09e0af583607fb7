/*
 * Loads the conversion dictionary and mode configs, reads package configs from XML files and
 * checks that ServiceData packs to the expected bytes and unpacks back, using the pack, unpack and
 * bytes helpers of PackageModesTest. It also checks the error codes of the TAG mode and runs
 * PackageTest.main on a JSON file while standard output is captured. The dictionary and modes are
 * parsed before each package file, because the package configs take their lengths and modes from
 * them.
 */
package com.wk.conv;

import static com.wk.conv.PackageModesTest.bytes;
import static com.wk.conv.PackageModesTest.pack;
import static com.wk.conv.PackageModesTest.unpack;

import com.wk.conv.config.DictConfigParser;
import com.wk.conv.config.ModeConfigParser;
import com.wk.conv.config.PackageConfigParser;
import com.wk.conv.config.StructConfig;
import com.wk.conv.mode.PackageMode;
import com.wk.lang.BaseException;
import com.wk.sdo.ServiceData;
import com.wk.test.TestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Package configs read from the dictionary, mode and package XML files (the standard and TAG
 * modes), and the PackageTest tool.
 */
public class ConvConfigTest extends TestCase {

	private static void loadDictionaryAndModes() {
		new DictConfigParser().parseFile("com/wk/conv/dict.xml");
		new ModeConfigParser().parseFile("com/wk/conv/modes.xml");
	}

	/**
	 * The file is parsed first; getConfig then returns the struct built from it.
	 */
	private static StructConfig readPackage(String file) {
		PackageConfigParser parser = new PackageConfigParser();
		parser.parseFile(file);
		return parser.getConfig();
	}

	/**
	 * Lengths come from the dictionary, modes by name from Modes and from the mode config (a text
	 * mode writing a plus sign); a field typed by its attribute alone takes the type's length.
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

		// The expected message mixes text and byte values: the count 42 appears as "+00042", and
		// the name is padded with spaces.
		byte[] message = bytes("   T01", 0, 1, 0x23, 0x45, 0x0F, "+00042", 1, "\u5f20\u4e09    ", 0, 0, 0, 7, 0, 0, 0, 8,
				0, 0, 0, 9);
		PackageMode mode = config.getPackageMode();
		assertEquals("sequence", mode.getName());
		assertEquals(message, pack(mode, config, data));
		// The unpacked data must print the same text as the data that was packed.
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
		// Fields are written as ":TAG:value"; the two members of the single list item are joined
		// by a new line.
		assertEquals(bytes(":AMT:100:NAM:abc:LST:xyz\nqq"), pack(tag, config, data));
		ServiceData noList = new ServiceData();
		noList.putInt("AMT", 100);
		noList.putString("NAM", "abc");
		assertEquals(bytes(":AMT:100:NAM:abc"), pack(tag, config, noList)); // the array is optional

		// Tags arrive in a different order than they are packed in, and the list still yields its
		// second member "de".
		ServiceData back = unpack(tag, config, bytes(":NAM:hello:AMT:42:LST:abc\nde"));
		assertEquals(42, back.getInt("AMT"));
		assertEquals("hello", back.getString("NAM"));
		assertEquals("de", back.getServiceDataArray("LST")[0].getString("A02"));

		try {
			// "NAME" has four letters, so unpacking stops with the three-letter rule's error code.
			unpack(tag, config, bytes(":NAME:hello:AMT:42"));
			fail();
		} catch (BaseException e) {
			assertEquals("SYS_TAGPACKAGE_UNPACK_FIELD_TAGNAME_LENGTH_MUST_BE_3", e.getErrorCode());
		}
		// A colon inside a value would clash with the ":TAG:" separators, so pack rejects it.
		data.putString("NAM", "a:b");
		try {
			pack(tag, config, data);
			fail();
		} catch (BaseException e) {
			assertEquals("SYS_TAGPACKAGE_PACK_FIELD_CONTAINS_ILLEGAL_CHARACTER", e.getErrorCode());
		}
	}

	public void testPackageTestToolPrintsTheUnpackedFile() throws Exception {
		File file = File.createTempFile("conv", ".bin");
		// Standard output is saved so the finally block can restore it and delete the temp file
		// even if main throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			Files.write(file.toPath(), bytes("{\"name\":\"abc\",\"num\":42}"));
			System.setOut(new PrintStream(printed, true));
			// The mode name "json" and the file path are passed to the tool as its command-line
			// arguments.
			PackageTest.main(new String[] {"json", file.getPath()});
		} finally {
			System.setOut(stdout);
			file.delete();
		}
		// The message is the captured output, so a failure shows what the tool printed.
		assertTrue(printed.toString(), printed.toString().contains("num:42"));
	}
}
