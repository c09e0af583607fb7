/*
 * Fills the HTML hooks with a GBK-declared page head, an empty span and a bare table tag. Each
 * row's toString must therefore supply its own row markup.
 */
package com.wk.html.download;

/**
 * 生成excel的HTML标签
 */
public class CreateHTMLTable2Xls extends CreateHTMLFile {

	/**
	 * Built once when the class loads. Each fragment ends with the inherited line separator.
	 */
	final static String HEAD_STR = new StringBuilder()
			.append("<html> ").append(lineSeparator)
			.append("<head> ").append(lineSeparator)
			.append("<meta http-equiv='Content-Type' content='text/html; charset=GBK' /> ").append(lineSeparator)
			.append("<title></title> ").append(lineSeparator)
			.append("<style type='text/css'></style> ").append(lineSeparator)
			.append("</head> <body>").append(lineSeparator)
			.toString();
	
	@Override
	protected String getTitleStr() {
		return new StringBuilder().append(HEAD_STR).append("<span>").append("</span>").toString();
	}

	@Override
	protected String getTableHeadStr() {
		return "<table>";
	}	

	@Override
	protected <T> String getTableRowStr(T t) {
		return t.toString();
	}

	@Override
	protected String getTableEndStr() {
		return "</table>";
	}
}
