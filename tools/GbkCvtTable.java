import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Writes the double-byte table GBKConvert reads (GBK_CVT.txt) to standard output, from the JDK's
 * own GBK and x-IBM935 charsets. For each GBK double-byte code that IBM-935 encodes as one
 * double-byte character (SO hi lo SI), one line: 'x', 4 hex digits of EBCDIC, 4 of GBK.
 *
 *     java tools/GbkCvtTable.java > src/main/resources/GBK_CVT.txt
 */
public class GbkCvtTable {

	public static void main(String[] args) throws Exception {
		Charset gbk = Charset.forName("GBK");
		Charset ebcdic = Charset.forName("x-IBM935");
		StringBuilder out = new StringBuilder();
		for (int hi = 0x81; hi <= 0xFE; hi++) {
			for (int lo = 0x40; lo <= 0xFE; lo++) {
				if (lo == 0x7F)
					continue;
				CharsetDecoder dec = gbk.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT);
				CharsetEncoder enc = ebcdic.newEncoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT);
				ByteBuffer e;
				try {
					CharBuffer c = dec.decode(ByteBuffer.wrap(new byte[] { (byte) hi, (byte) lo }));
					e = enc.encode(c);
				}
				catch (CharacterCodingException ex) {
					continue;
				}
				if (e.remaining() != 4 || e.get(0) != 0x0E || e.get(3) != 0x0F)
					continue;
				out.append(String.format("x%02X%02X%02X%02X%n", e.get(1) & 0xFF, e.get(2) & 0xFF, hi, lo));
			}
		}
		System.out.print(out);
	}
}
