/*
 * Writes an iterator's items to a file as a head, one line per item and an end, each followed by
 * the FileUtil line separator. Subclasses supply the file name and all text through the hook
 * methods.
 */
package com.wk.html.download;

import com.wk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * 创建文件的模板，包含目标文件格式的数据获取方案
 */
public class CreateIteratorFile {

	public static final String lineSeparator = FileUtil.lineSeparator;

	protected String getFileName() {
		return "";
	}

	protected String getFileHeadStr() {
		return "";
	}
	
	protected <T> String getLineStr(T t) {
		return t.toString();
	}

	protected String getFileEndStr() {
		return "";
	}

	/**
	 * A null iterator still writes the head and end lines. The writer is closed in finally, even
	 * when a hook or a write throws.
	 */
	protected <T> void createFile(Iterator<T> it) throws IOException {
		File file = FileUtil.createFile(getFileName());
		Writer	out = FileUtil.getWriter(file);//获取写入器
		try {
			out.write(getFileHeadStr());
			out.write(lineSeparator);

			if(it!=null){
				while(it.hasNext()) {
					T t = it.next();
					out.write(getLineStr(t));
					out.write(lineSeparator);
				}
			}
			out.write(getFileEndStr());
			out.write(lineSeparator);

		} finally {
			FileUtil.close(out);
		}
	}
}
