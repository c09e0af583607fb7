package com.wk.ftp;

import java.io.File;

public class FtpUtil {
	/**
	 * Differs from FTPService's "._tp" suffix; the two conventions do not overlap.
	 */
	private static final String TMP_SUFFIX = "._tmp";
	private static final int TMP_SUFFIX_LENGTH = TMP_SUFFIX.length();

	/**
	 * 将当前文件转化为临时文件名
	 * 
	 * @param file 需要转化的文件
	 * @return 返回转化后的File对象
	 */
	public static File toTmpFile(File file) {
		return toTmpFile(file, TMP_SUFFIX);
	}
	
	/**
	 * 将当前文件转化为临时文件名
	 * 
	 * @param file 需要转化的文件
	 * @return 返回转化后的File对象
	 */
	public static File toTmpFile(File file, String suffix) {
		// Keeps the parent directory; "a.txt" becomes "a.txt._tmp".
		return new File(file.getParentFile(), file.getName() + suffix);
	}

	/**
	 * 将临时文件转化为原始文件名
	 * 
	 * @param tmp_file 需要转化的文件
	 * @return 返回转化后的File对象
	 */
	public static File fromTmpFile(File tmp_file) {
		return fromTmpFile(tmp_file, TMP_SUFFIX);
	}
	
	/**
	 * 将临时文件转化为原始文件名
	 * 
	 * @param tmp_file 需要转化的文件
	 * @param suffix 以该后缀为结尾的文件名可被视为临时文件名
	 * @return 返回转化后的File对象
	 */
	public static File fromTmpFile(File tmp_file, String suffix) {
		String name = tmp_file.getName();
		// A name without the suffix is returned unchanged.
		if(name.endsWith(suffix)) {
			return new File(tmp_file.getParentFile(), name.substring(0, name.length() - suffix.length()));
		}else {
			return tmp_file;
		}
	}

	/**
	 * 判断当前文件是否为临时文件
	 * 
	 * @param file
	 * @return 如果判断当前文件为临时文件，则返回true，否则返回false
	 */
	public static boolean isTmpFile(File file) {
		return isTmpFile(file, TMP_SUFFIX);
	}
	
	/**
	 * 判断当前文件是否为临时文件
	 * 
	 * @param file
	 * @param suffix 以该后缀为结尾的文件名可被视为临时文件名
	 * @return 如果判断当前文件为临时文件，则返回true，否则返回false
	 */
	public static boolean isTmpFile(File file, String suffix) {
		return (file.getName().endsWith(suffix));
	}
}
