/*
 * Converts byte strings between GBK and a target form in which single bytes pass through one
 * 256-entry table and double-byte characters sit in runs framed by 0x0e and 0x0f. GBK2EBC and
 * EBC2GBK scan their input, send each single byte to inside_satoe or inside_setoa, and send each
 * pair to GBK_aconvertoe or GBK_econvertoa, which choose a range formula or a lookup table by the
 * pair's value. Each call returns a ConvertResult so that a caller feeding fixed-size chunks can
 * carry a held byte and an open run into the next call, as the file drivers do. The _LEN methods
 * count output bytes by a similar scan.
 */
package com.wk.util.encoding;

import com.wk.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Every member is static; the only state is the lookup tables, which are built when the class
 * loads and only read by the conversion methods.
 */
public class NewGBKConvert {

	/**
	 * Runs a round trip on one file: the GBK file is converted to the target form, then that
	 * output is read back, converted to GBK and written over the original input path.
	 */
	public static void main(String[] args) throws Exception {
		String input_file = "E:/Work/VRouter/Project/dist-jx/logs/vrouter.log";
		String output_file = "E:/Work/VRouter/Project/dist-jx/logs/vrouter.log.ebcd";

		testFileGbk2Ebc(input_file, output_file);
		testFileEbc2Gbk(output_file, input_file);
	}

