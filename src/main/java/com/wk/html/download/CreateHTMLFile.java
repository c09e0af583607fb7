/*
 * Splits the inherited file head into a title part and a table-head part joined by a line
 * separator, and sends rows and the file end to table hooks. The bridging methods are final, so
 * subclasses change only these hooks.
 */
package com.wk.html.download;

/**
 * 创建html 格式文件的模板
 */
public class CreateHTMLFile extends CreateIteratorFile {
	
	protected String getTitleStr() {
		return "";
	}

	protected String getTableHeadStr() {
		return "";
	}	

	protected <T> String getTableRowStr(T t) {
		return t.toString();
	}

	protected String getTableEndStr() {
		return "";
	}

	@Override
	protected final String getFileHeadStr() {
		return getTitleStr()+lineSeparator+getTableHeadStr();
	}

	@Override
	protected final <T> String getLineStr(T t) {
		return getTableRowStr(t);
	}

	@Override
	protected final String getFileEndStr() {
		return getTableEndStr();
	}

}
