package com.wk.net.impl;

import static org.junit.Assert.*;

import com.wk.lang.SystemException;
import com.wk.net.ChannelBufferMsg;
import com.wk.nio.ChannelBuffer;
import com.wk.nio.ReadListener;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** packet_type values a comm manager frames its input by: the length of the first frame, 0 while incomplete. */
public class ParseReadListenerTest {

	private static int frame(String packet_type, byte[] input) {
		ReadListener reader = ParseReadListener.parseReadListener(packet_type);
		ChannelBuffer buffer = ChannelBuffer.allocate(input.length);
		buffer.putBytes(input);
		return reader.onRead(null, buffer);
	}

	private static ChannelBuffer buffer(byte[] input) {
		ChannelBuffer buffer = ChannelBuffer.allocate(input.length);
		buffer.putBytes(input);
		return buffer;
	}

	private static byte[] bytes(int... bs) {
		byte[] out = new byte[bs.length];
		for (int i = 0; i < bs.length; i++)
			out[i] = (byte) bs[i];
		return out;
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	@Test
	public void packetTypesFrameTheInput() {
		// 4-byte length counting itself (EchoServer), then one not counting itself
		assertEquals(9, frame("length(adjust=-4)", bytes(0, 0, 0, 9, 'h', 'e', 'l', 'l', 'o', 0, 0)));
		assertEquals(0, frame("length(adjust=-4)", bytes(0, 0, 0, 9, 'h')));
		assertEquals(9, frame("length", bytes(0, 0, 0, 5, 'h', 'e', 'l', 'l', 'o')));
		// a 2-byte length after a 2-byte header
		assertEquals(7, frame("length (offset=2, len=2)", bytes('A', 'B', 0, 3, 'x', 'y', 'z', 'n')));
		assertEquals(7, frame("length(offset=2, len=2 )", bytes('A', 'B', 0, 3, 'x', 'y', 'z', 'n')));
		// the length as decimal text
		assertEquals(7, frame("length(len=4, string=true, encoding=US-ASCII)", text("0003abcdef")));
		assertEquals(6, frame("fixed_length(len=6)", text("abcdefgh")));
		assertEquals(0, frame("fixed_length(6)", text("abc")));
		assertEquals(5, frame("expr_length(min=1, expr=buffer.getByte(0) - '0' + 1)", text("4abcdef")));
		assertEquals(0, frame("expr_length(min=1, expr=buffer.getByte(0) - '0' + 1)", text("9ab")));
		// not a framing of this class: the manager looks for a protocol next
		assertNull(ParseReadListener.parseReadListener("vframe"));
	}

	@Test
	public void malformedPacketTypesAreRefused() {
		String[][] cases = {
				{ "length(width=4)", "SYS_NET_INVALIDE_LENGTH_PACKET_TYPE_PROPERTY_NAME" },
				{ "length(len=x)", "SYS_NET_INVALIDE_LENGTH_PACKET_TYPE_PROPERTY" },
				{ "fixed_length(six)", "SYS_NET_INVALID_FIXED_LENGTH_PACKET_TYPE" },
				{ "eof(1)", "SYS_NET_INVALID_EOF_PACKET_TYPE" },
		};
		for (String[] c : cases) {
			try {
				ParseReadListener.parseReadListener(c[0]);
				fail(c[0]);
			} catch (SystemException e) {
				assertEquals(c[0], c[1], e.getErrorCode());
			}
		}
		try {
			frame("length(len=2, max=100)", bytes(0, 200, 0));
			fail();
		} catch (SystemException e) {
			assertEquals("SYS_NIO_PACKET_LENGTH_EXCEED_MAX_PACKET_LENGTH", e.getErrorCode());
		}
	}

	/** The protocols among the packet types: HTTP answers a client frames, a length in digits it writes and frames back. */
	@Test
	public void protocolsFrameAndPack() {
		HttpProtocol<ChannelBufferMsg> http = new HttpProtocol<ChannelBufferMsg>(null, "");
		byte[] no_content = text("HTTP/1.1 204 No Content\r\nConnection: keep-alive\r\n\r\n");
		assertEquals(no_content.length, http.onRead(null, buffer(no_content)));
		// a chunk whose closing CRLF has not come yet
		assertEquals(0, http.onRead(null, buffer(text("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello"))));

		LengthProtocol<ChannelBufferMsg> length = new LengthProtocol<ChannelBufferMsg>(null, "len=4, string=true, includelen=true");
		ChannelBuffer packed = length.pack(buffer(text("hello")));
		assertEquals("0009hello", packed.getString(packed.readableBytes()));
		// what pack() writes with includelen frames back as one whole packet, followed by the next
		packed = length.pack(buffer(text("hello")));
		ChannelBuffer two = ChannelBuffer.allocate(18);
		two.putBytes(packed);
		two.putBytes(text("0009world"));
		assertEquals(9, length.onRead(null, two));
		LengthProtocol<ChannelBufferMsg> binary = new LengthProtocol<ChannelBufferMsg>(null, "len=2, includelen=true");
		assertEquals(7, binary.onRead(null, binary.pack(buffer(text("hello")))));
	}
}