	/**
	 * Times count passes of encoding the sample string to GBK and converting it into the fixed
	 * 20-byte buffer bo, then prints the elapsed milliseconds and bo in hex. Each pass writes bo
	 * from index 0, so the printed bytes are those of the last pass.
	 */
	public static void perfTest() throws Exception {
		int count = 1000000000;
		String s = "ab\u4e2d\u56fdcd";
		byte[] bo = new byte[20];
		long start = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			
			// The GBK encoding is redone inside the loop, so the timing covers String.getBytes as
			// well as GBK2EBC; the returned ConvertResult is discarded.
			byte[] bs = s.getBytes("GBK");
			GBK2EBC(bs, bo);
		}
		long end = System.currentTimeMillis();
		System.out.println("Time=" + (end - start));
		System.out.println(StringUtil.bytesToHexString(bo));
	}

	/**
	 * Streams a file through GBK2EBC in chunks of at most 1024 bytes, writing straight to the
	 * output stream. Between chunks it keeps the previous ConvertResult: a held lead byte is put
	 * back at the front of the next buffer, and an open double-byte run is continued by passing
	 * withHead false so that no second 0x0e is written.
	 */
	private static void testFileGbk2Ebc(String input_file, String output_file) throws Exception {
		File file = new File(input_file);
		File outfile = new File(output_file);

		int read_length = 0;

		byte[] buff = new byte[1024];
		int offset = 0;
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			output = new BufferedOutputStream(new FileOutputStream(outfile));
			boolean loop = true;
			// Stays null only for the first chunk, which is converted with withHead true.
			ConvertResult result = null;
			int i = 0;
			while (loop) {

				if (result != null) {
					// A new buffer is needed because the previous one may have been replaced by a
					// trimmed copy shorter than 1024 bytes.
					buff = new byte[1024];
					// A held lead byte is carried whether or not a run is open.
					if (result.isNeed_continue() || result.getLast_byte() != 0) {
						System.out.println("Need Continue...i=[" + (i) + "]");
						// A last_byte of 0 is read as no byte held, so reading starts at index 0
						// while the run stays open.
						if (result.getLast_byte() == 0) {
							offset = 0;
						}
						else {
							System.out.println("Need Continue and Last byte is not zero...i=[" + (i) + "]");
							// The held byte becomes buff[0] and the read fills from index 1, so a
							// pair split across chunks is seen whole: a chunk ending in 0xb0
							// followed by one starting with 0xa1 gives b0 a1 at indices 0 and 1.
							offset = 1;
							buff[0] = result.getLast_byte();
						}
					}
					else {
						offset = 0;
					}
				}

				// At most 1024 - offset bytes are read, so the held byte plus the new data fit the
				// 1024-byte buffer.
				read_length = input.read(buff, offset, 1024 - offset);
				System.out.println("read times = " + (i++) + ";length = " + read_length);
				// -1 means end of file. The loop stops without another conversion, so a byte held
				// back by the previous chunk is not written.
				if (read_length == -1) {
					break;
				}
				else if (read_length < 1024 - offset) {
					byte[] newbuff = new byte[read_length + offset];
					System.arraycopy(buff, 0, newbuff, 0, newbuff.length);
					buff = newbuff;
					loop = false;
				}

				// Debug output of the bytes about to be converted, the held byte included.
				System.out.println("Buff = [" + StringUtil.bytesToHexString(buff, 0, read_length + offset));

				if (result == null) {
					result = GBK2EBC(buff, output);
				}
				else {
					// need_continue true means the previous chunk ended inside a run. withHead
					// false tells GBK2EBC not to open it again with 0x0e; in that call the first
					// byte below 0x80 closes the run with 0x0f.
					if (result.isNeed_continue()) {
						System.out.println("times = " + (i) + ";do length = " + read_length);
						result = GBK2EBC(buff, output, false);
					}
					else {
						System.out.println("times = " + (i) + ";do length = " + read_length);
						result = GBK2EBC(buff, output);
					}
				}
			}
		}
		finally {
			// Each stream is closed separately and close failures are ignored, so a failure on the
			// input still lets the output be closed; closing the BufferedOutputStream also flushes
			// it.
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {

				}
			}
			if (output != null) {
				try {
					output.close();
				}
				catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Reverse driver: streams a file in the target form through EBC2GBK in 1024-byte chunks with
	 * the same read and trim rules as testFileGbk2Ebc, except that a held byte is restored only
	 * when need_continue is set.
	 */
	private static void testFileEbc2Gbk(String input_file, String output_file) throws Exception {
		File file = new File(input_file);
		File outfile = new File(output_file);

		int read_length = 0;

		byte[] buff = new byte[1024];
		int offset = 0;
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			output = new BufferedOutputStream(new FileOutputStream(outfile));
			boolean loop = true;
			ConvertResult result = null;
			int i = 0;
			while (loop) {

				if (result != null) {
					buff = new byte[1024];
					// In the stream EBC2GBK a byte is held back only on paths that also set
					// need_continue, so checking need_continue first loses no held byte.
					if (result.isNeed_continue()) {

						// A last_byte of 0 covers a chunk that ended right after 0x0e: the run is
						// open but no half pair is waiting.
						if (result.getLast_byte() == 0) {
							offset = 0;
						}
						else {

							offset = 1;
							buff[0] = result.getLast_byte();
						}
					}
					else {
						offset = 0;
					}
				}

				read_length = input.read(buff, offset, 1024 - offset);
				System.out.println("read times = " + (i++) + ";length = " + read_length);
				if (read_length == -1) {
					break;
				}
				else if (read_length < 1024 - offset) {
					byte[] newbuff = new byte[read_length + offset];
					System.arraycopy(buff, 0, newbuff, 0, newbuff.length);
					buff = newbuff;
					loop = false;
				}

				if (result == null) {
					result = EBC2GBK(buff, output);
				}
				else {
					// withHead false makes EBC2GBK start in run mode and read the first bytes as
					// pairs until a 0x0f.
					if (result.isNeed_continue()) {
						System.out.println("times = " + (i) + ";do length = " + read_length);
						result = EBC2GBK(buff, output, false);
					}
					else {
						System.out.println("times = " + (i) + ";do length = " + read_length);
						result = EBC2GBK(buff, output);
					}
				}
			}
		}
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {

				}
			}
			if (output != null) {
				try {
					output.close();
				}
				catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Looks up a pair with lead 0xa1..0xa9 and trail 0xa1..0xfe in gbk1_a2e_tab: the lead picks
	 * one of nine rows and the trail one of 94 columns, so 0xa1a1 reads gbk1_a2e_tab[0][0].
	 * Precondition: isGBK1(code) holds; other values fall outside the array bounds.
	 */
	static int GBK1_AtoE(int code) {
		int rtncode;
		int first;
		int last;

		last = code & 0xff;
		first = code >> 8;
		rtncode = gbk1_a2e_tab[first - 0xa1][last - 0xa1];

		return (rtncode);
	}

	/**
	 * Same kind of lookup for leads 0xa8 and 0xa9 with trails 0x40..0x96: row first - 0xa8, column
	 * last - 0x40, 87 columns per row, so 0xa940 reads gbk5_a2e_tab[1][0]. Requires isGBK5(code).
	 */
	static int GBK5_AtoE(int code) {
		int rtncode;
		int first;
		int last;

		last = code & 0xff;
		first = code >> 8;
		rtncode = gbk5_a2e_tab[first - 0xa8][last - 0x40];

		return rtncode;
	}

	/**
	 * Maps back a pair accepted by isEBCDIC15. Lead 0xcd uses the single row e2a_tab2 indexed by
	 * trail - 0x41 (0xcd41 gives entry 0, 0xcdd5 entry 148); leads 0x41..0x47 use e2a_tab1[lead -
	 * 0x41][trail - 0x41], 189 columns each.
	 */
	static int GBK15_EtoA(int code) {
		int rtncode;
		int first;
		int last;

		last = code & 0xff;
		first = code >> 8;
		if (first == 0xcd) {
			rtncode = e2a_tab2[last - 0x41];
		}
		else {
			rtncode = e2a_tab1[first - 0x41][last - 0x41];
		}

		return rtncode;
	}

	/**
	 * Accepts the 9 x 94 block with lead 0xa1..0xa9 and trail 0xa1..0xfe, the same shape as
	 * gbk1_a2e_tab.
	 */
	static boolean isGBK1(int c_value) {
		int first;
		int last;

		last = c_value & 0xff;
		first = c_value >> 8;
		if (first >= 0xa1 && first <= 0xa9 && last >= 0xa1 && last <= 0xfe) {
			return true;
		}

		return false;
	}

	/**
	 * Accepts lead 0xa8..0xa9 with trail 0x40..0x96. This cannot overlap isGBK1, whose trails
	 * start at 0xa1.
	 */
	static boolean isGBK5(int c_value) {
		int first;
		int last;

		last = c_value & 0xff;
		first = c_value >> 8;
		if (first >= 0xa8 && first <= 0xa9 && last >= 0x40 && last <= 0x96) {
			return true;
		}

		return false;
	}

	/**
	 * && binds tighter than ||, so this tests (lead 0x41..0x47 and trail 0x41..0xfd) or the single
	 * row 0xcd41..0xcdd5; both match the table shapes used by GBK15_EtoA.
	 */
	static boolean isEBCDIC15(int c_value) {
		int first;
		int last;

		last = c_value & 0xff;
		first = c_value >> 8;
		if (first >= 0x41 && first <= 0x47 && last >= 0x41 && last <= 0xfd || c_value >= 0xcd41 && c_value <= 0xcdd5) {
			return true;
		}

		return false;
	}

	/**
	 * Folds two GBK rows into one output row by arithmetic. Leads 0xaa..0xaf map to output leads
	 * 0x76..0x78 and leads 0xf8..0xfe to 0x79..0x7c, two GBK leads per output lead. An even GBK
	 * lead fills the lower part of the output row and the odd lead after it the upper part: 0xaaa1
	 * gives nf 0x76 and nl 0xa1 - 0x60 = 0x41, so 0x7641; 0xaba1 gives nf 0x76 and nl 0xa0, so
	 * 0x76a0.
	 */
	static int GBKA_AtoE(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;
		if (first >= 0xf8)
			nf = (first - 0xf8) / 2 + 0x79;
		else {
			nf = (first - 0xaa) / 2 + 0x76;
		}
		// For an even lead, trails 0xa1..0xdf become 0x41..0x7f and trails 0xe0..0xfe become
		// 0x81..0x9f, so 0x80 is skipped; for an odd lead, trails 0xa1..0xfe become 0xa0..0xfd.
		if ((first & 1) != 0)
			nl = last - 0x01;
		else {
			nl = (last <= 0xdf) ? last - 0x60 : last - 0x5f;
		}
		return nf * 256 + nl;
	}

	/**
	 * Inverse of GBKA_AtoE. A trail of 0xa0 or more came from an odd GBK lead, so nf stays and 1
	 * is added to the trail; a lower trail came from the even lead just before, hence nf-- and the
	 * +0x60 or +0x5f that undoes the 0x80 gap. 0x7641: nf 0xab, decremented to 0xaa, nl 0xa1,
	 * giving 0xaaa1.
	 */
	static int GBKA_EtoA(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;

		// Output leads 0x79 and above came from GBK leads 0xf8..0xfe. Comparing the whole code
		// with 0x7941 has the same effect as comparing the lead with 0x79, since accepted trails
		// start at 0x41.
		if (code >= 0x7941)
			nf = (first - 0x79) * 2 + 0xf9;
		else {
			nf = (first - 0x76) * 2 + 0xab;
		}
		if (last >= 0xa0)
			nl = last + 0x01;
		else {
			nf--;
			nl = (last <= 0x7f) ? last + 0x60 : last + 0x5f;
		}

		return nf * 256 + nl;
	}

	/**
	 * ntype true tests a GBK pair and false an output pair, so GBK_aconvertoe and GBK_econvertoa
	 * can share one range test per block.
	 */
	static boolean isGBKA(int c_value, boolean ntype) {
		int first;
		int last;

		last = c_value & 0xff;
		first = c_value >> 8;
		if (ntype) {
			// Leads 0xaa..0xfe are narrowed by the whole-code bounds to 0xaa..0xaf and 0xf8..0xfe;
			// leads 0xb0..0xf7 with these trails belong to isGBK2.
			if (first >= 0xaa && first <= 0xfe && last >= 0xa1 && last <= 0xfe && (c_value <= 0xaffe || c_value >= 0xf8a1)) {
				return true;
			}
		}
		else {
			// The output range 0x7641..0x7c9f runs from the image of 0xaaa1 to that of 0xfefe.
			// Trail 0x80 is excluded because GBKA_AtoE never produces it.
			if (c_value >= 0x7641 && c_value <= 0x7c9f && last >= 0x41 && last <= 0xfd && last != 0x80) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same folding as GBKA_AtoE for leads 0xb0..0xf7, with the parity swapped: an even lead fills
	 * the upper part 0xa0..0xfd of its output row and the odd lead after it the lower part of the
	 * next row. 0xb0a1: nf = (0xb0 - 0xaf) / 2 + 0x48 = 0x48, nl = 0xa0, giving 0x48a0; 0xb1a1: nf
	 * = 0x49, nl = 0x41, giving 0x4941.
	 */
	static int GBK2_AtoE(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;
		nf = (first - 0xaf) / 2 + 0x48;

		if ((first & 1) != 0) {

			nl = (last <= 0xdf) ? last - 0x60 : last - 0x5f;
		}
		else {
			nl = last - 0x01;
		}

		return nf * 256 + nl;
	}

	/**
	 * Inverse of GBK2_AtoE: a trail of 0xa0 or more goes back to the even lead 0xb0 + 2 * (row -
	 * 0x48), and a lower trail to the odd lead one below it. 0x4941: nf = 2 + 0xb0 - 1 = 0xb1, nl
	 * = 0x41 + 0x60 = 0xa1, giving 0xb1a1.
	 */
	static int GBK2_EtoA(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;
		if (last >= 0xa0) {
			nf = (first - 0x48) * 2 + 0xb0;
			nl = last + 0x01;

		}
		else {
			nf = (first - 0x48) * 2 + 0xb0 - 0x01;
			if (last <= 0x7f)
				nl = last + 0x60;
			else {
				nl = last + 0x5f;
			}

		}
		return nf * 256 + nl;
	}

	/**
	 * GBK side: leads 0xb0..0xf7 with trails 0xa1..0xfe, leaving out 0xd7fa..0xd7fe. No other test
	 * in GBK_aconvertoe accepts those five, so they come out as the 0x4040 fallback.
	 */
	static boolean isGBK2(int c_value, boolean ntype) {
		int first;
		int last;

		last = c_value & 0xff;
		first = c_value >> 8;
		if (ntype) {

			if (first >= 0xb0 && first <= 0xf7 && last >= 0xa1 && last <= 0xfe && (c_value <= 0xd7f9 || c_value >= 0xd8a1)) {
				return true;
			}
		}
		else {
			// The output side starts at 0x48a0, the image of 0xb0a1, because lead 0xaf, which
			// would fill the lower half of row 0x48, is not a GBK2 lead. The top, 0x6c9f, is the
			// image of 0xf7fe.
			if (c_value >= 0x48a0 && c_value <= 0x6c9f && last >= 0x41 && last <= 0xfd && last != 0x80) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Numbers the GBK pairs with leads 0x81..0xa0 in order, 190 per lead (trails 0x40..0xfe
	 * without 0x7f), then lays that index out again at 188 per output lead (trails 0x41..0xfd
	 * without 0x80), starting at 0x8141. 0x81fe: k = 0xbe - 1 = 189, nf 1, nl 1, giving 0x8242.
	 */
	static int GBK3_AtoE(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;

		int k = (first - 0x81) * 190 + (last - 0x40) - ((last > 0x7e) ? 1 : 0);
		nf = k / 188;
		nl = k % 188;
		// nl 0..62 lands on trails 0x41..0x7f. The +1 for nl above 62 skips 0x80, so 0x8180 (k 63)
		// becomes 0x8181.
		return ((0x8141 + nf * 256 + nl) + ((nl > 62) ? 1 : 0));
	}

	/**
	 * Inverse of GBK3_AtoE: the index is counted at 188 per output row and laid out at 190 per GBK
	 * row from 0x8140, with nl above 62 skipping trail 0x7f. 0x8242: k = 188 + 1 = 189, nf 0, nl
	 * 189, and 0x8140 + 189 + 1 = 0x81fe.
	 */
	static int GBK3_EtoA(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;

		int k = (first - 0x81) * 188 + (last - 0x41) - ((last > 0x7f) ? 1 : 0);
		nf = k / 190;
		nl = k % 190;
		return ((0x8140 + nf * 256 + nl) + ((nl > 62) ? 1 : 0));
	}

	/**
	 * The output top 0xa181 is the image of 0xa0fe: k = 31 * 190 + 189 = 6079, which is 32 rows of
	 * 188 plus 63, giving 0x8141 + 0x2000 + 63 + 1.
	 */
	static boolean isGBK3(int c_value, boolean ntype) {
		int first;
		int last;

		last = c_value & 0xff;
		first = c_value >> 8;
		if (ntype) {
			if (first >= 0x81 && first <= 0xa0 && last >= 0x40 && last <= 0xfe && last != 0x7f) {
				return true;
			}
		}
		else {
			if (c_value >= 0x8141 && c_value <= 0xa181 && last >= 0x41 && last <= 0xfd && last != 0x80) {
				return true;
			}
		}

		return false;
	}

	/**
	 * GBK leads 0xaa..0xfe with trails 0x40..0xa0 (without 0x7f) give 96 pairs per lead. Below
	 * 0xfd9c they are numbered in order and laid out 188 per step from 0xa182, directly after the
	 * last GBK3 output 0xa181; 0xaa40 gives k 0 and so 0xa182.
	 */
	static int GBK4_AtoE(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;
		if (code < 0xfd9c) {
			int k;
			k = (first - 0xaa) * 96 + (last - 0x40) - ((last > 0x7e) ? 1 : 0);
			nf = k / 188;
			nl = k % 188;
			// Each step of 188 spans two output rows: nl 0..123 fill trails 0x82..0xfd of row nf,
			// the +67 moves nl 124..186 onto 0x41..0x7f of the next row, and the extra +1 puts nl
			// 187 on 0x81, past 0x80. nl 124 gives 0xa1fe + 67 = 0xa241.
			return ((0xa182 + nf * 256 + nl) + ((nl > 123) ? 67 : 0) + ((nl > 186) ? 1 : 0));
		}
		else {
			// From 0xfd9c on the pairs go to a separate row starting at 0xce41. The two products
			// select by lead: for lead 0xfd only the first term counts, trails 0x9c..0xa0 giving k
			// 0..4; for lead 0xfe only the second, trail 0x40 giving k 5. So 0xfd9c becomes 0xce41
			// and 0xfe40 becomes 0xce46, and k above 62 skips 0x80.
			int k = (0xfe - first) * (last - 0x9c) + (first - 0xfd) * (0xa1 - 0x9c + last - 0x40 - ((last > 0x7e) ? 1 : 0));
			return (0xce41 + k + ((k > 62) ? 1 : 0));
		}
	}

	/**
	 * Inverse of GBK4_AtoE. Below 0xce41, k counts cells from 0xa182 at 188 per output lead and is
	 * laid out 96 per GBK lead from 0xaa40, with nl above 62 skipping trail 0x7f.
	 */
	static int GBK4_EtoA(int code) {
		int nf, nl;
		int last;
		int first;

		last = code & 0xff;
		first = code >> 8;
		if (code < 0xce41) {
			// For trails 0x41..0x7f, last - 0x81 is negative, which puts those cells back into the
			// step that began on the previous row: 0xa241 gives k = 188 - 64 = 124, the same k
			// that GBK4_AtoE used.
			int k = (first - 0xa1) * 188 + (last - 0x81) - ((last > 0x7f) ? 1 : 0);
			nf = k / 96;
			nl = k % 96;
			return ((0xaa40 + nf * 256 + nl) + ((nl > 62) ? 1 : 0));
		}
		else {
			// Row 0xce: k counts trails from 0x41 without 0x80. k 0..4 give 0xfd9c..0xfda0; from k
			// 5 the +0x9f jumps to 0xfe40, and from k 68 the +1 steps over 0xfe7f, so 0xce86 (k
			// 68) gives 0xfe80.
			int k = last - 0x41 - ((last > 0x7f) ? 1 : 0);
			return (0xfd9c + k + ((k > 4) ? 0x9f : 0) + ((k > 67) ? 1 : 0));
		}
	}

	/**
	 * The GBK side takes leads 0xaa..0xfe with trails 0x40..0xa0 except 0x7f. The output side
	 * takes the two image ranges 0xa182..0xcc67 and 0xce41..0xcea6, where 0xcc67 is the image of
	 * 0xfd9b and 0xcea6 that of 0xfea0.
	 */
	static boolean isGBK4(int c_value, boolean ntype) {
		int first;
		int last;

		last = c_value & 0xff;
		first = c_value >> 8;
		if (ntype) {
			if (first >= 0xaa && first <= 0xfe && last >= 0x40 && last <= 0xa0 && last != 0x7f) {
				return true;
			}
		}
		else {
			if (last >= 0x41 && last <= 0xfd && last != 0x80 && ((c_value >= 0xa182 && c_value <= 0xcc67) || (c_value >= 0xce41 && c_value <= 0xcea6))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Converts the pair at src[src_start] and src[src_start + 1] and writes the result to
	 * dst[dst_start] and dst[dst_start + 1]. All four positions must be in bounds; the callers
	 * check the room.
	 */
	static void GBK_aconvertoe(byte[] src, int src_start, byte[] dst, int dst_start) {
		int y;
		int x = (src[src_start] & 0x00ff);
		// The pair is read big-endian, and & 0x00ff undoes sign extension, so bytes b0 a1 give x =
		// 0xb0a1 rather than a negative value.
		x = (x << 8) + (src[src_start + 1] & 0x00ff);
		// The GBK ranges tested here are pairwise disjoint. GBK3 takes leads up to 0xa0, and GBK1
		// and GBK5 take leads 0xa1..0xa9. For leads 0xaa..0xfe, GBK4 takes trails up to 0xa0,
		// while GBK2 and GBKA split the trails from 0xa1 by lead. So the order of the tests does
		// not change the result.
		if (isGBK2(x, true)) {
			y = GBK2_AtoE(x) + 0x0000;
		}
		else if (isGBK3(x, true)) {
			y = GBK3_AtoE(x);
		}
		else if (isGBK4(x, true)) {
			y = GBK4_AtoE(x);
		}
		else if (isGBKA(x, true)) {
			y = GBKA_AtoE(x);
		}
		else if (isGBK1(x)) {
			y = GBK1_AtoE(x);
		}
		else if (isGBK5(x)) {
			y = GBK5_AtoE(x);
		}
		else {
			// Any pair that no test accepts, such as 0xd7fa or one with lead 0x80, becomes 0x4040.
			y = 0x4040;
		}

		dst[dst_start] = (byte) (y >> 8);
		dst[dst_start + 1] = (byte) (y & 0x00ff);

	}

	/**
	 * Same mapping as the array form, written as two output.write calls, high byte first; stream
	 * errors propagate to the caller.
	 */
	static void GBK_aconvertoe(byte[] src, int src_start, OutputStream output) throws Exception {
		int y;
		int x = (src[src_start] & 0x00ff);
		x = (x << 8) + (src[src_start + 1] & 0x00ff);
		if (isGBK2(x, true)) {
			y = GBK2_AtoE(x) + 0x0000;
		}
		else if (isGBK3(x, true)) {
			y = GBK3_AtoE(x);
		}
		else if (isGBK4(x, true)) {
			y = GBK4_AtoE(x);
		}
		else if (isGBKA(x, true)) {
			y = GBKA_AtoE(x);
		}
		else if (isGBK1(x)) {
			y = GBK1_AtoE(x);
		}
		else if (isGBK5(x)) {
			y = GBK5_AtoE(x);
		}
		else {
			y = 0x4040;
		}

		output.write((byte) (y >> 8));
		output.write((byte) (y & 0x00ff));

	}

	/**
	 * Reverse of GBK_aconvertoe. The output-side ranges are disjoint: 0x4141..0x47fd and
	 * 0xcd41..0xcdd5 use the tables, while 0x48a0..0x6c9f, 0x7641..0x7c9f, 0x8141..0xa181,
	 * 0xa182..0xcc67 and 0xce41..0xcea6 use the formulas. So the order of tests again does not
	 * matter.
	 */
	static void GBK_econvertoa(byte[] src, int src_start, byte[] dst, int dst_start) {
		int y;
		int x = (src[src_start] & 0x00ff);
		x = (x << 8) + (src[src_start + 1] & 0x00ff);

		if (isGBK2(x, false)) {
			y = GBK2_EtoA(x) + 0x0000;
		}
		else if (isGBK3(x, false)) {
			y = GBK3_EtoA(x);
		}
		else if (isGBK4(x, false)) {
			y = GBK4_EtoA(x);
		}
		else if (isGBKA(x, false)) {
			y = GBKA_EtoA(x);
		}
		else if (isEBCDIC15(x)) {
			y = GBK15_EtoA(x);
		}
		else {
			// Pairs outside every range come back as 0xa1a1.
			y = 0xa1a1;
		}

		dst[dst_start] = (byte) (y >> 8);
		dst[dst_start + 1] = (byte) (y & 0x00ff);
	}

	/**
	 * Stream form of the reverse mapping, writing the high byte first.
	 */
	static void GBK_econvertoa(byte[] src, int src_start, OutputStream output) throws Exception {
		int y;
		int x = (src[src_start] & 0x00ff);
		x = (x << 8) + (src[src_start + 1] & 0x00ff);

		if (isGBK2(x, false)) {
			y = GBK2_EtoA(x) + 0x0000;
		}
		else if (isGBK3(x, false)) {
			y = GBK3_EtoA(x);
		}
		else if (isGBK4(x, false)) {
			y = GBK4_EtoA(x);
		}
		else if (isGBKA(x, false)) {
			y = GBKA_EtoA(x);
		}
		else if (isEBCDIC15(x)) {
			y = GBK15_EtoA(x);
		}
		else {
			y = 0xa1a1;
		}

		output.write((byte) (y >> 8));
		output.write((byte) (y & 0x00ff));
	}

	/**
	 * Single-byte mapping through e2a_table. The & 0x00ff turns the signed byte into an index
	 * 0..255, and the int entry is cut back to a byte.
	 */
	static void inside_setoa(byte[] src, int src_start, byte[] dst, int dst_start) {
		dst[dst_start] = (byte) e2a_table[(int) src[src_start] & 0x00ff];
	}

	/**
	 * Same lookup, returning the byte for the stream writers.
	 */
	static byte inside_setoa(byte[] src, int src_start) {
		return (byte) e2a_table[(int) src[src_start] & 0x00ff];
	}

	/**
	 * Single-byte mapping through a2e_table, indexed the same way.
	 */
	static void inside_satoe(byte[] src, int src_start, byte[] dst, int dst_start) {

		dst[dst_start] = (byte) a2e_table[(int) src[src_start] & 0x00ff];

	}

	static byte inside_satoe(byte[] src, int src_start) {

		return (byte) a2e_table[(int) src[src_start] & 0x00ff];

	}

	/**
	 * Whole-array form of the counter below.
	 */
	public static int GBK2EBC_LEN(byte[] src) {
		return GBK2EBC_LEN(src, 0, src.length);
	}

	/**
	 * Counts the bytes GBK2EBC would write for a whole buffer: src_len, plus one for each 0x0e
	 * that opens a run and one for each 0x0f that closes it. For 61 b0 a1 62 the count starts at
	 * 4, the pair b0 a1 opens a run (5) and 62 ends it (6), matching 61 0e pair 0f 62.
	 */
	public static int GBK2EBC_LEN(byte[] src, int src_start, int src_len) {
		int i, count, src_end;

		src_end = src_len + src_start;
		i = src_start;
		count = src_len;
		while (i < src_end) {
			if (((src[i] & 0x80) != 0) && (i + 1 < src_end) && ((src[i + 1] & 0x00ff) >= 0x40)) {
				++count;
				i += 2;
				while (i < src_end) {
					// A run ends at a byte below 0x80 or at a lead whose next byte is below 0x40;
					// that byte is stepped over by one and counted for the closing 0x0f. A run
					// that reaches src_end adds no 0x0f.
					if (((src[i] & 0x80) == 0) || ((i + 1 < src_end) && ((src[i + 1] & 0x00ff) < 0x40))) {
						++i;
						++count;
						break;
					}
					else
						i += 2;
				}
			}
			else {
				i++;
			}

		}
		return count;
	}

	/**
	 * These overloads default the offsets to whole arrays and withHead to true, meaning that the
	 * call starts outside any run.
	 */
	public static ConvertResult GBK2EBC(byte[] src, byte[] dst) {
		return GBK2EBC(src, 0, src.length, dst, 0, dst.length, true);
	}

	public static ConvertResult GBK2EBC(byte[] src, OutputStream output) throws Exception {
		return GBK2EBC(src, output, true);
	}

	/**
	 * withHead false is for a chunk that continues a run left open by the previous call.
	 */
	public static ConvertResult GBK2EBC(byte[] src, byte[] dst, boolean withHead) {
		return GBK2EBC(src, 0, src.length, dst, 0, dst.length, withHead);
	}

	public static ConvertResult GBK2EBC(byte[] src, OutputStream output, boolean withHead) throws Exception {
		return GBK2EBC(src, 0, src.length, output, withHead);
	}

	public static ConvertResult GBK2EBC(byte[] src, int src_start, int src_len, byte[] dst, int dst_start, int dst_len) {
		return GBK2EBC(src, src_start, src_len, dst, dst_start, dst_len, true);
	}

	public static ConvertResult GBK2EBC(byte[] src, int src_start, int src_len, OutputStream out) throws Exception {
		return GBK2EBC(src, src_start, src_len, out, true);
	}

	// Double-byte runs are wrapped in 0x0e (shift out) and 0x0f (shift in).
	public static ConvertResult GBK2EBC(byte[] src, int src_start, int src_len, byte[] dst, int dst_start, int dst_len, boolean withHead) {
		// dst_length counts the bytes written from dst_start. need_continue true means a
		// double-byte run is still open with no closing 0x0f. A lead byte held back at the end is
		// returned in last_byte, whether or not a run is open.
		int i, dst_end, src_end, dst_offset;
		dst_end = dst_len + dst_start;
		dst_offset = dst_start;
		src_end = src_len + src_start;
		i = src_start;

		ConvertResult result = new ConvertResult();

		while (i < src_end) {
			// A byte with the high bit set either starts a pair, when the next byte is 0x40 or
			// more, or is written as a single byte.
			if (((src[i] & 0x80) != 0)) {
				if ((i + 1 < src_end) && ((src[i + 1] & 0x00ff) >= 0x40)) {
					// A run is opened only if at least four bytes are free (0x0e, one pair, 0x0f),
					// so a run opened here can also be closed in this buffer.
					if (dst_offset + 3 < dst_end) {
						if (withHead) {
							dst[dst_offset++] = 0x0e;
						}
						// From here on in this call each new run gets its own 0x0e; only the first
						// run can skip it, when the call continues an open run.
						withHead = true;
						result.setNeed_continue(true);
						GBK_aconvertoe(src, i, dst, dst_offset);
						i += 2;
						dst_offset += 2;
						// Pairs are copied until a byte ends the run. If src runs out first, the
						// loop ends with need_continue still true and no 0x0f written, which the
						// caller has to pass on as withHead false.
						while (i < src_end) {
							if (((src[i] & 0x80) != 0)) {
								if ((i + 1 < src_end) && ((src[i + 1] & 0x00ff) >= 0x40)) {
									// With fewer than three bytes left, one more pair could not be
									// followed by 0x0f, so the run is closed now. The pending pair
									// is left for the next outer round, which then stops at the
									// four-byte check.
									if (dst_offset + 2 >= dst_end) {
										dst[dst_offset++] = 0x0f;
										result.setNeed_continue(false);
										break;
									}
									GBK_aconvertoe(src, i, dst, dst_offset);
									i += 2;
									dst_offset += 2;
								}
								else {
									// A lead byte at the very end may be half of a pair split
									// across chunks, so it is held in last_byte, with the run left
									// open and nothing closed.
									if (i + 1 >= src_end) {
										result.setLast_byte(src[i]);
										result.setNeed_continue(true);
										result.setDst_length(dst_offset - dst_start);
										return result;
									}

									// The high byte is followed by a byte below 0x40, so it is not
									// a pair: the run is closed and the byte is written singly if
									// room remains.
									result.setNeed_continue(false);
									dst[dst_offset++] = 0x0f;
									// The 0x0f was written without a room check, because the
									// four-byte check before the run and the three-byte check
									// before each pair leave at least one byte for it.
									if (dst_offset < dst_end) {
										inside_satoe(src, i, dst, dst_offset);
										i++;
										dst_offset++;
									}
									break;
								}
							}
							else {
								// A byte below 0x80 ends the run the same way.
								result.setNeed_continue(false);
								dst[dst_offset++] = 0x0f;
								if (dst_offset < dst_end) {
									inside_satoe(src, i, dst, dst_offset);
									i++;
									dst_offset++;
								}
								break;
							}
						}

					}
					else {
						// Not enough room for a run: conversion stops and dst_length reports what
						// was written.
						break;
					}
				}
				else {

					// Same hold-back outside a run. need_continue stays false unless a run left
					// open by the previous call is still open (withHead still false), so the next
					// chunk, which starts with this byte, opens its run with 0x0e.
					if (i + 1 >= src_end) {
						result.setLast_byte(src[i]);
						result.setNeed_continue(!withHead);
						result.setDst_length(dst_offset - dst_start);
						return result;
					}
					// No room for the single byte, so the scan stops.
					if (dst_offset >= dst_end) {
						break;
					}
					withHead = true;
					inside_satoe(src, i, dst, dst_offset);
					i++;
					dst_offset++;
				}
			}
			else if (dst_offset < dst_end) {
				// A run left open by the previous call is closed before the first single byte.
				if (!withHead) {
					dst[dst_offset++] = 0x0f;
					withHead = true;
					// If the 0x0f used the last free byte, the single byte is left unconverted.
					if (dst_offset >= dst_end) {
						break;
					}
				}
				inside_satoe(src, i, dst, dst_offset);
				i++;
				dst_offset++;
			}
			else {
				break;
			}
		}

		// dst_length is the only size in the result, and it includes the 0x0e and 0x0f bytes.
		result.setDst_length(dst_offset - dst_start);
		return result;
	}

	/**
	 * Stream form of the same scan with no capacity checks: bytes go straight to output, every
	 * pair found is converted, and dst_length is not set. Runs, held bytes and withHead follow the
	 * array version.
	 */
	public static ConvertResult GBK2EBC(byte[] src, int src_start, int src_len, OutputStream output, boolean withHead) throws Exception {
		int i, src_end;
		src_end = src_len + src_start;
		i = src_start;
		ConvertResult result = new ConvertResult();
		while (i < src_end) {

			if (((src[i] & 0x80) != 0)) {
				if ((i + 1 < src_end) && ((src[i + 1] & 0x00ff) >= 0x40)) {

					if (withHead) {
						output.write((byte) 0x0e);
					}
					withHead = true;
					result.setNeed_continue(true);
					GBK_aconvertoe(src, i, output);
					i += 2;

					while (i < src_end) {
						if (((src[i] & 0x80) != 0)) {
							if ((i + 1 < src_end) && ((src[i + 1] & 0x00ff) >= 0x40)) {
								GBK_aconvertoe(src, i, output);
								i += 2;
							}
							else {
								// As in the array form, a lone trailing lead is held and the run
								// stays open.
								if (i + 1 >= src_end) {
									result.setLast_byte(src[i]);
									result.setNeed_continue(true);
									return result;
								}

								output.write((byte) 0x0f);
								result.setNeed_continue(false);

								output.write(inside_satoe(src, i));
								i++;
								break;
							}
						}
						else {
							output.write((byte) 0x0f);
							result.setNeed_continue(false);

							output.write(inside_satoe(src, i));
							i++;
							break;
						}
					}

				}
				else {

					// Held outside a run. need_continue is set to !withHead, so it is true only
					// while a run from the previous call is still open.
					if (i + 1 >= src_end) {
						result.setLast_byte(src[i]);
						result.setNeed_continue(!withHead);
						return result;
					}
					withHead = true;
					output.write(inside_satoe(src, i));
					i++;
				}
			}
			else {
				// The first byte below 0x80 after a continued run writes the 0x0f that the
				// previous call left out.
				if (!withHead) {
					output.write((byte) 0x0f);
				}
				withHead = true;
				output.write(inside_satoe(src, i));
				i++;
			}
		}

		return result;
	}

	/**
	 * Whole-array form of the counter below.
	 */
	public static int EBC2GBK_LEN(byte[] src) {
		return EBC2GBK_LEN(src, 0, src.length);
	}

	/**
	 * Counts the bytes EBC2GBK would write: src_len minus one for each 0x0e and one for each 0x0f.
	 * For 81 0e 48 a0 0f 82 the count goes 6, 5, 4.
	 */
	public static int EBC2GBK_LEN(byte[] src, int src_start, int src_len) {
		int i, src_end, count;

		src_end = src_len + src_start;
		i = src_start;
		count = src_len;

		while (i < src_end) {
			if (src[i] == 0x0e) {
				--count;
				// i += 3 steps over the 0x0e and the first pair; pairs are then skipped two at a
				// time until a 0x0f sits where the next pair would start.
				i += 3;
				while (i < src_end) {
					// The 0x0f is counted here, but i is not moved past it. The outer loop then
					// steps over it as an ordinary byte, since it is not 0x0e.
					if (src[i] == 0x0f) {
						--count;
						break;
					}
					else
						i += 2;
				}
			}
			else
				i++;
		}
		return count;
	}

	/**
	 * These overloads default to whole arrays and withHead true, meaning that the input starts
	 * outside a run.
	 */
	public static ConvertResult EBC2GBK(byte[] src, byte[] dst) {
		return EBC2GBK(src, 0, src.length, dst, 0, dst.length, true);
	}

	public static ConvertResult EBC2GBK(byte[] src, OutputStream output) throws Exception {
		return EBC2GBK(src, 0, src.length, output, true);
	}

	public static ConvertResult EBC2GBK(byte[] src, byte[] dst, boolean withHead) {
		return EBC2GBK(src, 0, src.length, dst, 0, dst.length, withHead);
	}

	public static ConvertResult EBC2GBK(byte[] src, OutputStream output, boolean withHead) throws Exception {
		return EBC2GBK(src, 0, src.length, output, withHead);
	}

	public static ConvertResult EBC2GBK(byte[] src, int src_start, int src_len, byte[] dst, int dst_start, int dst_len) {
		return EBC2GBK(src, src_start, src_len, dst, dst_start, dst_len, true);
	}

	public static ConvertResult EBC2GBK(byte[] src, int src_start, int src_len, OutputStream output) throws Exception {
		return EBC2GBK(src, src_start, src_len, output, true);
	}

	/**
	 * Decodes one chunk into dst. Outside a run each byte goes through e2a_table; 0x0e starts a
	 * run whose bytes are read as pairs until a 0x0f at a pair boundary. dst_length counts the
	 * bytes written from dst_start. need_continue true with a byte in last_byte means a pair was
	 * split; need_continue true with last_byte 0 means the chunk ended right after 0x0e.
	 */
	public static ConvertResult EBC2GBK(byte[] src, int src_start, int src_len, byte[] dst, int dst_start, int dst_len, boolean withHead) {
		int i, dst_end, src_end, dst_offset;
		dst_end = dst_len + dst_start;
		dst_offset = dst_start;
		src_end = src_len + src_start;
		i = src_start;
		boolean flag;

		// flag false means the current position is inside a run. It starts from withHead so that a
		// chunk can resume a run the previous call left open.
		flag = withHead;

		ConvertResult result = new ConvertResult();
		while (i < src_end) {
			// Run handling is entered on 0x0e or whenever a run is open.
			if (src[i] == 0x0e || flag == false) {
				// A 0x0f here closes a resumed run before any pair is read, as when the previous
				// chunk ended right after its last pair.
				if (src[i] == 0x0f) {
					result.setNeed_continue(false);
					flag = true;
					i++;
					continue;
				}
				result.setNeed_continue(true);
				// At least two free bytes are needed for one decoded pair.
				if (dst_offset + 1 < dst_end) {

					if (src[i] == 0x0e)
						i += 1;
					// The chunk ended right after 0x0e: the open run is reported with last_byte 0,
					// so the next call starts in run mode with nothing to put in front.
					if (i >= src_end) {
						result.setNeed_continue(true);
						result.setLast_byte((byte) 0x00);

						result.setDst_length(dst_offset - dst_start);
						return result;
					}
					// Only one byte of a pair is left, so it is held in last_byte for the caller
					// to put in front of the next chunk.
					if (i + 1 >= src_end) {
						result.setNeed_continue(true);
						result.setLast_byte(src[i]);
						result.setDst_length(dst_offset - dst_start);
						return result;
					}
					GBK_econvertoa(src, i, dst, dst_offset);
					i += 2;
					dst_offset += 2;
				}
				else {
					// No room for a pair: a run byte is kept in last_byte, but a 0x0e is not, and
					// need_continue stays true from above.
					if (src[i] != 0x0e) {
						result.setLast_byte(src[i]);
					}
					break;
				}

				// Pairs follow until 0x0f. The 0x0f is tested only where a new pair would start,
				// so a trail byte of 0x0f inside a pair is not taken as the end.
				while (i < src_end) {
					if (src[i] == 0x0f) {
						result.setNeed_continue(false);
						flag = true;
						i++;
						break;
					}
					else {
						// dst has fewer than two bytes free, so the inner loop stops.
						if (dst_offset + 1 >= dst_end) {
							break;
						}

						if (i + 1 >= src_end) {
							result.setLast_byte(src[i]);
							result.setNeed_continue(true);

							result.setDst_length(dst_offset - dst_start);
							return result;
						}
						GBK_econvertoa(src, i, dst, dst_offset);
						i += 2;
						dst_offset += 2;
					}

				}
			}
			else {
				// Outside a run each byte maps on its own through e2a_table.
				if (dst_offset < dst_end) {
					inside_setoa(src, i, dst, dst_offset);
					i++;
					dst_offset++;
				}
				else {
					break;
				}
			}
		}
		result.setDst_length(dst_offset - dst_start);
		return result;
	}

	/**
	 * Stream form of the scan above, without capacity checks; dst_length is not set.
	 */
	public static ConvertResult EBC2GBK(byte[] src, int src_start, int src_len, OutputStream output, boolean withHead) throws Exception {
		int i, src_end;

		src_end = src_len + src_start;
		i = src_start;
		boolean flag;
		flag = withHead;

		ConvertResult result = new ConvertResult();
		while (i < src_end) {
			if (src[i] == 0x0e || flag == false) {
				if (src[i] == 0x0f) {
					result.setNeed_continue(false);
					flag = true;
					i++;
					continue;
				}
				result.setNeed_continue(true);

				if (src[i] == 0x0e)
					i += 1;
				if (i >= src_end) {
					result.setNeed_continue(true);
					result.setLast_byte((byte) 0x00);
					return result;
				}
				if (i + 1 >= src_end) {
					result.setNeed_continue(true);
					result.setLast_byte(src[i]);
					return result;
				}
				GBK_econvertoa(src, i, output);
				i += 2;

				while (i < src_end) {
					if (src[i] == 0x0f) {
						result.setNeed_continue(false);
						flag = true;
						i++;
						break;
					}
					else {

						if (i + 1 >= src_end) {
							result.setLast_byte(src[i]);
							result.setNeed_continue(true);
							return result;
						}
						GBK_econvertoa(src, i, output);
						i += 2;
					}

				}
			}
			else {
				output.write(inside_setoa(src, i));
				i++;

			}
		}
		// Debug output, reached only when the whole chunk was consumed. i then equals src_end, so
		// with src_start 0 the printed value is the chunk length.
		System.out.println("******************");
		System.out.println("******************");
		System.out.println("******************");
		System.out.println("EBC2GBK Length=" + i);
		return result;
	}

	/**
	 * Row for GBK lead 0xa1 in gbk1_a2e_tab: 94 packed two-byte codes for trails 0xa1..0xfe in
	 * order, with the high byte written first.
	 */
	static int[] gbk11 = {16448, 17220, 17217, 17221, 17733, 17734, 17504, 17499, 17501, 17482, 17313, 17532, 17535,
		17505, 17521, 17506, 17522, 17507, 17523, 17508, 17524, 17509, 17525, 17218, 17219, 17474, 17475, 17755,
		17756, 17510, 17526, 17483, 17530, 17531, 17762, 17763, 17764, 17765, 17766, 17767, 17768, 17769, 17770,
		17771, 17772, 17773, 17774, 17775, 17776, 17777, 17778, 17779, 17780, 17781, 17782, 17783, 17484, 17785,
		17786, 17511, 17527, 17485, 17528, 17512, 17513, 17529, 17645, 17646, 17647, 17486, 17120, 17800, 17226,
		16970, 17803, 17514, 17518, 17637, 17638, 17632, 17633, 17636, 17639, 17640, 17641, 17642, 17634, 17635,
		17515, 17648, 17649, 17650, 17651, 17533};

	/**
	 * Rows for leads 0xa2 through 0xa9 follow with the same 94-entry layout; a pair uses the row
	 * at its lead minus 0xa1.
	 */
	static int[] gbk12 = {16817, 16818, 16819, 16820, 16821, 16822, 16823, 16824, 16825, 16826, 16448, 16448, 16448,
		16448, 16448, 16448, 17841, 17842, 17843, 17844, 17845, 17846, 17847, 17848, 17849, 17850, 17851, 17852,
		17853, 17854, 17855, 17856, 17857, 17858, 17859, 17860, 17861, 17862, 17863, 17864, 17865, 17866, 17867,
		17868, 17869, 17870, 17871, 17872, 17873, 17874, 17875, 17876, 17877, 17878, 17879, 17880, 17889, 17890,
		17891, 17892, 17893, 17894, 17895, 17896, 17897, 17898, 16448, 16448, 17905, 17906, 17907, 17908, 17909,
		17910, 17911, 17912, 17913, 17914, 16448, 16448, 16881, 16882, 16883, 16884, 16885, 16886, 16887, 16888,
		16889, 16890, 16891, 16892, 16448, 16448};

	static int[] gbk13 = {16986, 17023, 17019, 16987, 17004, 16976, 17488, 16973, 16989, 16988, 16974, 17003, 16992,
		16971, 16993, 17136, 17137, 17138, 17139, 17140, 17141, 17142, 17143, 17144, 17145, 17018, 16990, 16972,
		17022, 17006, 17007, 17020, 17089, 17090, 17091, 17092, 17093, 17094, 17095, 17096, 17097, 17105, 17106,
		17107, 17108, 17109, 17110, 17111, 17112, 17113, 17122, 17123, 17124, 17125, 17126, 17127, 17128, 17129,
		17476, 17376, 17477, 17533, 17005, 17017, 17025, 17026, 17027, 17028, 17029, 17030, 17031, 17032, 17033,
		17041, 17042, 17043, 17044, 17045, 17046, 17047, 17048, 17049, 17058, 17059, 17060, 17061, 17062, 17063,
		17064, 17065, 17088, 16975, 17104, 17057};

	static int[] gbk14 = {17479, 17537, 17480, 17538, 17481, 17539, 17489, 17540, 17490, 17541, 17542, 17600, 17543,
		17601, 17544, 17602, 17545, 17603, 17546, 17604, 17548, 17605, 17549, 17606, 17550, 17607, 17551, 17608,
		17552, 17609, 17553, 17610, 17554, 17611, 17494, 17555, 17612, 17556, 17613, 17557, 17614, 17558, 17559,
		17560, 17561, 17562, 17565, 17615, 17621, 17566, 17616, 17622, 17567, 17617, 17623, 17570, 17618, 17624,
		17571, 17619, 17625, 17572, 17573, 17574, 17575, 17576, 17491, 17577, 17492, 17578, 17493, 17580, 17581,
		17582, 17583, 17594, 17595, 17495, 17596, 17626, 17627, 17478, 17597, 16448, 16448, 16448, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 16448};

	static int[] gbk15 = {17223, 17281, 17224, 17282, 17225, 17283, 17233, 17284, 17234, 17285, 17286, 17344, 17287,
		17345, 17288, 17346, 17289, 17347, 17290, 17348, 17292, 17349, 17293, 17350, 17294, 17351, 17295, 17352,
		17296, 17353, 17297, 17354, 17298, 17355, 17238, 17299, 17356, 17300, 17357, 17301, 17358, 17302, 17303,
		17304, 17305, 17306, 17309, 17359, 17365, 17310, 17360, 17366, 17311, 17361, 17367, 17314, 17362, 17368,
		17315, 17363, 17369, 17316, 17317, 17318, 17319, 17320, 17235, 17321, 17236, 17322, 17237, 17324, 17325,
		17326, 17327, 17338, 17339, 17239, 17340, 17370, 17371, 17222, 17341, 17364, 17241, 17242, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 16448};

	static int[] gbk16 = {16737, 16738, 16739, 16740, 16741, 16742, 16743, 16744, 16745, 16746, 16747, 16748, 16749,
		16750, 16751, 16752, 16753, 16754, 16755, 16756, 16757, 16758, 16759, 16760, 16448, 16448, 16448, 16448,
		16448, 16448, 16448, 16448, 16705, 16706, 16707, 16708, 16709, 16710, 16711, 16712, 16713, 16714, 16715,
		16716, 16717, 16718, 16719, 16720, 16721, 16722, 16723, 16724, 16725, 16726, 16727, 16728, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 18241, 18242, 18243, 18244, 18245, 18246, 18247, 18248, 18249, 18250,
		18251, 18252, 16448, 16448, 18253, 18254, 18255, 18256, 18257, 16448, 18258, 18259, 16448, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 16448};

	static int[] gbk17 = {16832, 16833, 16834, 16835, 16836, 16837, 16838, 16839, 16840, 16841, 16842, 16843, 16844,
		16845, 16846, 16847, 16848, 16849, 16850, 16851, 16852, 16853, 16854, 16855, 16856, 16857, 16858, 16859,
		16860, 16861, 16862, 16863, 16864, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 16768, 16769, 16770, 16771, 16772, 16773, 16774, 16775, 16776, 16777,
		16778, 16779, 16780, 16781, 16782, 16783, 16784, 16785, 16786, 16787, 16788, 16789, 16790, 16791, 16792,
		16793, 16794, 16795, 16796, 16797, 16798, 16799, 16800, 16448, 16448, 16448, 16448, 16448, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 16448};

	static int[] gbk18 = {17985, 17986, 17987, 17988, 17989, 17990, 17991, 17992, 17993, 17994, 17995, 17996, 17997,
		17998, 17999, 18000, 18001, 18002, 18003, 18004, 18005, 18006, 18007, 18008, 18009, 18010, 18011, 18012,
		18013, 18014, 18015, 18016, 16448, 16448, 16448, 16448, 18021, 18022, 18023, 18024, 18025, 18026, 18027,
		18028, 18029, 18030, 18031, 18032, 18033, 18034, 18035, 18036, 18037, 18038, 18039, 18040, 18041, 18042,
		18043, 18044, 18045, 18046, 18047, 18048, 18049, 18050, 18051, 18052, 18053, 18054, 18055, 18056, 18057,
		16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 16448};

	static int[] gbk19 = {16448, 16448, 16448, 18084, 18085, 18086, 18087, 18088, 18089, 18090, 18091, 18092, 18093,
		18094, 18095, 18096, 18097, 18098, 18099, 18100, 18101, 18102, 18103, 18104, 18105, 18106, 18107, 18108,
		18109, 18110, 18111, 18112, 18113, 18114, 18115, 18116, 18117, 18118, 18119, 18120, 18121, 18122, 18123,
		18124, 18125, 18126, 18127, 18128, 18129, 18130, 18131, 18132, 18133, 18134, 18135, 18136, 18137, 18138,
		18139, 18140, 18141, 18142, 18143, 18144, 18145, 18146, 18147, 18148, 18149, 18150, 18151, 18152, 18153,
		18154, 18155, 18156, 18157, 18158, 18159, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448, 16448,
		16448, 16448, 16448, 16448, 16448, 16448};

	/**
	 * GBK1_AtoE indexes this list by lead - 0xa1, so the row order is part of the mapping.
	 */
	static int[][] gbk1_a2e_tab = {gbk11, gbk12, gbk13, gbk14, gbk15, gbk16, gbk17, gbk18, gbk19};

	/**
	 * Row for lead 0xa8 in gbk5_a2e_tab: 87 entries for trails 0x40..0x96.
	 */
	static int[] gbk58 = {52545, 52546, 52547, 52548, 52549, 17534, 52550, 52551, 52552, 52553, 52554, 52555, 52556,
		52557, 52558, 52559, 52560, 52561, 52562, 52563, 52564, 52565, 52566, 52567, 52568, 52569, 52570, 52571,
		52572, 52573, 52574, 52575, 52576, 52577, 52578, 52579, 52580, 52581, 52582, 52583, 52584, 52585, 52586,
		52587, 52588, 52589, 52590, 52591, 52592, 52593, 52594, 52595, 52596, 52597, 52598, 52599, 52600, 52601,
		52602, 52603, 52604, 52605, 52606, 16448, 52607, 52609, 52610, 52611, 52612, 52613, 52614, 52615, 52616,
		52617, 52618, 17644, 17643, 52619, 52620, 52621, 52622, 52623, 52624, 17516, 52625, 52626, 16448};

	/**
	 * Row for lead 0xa9, with the same layout.
	 */
	static int[] gbk59 = {52627, 52628, 52629, 52630, 52631, 52632, 52633, 52634, 52635, 52636, 52637, 52638, 52639,
		52640, 52641, 52642, 52643, 52644, 52645, 52646, 52647, 52648, 16991, 17002, 16448, 17519, 17517, 16448,
		17498, 16448, 16448, 16448, 17240, 17342, 17343, 17372, 17373, 17502, 17628, 17629, 52649, 52650, 52651,
		52652, 52653, 52654, 52655, 52656, 52657, 52658, 52659, 52660, 52661, 52662, 52663, 52664, 52665, 52666,
		52667, 52668, 52669, 52670, 52671, 16448, 52672, 52673, 52674, 52675, 52676, 52677, 52678, 52679, 52680,
		52681, 52682, 52683, 52684, 52685, 52686, 52687, 52688, 52689, 52690, 52691, 52692, 52693, 17503};

	static int[][] gbk5_a2e_tab = {gbk58, gbk59};

	/**
	 * Row for lead 0x41 in e2a_tab1: 189 packed GBK codes for trails 0x41..0xfd, indexed by trail
	 * - 0x41.
	 */
	static int[] ebcdic41 = {42689, 42690, 42691, 42692, 42693, 42694, 42695, 42696, 42697, 42698, 42699, 42700, 42701,
		42702, 42703, 42704, 42705, 42706, 42707, 42708, 42709, 42710, 42711, 42712, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 42657, 42658, 42659, 42660, 42661, 42662, 42663, 42664, 42665, 42666, 42667,
		42668, 42669, 42670, 42671, 42672, 42673, 42674, 42675, 42676, 42677, 42678, 42679, 42680, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 42961, 42962, 42963, 42964, 42965, 42966, 42967, 42968, 42969, 42970,
		42971, 42972, 42973, 42974, 42975, 42976, 42977, 42978, 42979, 42980, 42981, 42982, 42983, 42984, 42985,
		42986, 42987, 42988, 42989, 42990, 42991, 42992, 42993, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41633, 41634, 41635, 41636, 41637, 41638,
		41639, 41640, 41641, 41642, 41377, 41377, 41377, 41377, 41377, 42913, 42914, 42915, 42916, 42917, 42918,
		42919, 42920, 42921, 42922, 42923, 42924, 42925, 42926, 42927, 42928, 42929, 42930, 42931, 42932, 42933,
		42934, 42935, 42936, 42937, 42938, 42939, 42940, 42941, 42942, 42943, 42944, 42945, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41713, 41714,
		41715, 41716, 41717, 41718, 41719, 41720, 41721, 41722, 41723, 41724, 41377};

	/**
	 * Rows for leads 0x42 to 0x47 follow with the same 189-entry layout.
	 */
	static int[] ebcdic42 = {41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41450, 41902, 41916, 41896,
		41899, 41980, 41894, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41889, 41892, 41898,
		41897, 41915, 43350, 41901, 41903, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 43351, 41900,
		41893, 41951, 41918, 41919, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41952, 41914,
		41891, 41920, 43078, 41917, 41890, 41377, 41953, 41954, 41955, 41956, 41957, 41958, 41959, 41960, 41961,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41962, 41963, 41964, 41965, 41966, 41967, 41968, 41969,
		41970, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41982, 41971, 41972, 41973, 41974, 41975, 41976,
		41977, 41978, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41979, 41921, 41922, 41923, 41924, 41925,
		41926, 41927, 41928, 41929, 41377, 41377, 41377, 41377, 41377, 41377, 41981, 41930, 41931, 41932, 41933,
		41934, 41935, 41936, 41937, 41938, 41377, 41377, 41377, 41377, 41377, 41377, 41447, 41377, 41939, 41940,
		41941, 41942, 41943, 41944, 41945, 41946, 41377, 41377, 41377, 41377, 41377, 41377, 41904, 41905, 41906,
		41907, 41908, 41909, 41910, 41911, 41912, 41913, 41377, 41377, 41377, 41377};

	static int[] ebcdic43 = {41379, 41400, 41401, 41378, 41380, 42482, 42401, 42403, 42405, 41449, 41377, 41377, 41377,
		41377, 41377, 41377, 42407, 42409, 42467, 42469, 42471, 42435, 42478, 43360, 42485, 42486, 41892, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 42402, 42404, 42406, 42408, 42410, 42411, 42413, 42415, 42417,
		42419, 41377, 42421, 42423, 42425, 42427, 42429, 42431, 42433, 42436, 42438, 42440, 42442, 42443, 42444,
		42445, 42446, 41377, 41377, 42447, 42450, 42453, 41377, 41387, 42456, 42459, 42462, 42463, 42464, 42465,
		42466, 42468, 42470, 41377, 42472, 42473, 42474, 42475, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 42476, 42477, 42479, 42483, 43361, 43362, 42412, 42414, 42416, 42418, 42420, 42422,
		42424, 42426, 42428, 42430, 42432, 42434, 42437, 42439, 42441, 42448, 42451, 42454, 42457, 42460, 42484,
		42449, 42452, 42455, 42458, 42461, 42480, 42481, 43363, 43364, 41377, 41377, 41948, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377};

	static int[] ebcdic44 = {41377, 41402, 41403, 41947, 41949, 42226, 42145, 42147, 42149, 41386, 41408, 41433, 41438,
		41446, 41377, 41895, 42151, 42153, 42211, 42213, 42215, 42179, 42222, 41377, 41377, 43356, 41384, 55770,
		41385, 43365, 43414, 41383, 41390, 41392, 41394, 41396, 41398, 41406, 41436, 41440, 41441, 41452, 41465,
		43155, 43354, 41453, 43353, 41950, 41391, 41393, 41395, 41397, 41399, 41407, 41437, 41439, 41442, 41409,
		41410, 41388, 41470, 43077, 41389, 41377, 42146, 42148, 42150, 42152, 42154, 42155, 42157, 42159, 42161,
		42163, 41377, 42165, 42167, 42169, 42171, 42173, 42175, 42177, 42180, 42182, 42184, 42186, 42187, 42188,
		42189, 42190, 41377, 41377, 42191, 42194, 42197, 41377, 41377, 42200, 42203, 42206, 42207, 42208, 42209,
		42210, 42212, 42214, 41377, 42216, 42217, 42218, 42219, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 42220, 42221, 42223, 42227, 41377, 41377, 42156, 42158, 42160, 42162, 42164, 42166,
		42168, 42170, 42172, 42174, 42176, 42178, 42181, 42183, 42185, 42192, 42195, 42198, 42201, 42204, 41377,
		42193, 42196, 42199, 42202, 42205, 42224, 42225, 43366, 43367, 41377, 41377, 41456, 41457, 41463, 41464,
		41458, 41454, 41455, 41459, 41460, 41461, 41462, 43148, 43147, 41443, 41444, 41445, 41466, 41467, 41468,
		41469, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377};

	static int[] ebcdic45 = {41377, 41377, 41377, 41377, 41381, 41382, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41404, 41405,
		41377, 41377, 41377, 41377, 41377, 41411, 41412, 41413, 41414, 41415, 41416, 41417, 41418, 41419, 41420,
		41421, 41422, 41423, 41424, 41425, 41426, 41427, 41428, 41429, 41430, 41431, 41432, 41377, 41434, 41435,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41448, 41377,
		41377, 41451, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41649, 41650, 41651, 41652, 41653, 41654,
		41655, 41656, 41657, 41658, 41659, 41660, 41661, 41662, 41663, 41664, 41665, 41666, 41667, 41668, 41669,
		41670, 41671, 41672, 41673, 41674, 41675, 41676, 41677, 41678, 41679, 41680, 41681, 41682, 41683, 41684,
		41685, 41686, 41687, 41688, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41689, 41690, 41691,
		41692, 41693, 41694, 41695, 41696, 41697, 41698, 41377, 41377, 41377, 41377, 41377, 41377, 41701, 41702,
		41703, 41704, 41705, 41706, 41707, 41708, 41709, 41710, 41377, 41377, 41377};

	static int[] ebcdic46 = {43169, 43170, 43171, 43172, 43173, 43174, 43175, 43176, 43177, 43178, 43179, 43180, 43181,
		43182, 43183, 43184, 43185, 43186, 43187, 43188, 43189, 43190, 43191, 43192, 43193, 43194, 43195, 43196,
		43197, 43198, 43199, 43200, 41377, 41377, 41377, 41377, 43205, 43206, 43207, 43208, 43209, 43210, 43211,
		43212, 43213, 43214, 43215, 43216, 43217, 43218, 43219, 43220, 43221, 43222, 43223, 43224, 43225, 43226,
		43227, 43228, 43229, 43230, 43231, 43232, 43233, 43234, 43235, 43236, 43237, 43238, 43239, 43240, 43241,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 43428, 43429, 43430, 43431,
		43432, 43433, 43434, 43435, 43436, 43437, 43438, 43439, 43440, 43441, 43442, 43443, 43444, 43445, 43446,
		43447, 43448, 43449, 43450, 43451, 43452, 43453, 43454, 43455, 43456, 43457, 43458, 43459, 43460, 43461,
		43462, 43463, 43464, 43465, 43466, 43467, 43468, 43469, 43470, 43471, 43472, 43473, 43474, 43475, 43476,
		43477, 43478, 43479, 43480, 43481, 43482, 43483, 43484, 43485, 43486, 43487, 43488, 43489, 43490, 43491,
		43492, 43493, 43494, 43495, 43496, 43497, 43498, 43499, 43500, 43501, 43502, 43503, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377};

	static int[] ebcdic47 = {42720, 42721, 42722, 42723, 42724, 42725, 42726, 42727, 42728, 42729, 42730, 42731, 42734,
		42735, 42736, 42737, 42738, 42740, 42741, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377,
		41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377, 41377};

	/**
	 * Indexed by lead - 0x41 in GBK15_EtoA; isEBCDIC15 admits leads 0x41..0x47, one per row.
	 */
	static int[][] e2a_tab1 = {ebcdic41, ebcdic42, ebcdic43, ebcdic44, ebcdic45, ebcdic46, ebcdic47};

	/**
	 * Single row for lead 0xcd: 149 entries for trails 0x41..0xd5, indexed by trail - 0x41.
	 */
	static int[] e2a_tab2 = {43072, 43073, 43074, 43075, 43076, 43078, 43079, 43080, 43081, 43082, 43083, 43084, 43085,
		43086, 43087, 43088, 43089, 43090, 43091, 43092, 43093, 43094, 43095, 43096, 43097, 43098, 43099, 43100,
		43101, 43102, 43103, 43104, 43105, 43106, 43107, 43108, 43109, 43110, 43111, 43112, 43113, 43114, 43115,
		43116, 43117, 43118, 43119, 43120, 43121, 43122, 43123, 43124, 43125, 43126, 43127, 43128, 43129, 43130,
		43131, 43132, 43133, 43134, 43136, 41377, 43137, 43138, 43139, 43140, 43141, 43142, 43143, 43144, 43145,
		43146, 43149, 43150, 43151, 43152, 43153, 43154, 43156, 43157, 43328, 43329, 43330, 43331, 43332, 43333,
		43334, 43335, 43336, 43337, 43338, 43339, 43340, 43341, 43342, 43343, 43344, 43345, 43346, 43347, 43348,
		43349, 43368, 43369, 43370, 43371, 43372, 43373, 43374, 43375, 43376, 43377, 43378, 43379, 43380, 43381,
		43382, 43383, 43384, 43385, 43386, 43387, 43388, 43389, 43390, 43392, 43393, 43394, 43395, 43396, 43397,
		43398, 43399, 43400, 43401, 43402, 43403, 43404, 43405, 43406, 43407, 43408, 43409, 43410, 43411, 43412,
		43413};

	/**
	 * 256-entry single-byte table read by inside_satoe and filled in the static block below.
	 */
	static private int[] a2e_table;
	/**
	 * Reverse single-byte table read by inside_setoa.
	 */
	static private int[] e2a_table;

	static {
		// Indexes that are not assigned below keep the int default 0: in a2e_table those are 0x00
		// and 0x80, in e2a_table only 0x00.
		a2e_table = new int[256];
		a2e_table[0x01] = 0xff;
		a2e_table[0x02] = 0xff;
		a2e_table[0x03] = 0xff;
		a2e_table[0x04] = 0xff;
		a2e_table[0x05] = 0xff;
		a2e_table[0x06] = 0xff;
		a2e_table[0x07] = 0xff;
		a2e_table[0x08] = 0xff;
		a2e_table[0x09] = 0x05;
		a2e_table[0x0a] = 0x15;
		a2e_table[0x0b] = 0xff;
		a2e_table[0x0c] = 0x0c;
		a2e_table[0x0d] = 0x0d;
		// Input bytes 0x0e and 0x0f map to 0xff here, so a single byte with either value is not
		// copied into the output as a shift byte.
		a2e_table[0x0e] = 0xff;
		a2e_table[0x0f] = 0xff;
		a2e_table[0x10] = 0xff;
		a2e_table[0x11] = 0x11;
		a2e_table[0x12] = 0x12;
		a2e_table[0x13] = 0x13;
		a2e_table[0x14] = 0x3c;
		a2e_table[0x15] = 0xff;
		a2e_table[0x16] = 0xff;
		a2e_table[0x17] = 0xff;
		a2e_table[0x18] = 0xff;
		a2e_table[0x19] = 0x19;
		a2e_table[0x1a] = 0xff;
		a2e_table[0x1b] = 0xff;
		a2e_table[0x1c] = 0x1c;
		a2e_table[0x1d] = 0x1d;
		a2e_table[0x1e] = 0x1e;
		a2e_table[0x1f] = 0xff;
		a2e_table[0x20] = 0x40;
		a2e_table[0x21] = 0x5a;
		a2e_table[0x22] = 0x7f;
		a2e_table[0x23] = 0x7b;
		a2e_table[0x24] = 0x5b;
		a2e_table[0x25] = 0x6c;
		a2e_table[0x26] = 0x50;
		a2e_table[0x27] = 0x7d;
		a2e_table[0x28] = 0x4d;
		a2e_table[0x29] = 0x5d;
		a2e_table[0x2a] = 0x5c;
		a2e_table[0x2b] = 0x4e;
		a2e_table[0x2c] = 0x6b;
		a2e_table[0x2d] = 0x60;
		a2e_table[0x2e] = 0x4b;
		a2e_table[0x2f] = 0x61;
		a2e_table[0x30] = 0xf0;
		a2e_table[0x31] = 0xf1;
		a2e_table[0x32] = 0xf2;
		a2e_table[0x33] = 0xf3;
		a2e_table[0x34] = 0xf4;
		a2e_table[0x35] = 0xf5;
		a2e_table[0x36] = 0xf6;
		a2e_table[0x37] = 0xf7;
		a2e_table[0x38] = 0xf8;
		a2e_table[0x39] = 0xf9;
		a2e_table[0x3a] = 0x7a;
		a2e_table[0x3b] = 0x5e;
		a2e_table[0x3c] = 0x4c;
		a2e_table[0x3d] = 0x7e;
		a2e_table[0x3e] = 0x6e;
		a2e_table[0x3f] = 0x6f;
		a2e_table[0x40] = 0x7c;
		a2e_table[0x41] = 0xc1;
		a2e_table[0x42] = 0xc2;
		a2e_table[0x43] = 0xc3;
		a2e_table[0x44] = 0xc4;
		a2e_table[0x45] = 0xc5;
		a2e_table[0x46] = 0xc6;
		a2e_table[0x47] = 0xc7;
		a2e_table[0x48] = 0xc8;
		a2e_table[0x49] = 0xc9;
		a2e_table[0x4a] = 0xd1;
		a2e_table[0x4b] = 0xd2;
		a2e_table[0x4c] = 0xd3;
		a2e_table[0x4d] = 0xd4;
		a2e_table[0x4e] = 0xd5;
		a2e_table[0x4f] = 0xd6;
		a2e_table[0x50] = 0xd7;
		a2e_table[0x51] = 0xd8;
		a2e_table[0x52] = 0xd9;
		a2e_table[0x53] = 0xe2;
		a2e_table[0x54] = 0xe3;
		a2e_table[0x55] = 0xe4;
		a2e_table[0x56] = 0xe5;
		a2e_table[0x57] = 0xe6;
		a2e_table[0x58] = 0xe7;
		a2e_table[0x59] = 0xe8;
		a2e_table[0x5a] = 0xe9;
		a2e_table[0x5b] = 0xa0;
		a2e_table[0x5c] = 0xe0;
		a2e_table[0x5d] = 0xb0;
		a2e_table[0x5e] = 0x5f;
		a2e_table[0x5f] = 0x6d;
		a2e_table[0x60] = 0x79;
		a2e_table[0x61] = 0x81;
		a2e_table[0x62] = 0x82;
		a2e_table[0x63] = 0x83;
		a2e_table[0x64] = 0x84;
		a2e_table[0x65] = 0x85;
		a2e_table[0x66] = 0x86;
		a2e_table[0x67] = 0x87;
		a2e_table[0x68] = 0x88;
		a2e_table[0x69] = 0x89;
		a2e_table[0x6a] = 0x91;
		a2e_table[0x6b] = 0x92;
		a2e_table[0x6c] = 0x93;
		a2e_table[0x6d] = 0x94;
		a2e_table[0x6e] = 0x95;
		a2e_table[0x6f] = 0x96;
		a2e_table[0x70] = 0x97;
		a2e_table[0x71] = 0x98;
		a2e_table[0x72] = 0x99;
		a2e_table[0x73] = 0xa2;
		a2e_table[0x74] = 0xa3;
		a2e_table[0x75] = 0xa4;
		a2e_table[0x76] = 0xa5;
		a2e_table[0x77] = 0xa6;
		a2e_table[0x78] = 0xa7;
		a2e_table[0x79] = 0xa8;
		a2e_table[0x7a] = 0xa9;
		a2e_table[0x7b] = 0xc0;
		a2e_table[0x7c] = 0x4f;
		a2e_table[0x7d] = 0xd0;
		a2e_table[0x7e] = 0xa1;
		a2e_table[0x7f] = 0xff;
		a2e_table[0x81] = 0x01;
		a2e_table[0x82] = 0x02;
		a2e_table[0x83] = 0x03;
		a2e_table[0x84] = 0x9c;
		a2e_table[0x85] = 0x09;
		a2e_table[0x86] = 0x86;
		a2e_table[0x87] = 0x7f;
		a2e_table[0x88] = 0x97;
		a2e_table[0x89] = 0x8d;
		a2e_table[0x8a] = 0x8e;
		a2e_table[0x8b] = 0x0b;
		a2e_table[0x8c] = 0x0c;
		a2e_table[0x8d] = 0x0d;
		a2e_table[0x8e] = 0x0e;
		a2e_table[0x8f] = 0x0f;
		a2e_table[0x90] = 0x10;
		a2e_table[0x91] = 0x11;
		a2e_table[0x92] = 0x12;
		a2e_table[0x93] = 0x13;
		a2e_table[0x94] = 0x9d;
		a2e_table[0x95] = 0x0a;
		a2e_table[0x96] = 0x08;
		a2e_table[0x97] = 0x87;
		a2e_table[0x98] = 0x18;
		a2e_table[0x99] = 0x19;
		a2e_table[0x9a] = 0x92;
		a2e_table[0x9b] = 0x8f;
		a2e_table[0x9c] = 0x1c;
		a2e_table[0x9d] = 0x1d;
		a2e_table[0x9e] = 0x1e;
		a2e_table[0x9f] = 0x1f;
		a2e_table[0xa0] = 0x80;
		a2e_table[0xa1] = 0x81;
		a2e_table[0xa2] = 0x82;
		a2e_table[0xa3] = 0x83;
		a2e_table[0xa4] = 0x84;
		a2e_table[0xa5] = 0x0a;
		a2e_table[0xa6] = 0x17;
		a2e_table[0xa7] = 0x1b;
		a2e_table[0xa8] = 0x88;
		a2e_table[0xa9] = 0x89;
		a2e_table[0xaa] = 0x8a;
		a2e_table[0xab] = 0x8b;
		a2e_table[0xac] = 0x8c;
		a2e_table[0xad] = 0x05;
		a2e_table[0xae] = 0x06;
		a2e_table[0xaf] = 0x07;
		a2e_table[0xb0] = 0x90;
		a2e_table[0xb1] = 0x91;
		a2e_table[0xb2] = 0x16;
		a2e_table[0xb3] = 0x93;
		a2e_table[0xb4] = 0x94;
		a2e_table[0xb5] = 0x95;
		a2e_table[0xb6] = 0x96;
		a2e_table[0xb7] = 0x04;
		a2e_table[0xb8] = 0x98;
		a2e_table[0xb9] = 0x99;
		a2e_table[0xba] = 0x9a;
		a2e_table[0xbb] = 0x9b;
		a2e_table[0xbc] = 0x14;
		a2e_table[0xbd] = 0x15;
		a2e_table[0xbe] = 0x9e;
		a2e_table[0xbf] = 0x1a;
		a2e_table[0xc0] = 0x20;
		a2e_table[0xc1] = 0xa0;
		a2e_table[0xc2] = 0xa1;
		a2e_table[0xc3] = 0xa2;
		a2e_table[0xc4] = 0xa3;
		a2e_table[0xc5] = 0xa4;
		a2e_table[0xc6] = 0xa5;
		a2e_table[0xc7] = 0xa6;
		a2e_table[0xc8] = 0xa7;
		a2e_table[0xc9] = 0xa8;
		a2e_table[0xca] = 0xd5;
		a2e_table[0xcb] = 0x2e;
		a2e_table[0xcc] = 0x3c;
		a2e_table[0xcd] = 0x28;
		a2e_table[0xce] = 0x2b;
		a2e_table[0xcf] = 0x7c;
		a2e_table[0xd0] = 0x26;
		a2e_table[0xd1] = 0xa9;
		a2e_table[0xd2] = 0xaa;
		a2e_table[0xd3] = 0xab;
		a2e_table[0xd4] = 0xac;
		a2e_table[0xd5] = 0xad;
		a2e_table[0xd6] = 0xae;
		a2e_table[0xd7] = 0xaf;
		a2e_table[0xd8] = 0xb0;
		a2e_table[0xd9] = 0xb1;
		a2e_table[0xda] = 0x21;
		a2e_table[0xdb] = 0x24;
		a2e_table[0xdc] = 0x2a;
		a2e_table[0xdd] = 0x29;
		a2e_table[0xde] = 0x3b;
		a2e_table[0xdf] = 0x5e;
		a2e_table[0xe0] = 0x2d;
		a2e_table[0xe1] = 0x2f;
		a2e_table[0xe2] = 0xb2;
		a2e_table[0xe3] = 0xb3;
		a2e_table[0xe4] = 0xb4;
		a2e_table[0xe5] = 0xb5;
		a2e_table[0xe6] = 0xb6;
		a2e_table[0xe7] = 0xb7;
		a2e_table[0xe8] = 0xb8;
		a2e_table[0xe9] = 0xb9;
		a2e_table[0xea] = 0xcb;
		a2e_table[0xeb] = 0x2c;
		a2e_table[0xec] = 0x25;
		a2e_table[0xed] = 0x5f;
		a2e_table[0xee] = 0x3e;
		a2e_table[0xef] = 0x3f;
		a2e_table[0xf0] = 0xba;
		a2e_table[0xf1] = 0xbb;
		a2e_table[0xf2] = 0xbc;
		a2e_table[0xf3] = 0xbd;
		a2e_table[0xf4] = 0xbe;
		a2e_table[0xf5] = 0xbf;
		a2e_table[0xf6] = 0xc0;
		a2e_table[0xf7] = 0xc1;
		a2e_table[0xf8] = 0xc2;
		a2e_table[0xf9] = 0x60;
		a2e_table[0xfa] = 0x3a;
		a2e_table[0xfb] = 0x23;
		a2e_table[0xfc] = 0x40;
		a2e_table[0xfd] = 0x27;
		a2e_table[0xfe] = 0x3d;
		a2e_table[0xff] = 0x22;

		// Built the same way as a2e_table. EBC2GBK and its stream form look up every byte outside
		// a run here.
		e2a_table = new int[256];
		e2a_table[0x01] = 0x01;
		e2a_table[0x02] = 0x02;
		e2a_table[0x03] = 0x03;
		e2a_table[0x04] = 0x9c;
		e2a_table[0x05] = 0x09;
		e2a_table[0x06] = 0x86;
		e2a_table[0x07] = 0x7f;
		e2a_table[0x08] = 0x97;
		e2a_table[0x09] = 0x8d;
		e2a_table[0x0a] = 0x8e;
		e2a_table[0x0b] = 0x0b;
		e2a_table[0x0c] = 0x0c;
		e2a_table[0x0d] = 0x0d;
		e2a_table[0x0e] = 0x0e;
		e2a_table[0x0f] = 0x0f;
		e2a_table[0x10] = 0x10;
		e2a_table[0x11] = 0x11;
		e2a_table[0x12] = 0x12;
		e2a_table[0x13] = 0x13;
		e2a_table[0x14] = 0x9d;
		e2a_table[0x15] = 0x0a;
		e2a_table[0x16] = 0x08;
		e2a_table[0x17] = 0x87;
		e2a_table[0x18] = 0x18;
		e2a_table[0x19] = 0x19;
		e2a_table[0x1a] = 0x92;
		e2a_table[0x1b] = 0x8f;
		e2a_table[0x1c] = 0x1c;
		e2a_table[0x1d] = 0x1d;
		e2a_table[0x1e] = 0x1e;
		e2a_table[0x1f] = 0x1f;
		e2a_table[0x20] = 0x80;
		e2a_table[0x21] = 0x81;
		e2a_table[0x22] = 0x82;
		e2a_table[0x23] = 0x83;
		e2a_table[0x24] = 0x84;
		e2a_table[0x25] = 0x0a;
		e2a_table[0x26] = 0x17;
		e2a_table[0x27] = 0x1b;
		e2a_table[0x28] = 0x88;
		e2a_table[0x29] = 0x89;
		e2a_table[0x2a] = 0x8a;
		e2a_table[0x2b] = 0x8b;
		e2a_table[0x2c] = 0x8c;
		e2a_table[0x2d] = 0x05;
		e2a_table[0x2e] = 0x06;
		e2a_table[0x2f] = 0x07;
		e2a_table[0x30] = 0x90;
		e2a_table[0x31] = 0x91;
		e2a_table[0x32] = 0x16;
		e2a_table[0x33] = 0x93;
		e2a_table[0x34] = 0x94;
		e2a_table[0x35] = 0x95;
		e2a_table[0x36] = 0x96;
		e2a_table[0x37] = 0x04;
		e2a_table[0x38] = 0x98;
		e2a_table[0x39] = 0x99;
		e2a_table[0x3a] = 0x9a;
		e2a_table[0x3b] = 0x9b;
		e2a_table[0x3c] = 0x14;
		e2a_table[0x3d] = 0x15;
		e2a_table[0x3e] = 0x9e;
		e2a_table[0x3f] = 0x1a;
		e2a_table[0x40] = 0x20;
		e2a_table[0x41] = 0xa0;
		e2a_table[0x42] = 0xa1;
		e2a_table[0x43] = 0xa2;
		e2a_table[0x44] = 0xa3;
		e2a_table[0x45] = 0xa4;
		e2a_table[0x46] = 0xa5;
		e2a_table[0x47] = 0xa6;
		e2a_table[0x48] = 0xa7;
		e2a_table[0x49] = 0xa8;
		e2a_table[0x4a] = 0xd5;
		e2a_table[0x4b] = 0x2e;
		e2a_table[0x4c] = 0x3c;
		e2a_table[0x4d] = 0x28;
		e2a_table[0x4e] = 0x2b;
		e2a_table[0x4f] = 0x7c;
		e2a_table[0x50] = 0x26;
		e2a_table[0x51] = 0xa9;
		e2a_table[0x52] = 0xaa;
		e2a_table[0x53] = 0xab;
		e2a_table[0x54] = 0xac;
		e2a_table[0x55] = 0xad;
		e2a_table[0x56] = 0xae;
		e2a_table[0x57] = 0xaf;
		e2a_table[0x58] = 0xb0;
		e2a_table[0x59] = 0xb1;
		e2a_table[0x5a] = 0x21;
		e2a_table[0x5b] = 0x24;
		e2a_table[0x5c] = 0x2a;
		e2a_table[0x5d] = 0x29;
		e2a_table[0x5e] = 0x3b;
		e2a_table[0x5f] = 0x5e;
		e2a_table[0x60] = 0x2d;
		e2a_table[0x61] = 0x2f;
		e2a_table[0x62] = 0xb2;
		e2a_table[0x63] = 0xb3;
		e2a_table[0x64] = 0xb4;
		e2a_table[0x65] = 0xb5;
		e2a_table[0x66] = 0xb6;
		e2a_table[0x67] = 0xb7;
		e2a_table[0x68] = 0xb8;
		e2a_table[0x69] = 0xb9;
		e2a_table[0x6a] = 0xcb;
		e2a_table[0x6b] = 0x2c;
		e2a_table[0x6c] = 0x25;
		e2a_table[0x6d] = 0x5f;
		e2a_table[0x6e] = 0x3e;
		e2a_table[0x6f] = 0x3f;
		e2a_table[0x70] = 0xba;
		e2a_table[0x71] = 0xbb;
		e2a_table[0x72] = 0xbc;
		e2a_table[0x73] = 0xbd;
		e2a_table[0x74] = 0xbe;
		e2a_table[0x75] = 0xbf;
		e2a_table[0x76] = 0xc0;
		e2a_table[0x77] = 0xc1;
		e2a_table[0x78] = 0xc2;
		e2a_table[0x79] = 0x60;
		e2a_table[0x7a] = 0x3a;
		e2a_table[0x7b] = 0x23;
		e2a_table[0x7c] = 0x40;
		e2a_table[0x7d] = 0x27;
		e2a_table[0x7e] = 0x3d;
		e2a_table[0x7f] = 0x22;
		e2a_table[0x80] = 0xc3;
		e2a_table[0x81] = 0x61;
		e2a_table[0x82] = 0x62;
		e2a_table[0x83] = 0x63;
		e2a_table[0x84] = 0x64;
		e2a_table[0x85] = 0x65;
		e2a_table[0x86] = 0x66;
		e2a_table[0x87] = 0x67;
		e2a_table[0x88] = 0x68;
		e2a_table[0x89] = 0x69;
		e2a_table[0x8a] = 0xc4;
		e2a_table[0x8b] = 0xc5;
		e2a_table[0x8c] = 0xc6;
		e2a_table[0x8d] = 0xc7;
		e2a_table[0x8e] = 0xc8;
		e2a_table[0x8f] = 0xc9;
		e2a_table[0x90] = 0xca;
		e2a_table[0x91] = 0x6a;
		e2a_table[0x92] = 0x6b;
		e2a_table[0x93] = 0x6c;
		e2a_table[0x94] = 0x6d;
		e2a_table[0x95] = 0x6e;
		e2a_table[0x96] = 0x6f;
		e2a_table[0x97] = 0x70;
		e2a_table[0x98] = 0x71;
		e2a_table[0x99] = 0x72;
		e2a_table[0x9a] = 0x7e;
		e2a_table[0x9b] = 0x7e;
		e2a_table[0x9c] = 0xcd;
		e2a_table[0x9d] = 0xce;
		e2a_table[0x9e] = 0xcf;
		e2a_table[0x9f] = 0xd0;
		e2a_table[0xa0] = 0x5b;
		e2a_table[0xa1] = 0x7e;
		e2a_table[0xa2] = 0x73;
		e2a_table[0xa3] = 0x74;
		e2a_table[0xa4] = 0x75;
		e2a_table[0xa5] = 0x76;
		e2a_table[0xa6] = 0x77;
		e2a_table[0xa7] = 0x78;
		e2a_table[0xa8] = 0x79;
		e2a_table[0xa9] = 0x7a;
		e2a_table[0xaa] = 0xd2;
		e2a_table[0xab] = 0xd3;
		e2a_table[0xac] = 0xd4;
		e2a_table[0xad] = 0x5b;
		e2a_table[0xae] = 0xd6;
		e2a_table[0xaf] = 0xd7;
		e2a_table[0xb0] = 0x5d;
		e2a_table[0xb1] = 0xd9;
		e2a_table[0xb2] = 0xda;
		e2a_table[0xb3] = 0xdb;
		e2a_table[0xb4] = 0xdc;
		e2a_table[0xb5] = 0xdd;
		e2a_table[0xb6] = 0xde;
		e2a_table[0xb7] = 0xdf;
		e2a_table[0xb8] = 0xe0;
		e2a_table[0xb9] = 0xe1;
		e2a_table[0xba] = 0xe2;
		e2a_table[0xbb] = 0xe3;
		e2a_table[0xbc] = 0xe4;
		e2a_table[0xbd] = 0x5d;
		e2a_table[0xbe] = 0xe6;
		e2a_table[0xbf] = 0xe7;
		e2a_table[0xc0] = 0x7b;
		e2a_table[0xc1] = 0x41;
		e2a_table[0xc2] = 0x42;
		e2a_table[0xc3] = 0x43;
		e2a_table[0xc4] = 0x44;
		e2a_table[0xc5] = 0x45;
		e2a_table[0xc6] = 0x46;
		e2a_table[0xc7] = 0x47;
		e2a_table[0xc8] = 0x48;
		e2a_table[0xc9] = 0x49;
		e2a_table[0xca] = 0xe8;
		e2a_table[0xcb] = 0xe9;
		e2a_table[0xcc] = 0xea;
		e2a_table[0xcd] = 0xeb;
		e2a_table[0xce] = 0xec;
		e2a_table[0xcf] = 0xed;
		e2a_table[0xd0] = 0x7d;
		e2a_table[0xd1] = 0x4a;
		e2a_table[0xd2] = 0x4b;
		e2a_table[0xd3] = 0x4c;
		e2a_table[0xd4] = 0x4d;
		e2a_table[0xd5] = 0x4e;
		e2a_table[0xd6] = 0x4f;
		e2a_table[0xd7] = 0x50;
		e2a_table[0xd8] = 0x51;
		e2a_table[0xd9] = 0x52;
		e2a_table[0xda] = 0xee;
		e2a_table[0xdb] = 0xef;
		e2a_table[0xdc] = 0xf0;
		e2a_table[0xdd] = 0xf1;
		e2a_table[0xde] = 0xf2;
		e2a_table[0xdf] = 0xf3;
		e2a_table[0xe0] = 0x5c;
		e2a_table[0xe1] = 0x9f;
		e2a_table[0xe2] = 0x53;
		e2a_table[0xe3] = 0x54;
		e2a_table[0xe4] = 0x55;
		e2a_table[0xe5] = 0x56;
		e2a_table[0xe6] = 0x57;
		e2a_table[0xe7] = 0x58;
		e2a_table[0xe8] = 0x59;
		e2a_table[0xe9] = 0x5a;
		e2a_table[0xea] = 0xf4;
		e2a_table[0xeb] = 0xf5;
		e2a_table[0xec] = 0xf6;
		e2a_table[0xed] = 0xf7;
		e2a_table[0xee] = 0xf8;
		e2a_table[0xef] = 0xf9;
		e2a_table[0xf0] = 0x30;
		e2a_table[0xf1] = 0x31;
		e2a_table[0xf2] = 0x32;
		e2a_table[0xf3] = 0x33;
		e2a_table[0xf4] = 0x34;
		e2a_table[0xf5] = 0x35;
		e2a_table[0xf6] = 0x36;
		e2a_table[0xf7] = 0x37;
		e2a_table[0xf8] = 0x38;
		e2a_table[0xf9] = 0x39;
		e2a_table[0xfa] = 0xfa;
		e2a_table[0xfb] = 0xfb;
		e2a_table[0xfc] = 0xfc;
		e2a_table[0xfd] = 0xfd;
		e2a_table[0xfe] = 0xfe;
		e2a_table[0xff] = 0xff;
	}
}
