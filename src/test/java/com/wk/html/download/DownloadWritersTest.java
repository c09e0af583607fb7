/*
 * Writes the same two rows through three writer classes and compares each file with the expected
 * text. The writers are anonymous subclasses overriding the file name and the head, row and end
 * hooks. Each expected file holds the head, one line per row, then the end, each followed by NL. A
 * final Xls write with a null iterator checks that only the head and end appear.
 */
package com.wk.html.download;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadWritersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Taken from the writer class so the expected text matches whatever separator it writes.
	 */
	private static final String NL = CreateIteratorFile.lineSeparator;

	/**
	 * The ampersand in "a&b" checks that row text is written unescaped.
	 */
	private static final List<String[]> ROWS = Arrays.asList(new String[] {"1", "a&b"},
			new String[] {"2", "c"});

	private static String cells(Object row) {
		String[] r = (String[]) row;
		return "<tr><td>" + r[0] + "</td><td>" + r[1] + "</td></tr>";
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
	}

	@Test
	public void writersWriteHeadLinesAndEnd() throws Exception {
		final String dir = tmp.getRoot().getPath();
		Iterator<String[]> rows = ROWS.iterator();

		new CreateIteratorFile() {
			// The sub folder does not exist yet, so the assertion below also shows the parent
			// directory is created.
			protected String getFileName() { return dir + "/sub/rows.txt"; }
			protected String getFileHeadStr() { return "id|name"; }
			protected <T> String getLineStr(T t) { return String.join("|", (String[]) t); }
			protected String getFileEndStr() { return "end"; }
		}.createFile(rows);
		assertEquals("id|name" + NL + "1|a&b" + NL + "2|c" + NL + "end" + NL, read("sub/rows.txt"));

		new CreateHTMLFile() {
			protected String getFileName() { return dir + "/rows.html"; }
			protected String getTitleStr() { return "<h1>Rows</h1>"; }
			protected String getTableHeadStr() { return "<table>"; }
			protected <T> String getTableRowStr(T t) { return cells(t); }
			protected String getTableEndStr() { return "</table>"; }
		}.createFile(ROWS.iterator());
		assertEquals("<h1>Rows</h1>" + NL + "<table>" + NL + "<tr><td>1</td><td>a&b</td></tr>" + NL
				+ "<tr><td>2</td><td>c</td></tr>" + NL + "</table>" + NL, read("rows.html"));

		// Only the name and row hooks are overridden, so the HEAD_STR, "<span></span>" and table
		// tags come from the class's own defaults.
		new CreateHTMLTable2Xls() {
			protected String getFileName() { return dir + "/rows.xls"; }
			protected <T> String getTableRowStr(T t) { return cells(t); }
		}.createFile(ROWS.iterator());
		assertEquals(CreateHTMLTable2Xls.HEAD_STR + "<span></span>" + NL + "<table>" + NL
				+ "<tr><td>1</td><td>a&b</td></tr>" + NL + "<tr><td>2</td><td>c</td></tr>" + NL
				+ "</table>" + NL, read("rows.xls"));

		// without data only the head and the end
		new CreateHTMLTable2Xls() {
			// A null iterator is passed, so no row hook is needed.
			protected String getFileName() { return dir + "/empty.xls"; }
		}.createFile(null);
		assertEquals(CreateHTMLTable2Xls.HEAD_STR + "<span></span>" + NL + "<table>" + NL
				+ "</table>" + NL, read("empty.xls"));
	}
}
