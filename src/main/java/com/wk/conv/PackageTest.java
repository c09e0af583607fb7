package com.wk.conv;

import com.wk.conv.mode.Modes;
import com.wk.conv.mode.PackageMode;
import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;

import java.io.File;
import java.io.FileInputStream;

public class PackageTest {

	/**
	 * Expects a mode name and a file path, and prints usage when either is missing. The whole file
	 * is unpacked through that mode.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: <mode> < file>");
			return;
		}
		PackageMode mode = Modes.getPackageMode(args[0]);
		if (mode == null)
			throw new SystemException("mode[" + args[0] + "] not found");
		File file = new File(args[1]);
		if (!file.exists())
			throw new SystemException("file[" + args[1] + "] not found");
		
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			in.read(bytes);
		} finally {
			in.close();
		}
		
		ServiceData data = new ServiceData();
		
		// The full file length is passed as the length to unpack. A mode may return another
		// instance than the one passed in (json does), so the result replaces data.
		data = mode.unpack(new PacketChannelBuffer(bytes), null, data, bytes.length);
		
		System.out.println("Result: \n" + data);
	}
}
