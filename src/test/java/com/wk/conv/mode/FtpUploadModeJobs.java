package com.wk.conv.mode;

import static org.junit.Assert.*;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.config.DictConfigParser;
import com.wk.conv.config.PackageConfigParser;
import com.wk.conv.config.StructConfig;
import com.wk.ftp.FtpTestServer;
import com.wk.sdo.ServiceData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The ftp-upload process mode: packing a field whose value is a file name first sends that file
 * from the channel ("local") to the server ("srv") of ftp.properties, synchronously (is_sync).
 * Run by com.wk.ftp.FtpJobsTest in a JVM of its own.
 */
public class FtpUploadModeJobs {

	@Test
	public void ftpUploadMode() throws Exception {
		FtpTestServer.start();
		byte[] content = "mode upload".getBytes(StandardCharsets.US_ASCII);
		Files.write(new File(FtpTestServer.LOCAL, "mode.txt").toPath(), content);

		new DictConfigParser().parseFile("com/wk/conv/mode/ftp-dict.xml");
		PackageConfigParser parser = new PackageConfigParser();
		parser.parseFile("com/wk/conv/mode/ftp-package.xml");
		StructConfig config = parser.getConfig();
		ServiceData data = new ServiceData();
		data.putString("trcode", "T01");
		data.putString("ftpfile", "mode.txt");
		PacketChannelBuffer buffer = new PacketChannelBuffer();
		config.getPackageMode().pack(buffer, config, data);

		assertArrayEquals(content, Files.readAllBytes(new File(FtpTestServer.HOME, "mode.txt.11").toPath()));
		byte[] packed = new byte[buffer.readableBytes()];
		buffer.getBytes(buffer.readerIndex(), packed);
		assertEquals("   T01    mode.txt", new String(packed, StandardCharsets.US_ASCII));
	}
}
