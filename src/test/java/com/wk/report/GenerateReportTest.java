/*
 * Checks report generation end to end: a class-level setup writes template files and points
 * report.template.dir and report.output.dir at a directory under target. Each test then builds a
 * GenerateReport from a template name, page settings from info, the title parameter and sample
 * rows, and calls toReport. It compares the written file, as normalised by read, with the expected
 * text. The error cases only construct GenerateReport, so those faults must surface before any
 * report is written.
 */
package com.wk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.wk.lang.BaseException;
import com.wk.report.impl.ReportInfo;
import com.wk.sdo.ServiceData;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reports as a user makes them: templates in ${report.template.dir} (with basetemplate.tpt), the
 * output under ${report.output.dir}.
 */
public class GenerateReportTest {

	/**
	 * Absolute, so the output path expected in the first report test, built from this directory,
	 * matches the path toReport returns.
	 */
	private static final File DIR = new File("target/report-test").getAbsoluteFile();

	@BeforeClass
	public static void templates() throws Exception {
		File tpl = new File(DIR, "templates");
		// mkdirs is false when the directory already exists; the result is ignored, so reruns
		// reuse it and write truncates the old templates.
		tpl.mkdirs();
		// read once per JVM by ReportTemplateParse, so set before the first report
		System.setProperty("report.template.dir", tpl.getPath());
		System.setProperty("report.output.dir", new File(DIR, "out").getPath());
		// The PS line pads the title into a centred field of 20, which gives the indented Sales
		// line that heads every expected page.
		write(tpl, "basetemplate.tpt", "PS${title:20:c}");
		// The last TD field doubles the amount: 1.50 gives 3.00, while 1000 gives 2,000.00, which
		// fills all eight places and so runs into the amount column before it.
		write(tpl, "sales.tpt",
				"OPdaily/",
				"PSpage ${_pagenum:2}",
				"THarea  name  amount  double",
				"TD${area:6}${name:4}${amount:8:r}@{exp(format(toDouble(${amount})*2)):8:r}",
				"GP@{group(area):14}@{sum(amount):8:r}",
				"TEtotal @{total(amount):8:r}");
		// group lines before the detail lines: their places are kept blank and filled later
		write(tpl, "groupfirst.tpt",
				"GP@{group(area):14}@{sum(amount):8:r}",
				"TD${area:6}${name:4}${amount:8:r}");
		// In the expected output the PE line carries a running total at each page end, for example
		// 3.75 after the first page and 1,003.75 after the second.
		write(tpl, "side.tpt",
				"TD${name:2}${amount:8:r}元",
				"PEtotal @{total(amount):8:r}");
		// The detail amount is right-aligned in 10 places with 4 decimals, which keeps 0.0001 from
		// rounding to zero.
		write(tpl, "small.tpt", " ", "TD${name:2}${amount:10:r:4}");
		// Each of these three templates carries a single fault: an unknown function, a # reference
		// with nothing defined for it, or a field no row or parameter has.
		write(tpl, "badfun.tpt", "TD${area:6}@{avg(amount):8}");
		write(tpl, "badref.tpt", "TD${area:6}#{money}");
		write(tpl, "badparam.tpt", "TD${area:6}${nosuch:6}");
	}

	/**
	 * Files.write with a list writes each line followed by the line separator, encoded as UTF-8,
	 * which the 元 suffix needs.
	 */
	private static void write(File dir, String name, String... lines) throws Exception {
		Files.write(new File(dir, name).toPath(), Arrays.asList(lines));
	}

	/**
	 * Height is lines per page; with 4, a page holds the title plus three lines, as the
	 * group-first test shows.
	 */
	private static ReportInfo info(int height) {
		ReportInfo info = new ReportInfo();
		info.setPageWidth(80);
		info.setPageHeight(height);
		return info;
	}

	private static ServiceData params() {
		ServiceData params = new ServiceData();
		params.putString("title", "Sales");
		return params;
	}

	/**
	 * Two rows share area north and one is south; the BigDecimal amounts keep the sums exact: 1.50
	 * + 2.25 = 3.75, and all three give 1,003.75.
	 */
	private static List<ServiceData> rows() {
		List<ServiceData> rows = new ArrayList<ServiceData>();
		String[][] data = {{"north", "a", "1.50"}, {"north", "b", "2.25"}, {"south", "c", "1000"}};
		for (String[] d : data) {
			ServiceData row = new ServiceData();
			row.putString("area", d[0]);
			row.putString("name", d[1]);
			row.putBigDecimal("amount", new BigDecimal(d[2]));
			rows.add(row);
		}
		return rows;
	}

	/** The report's lines without their padding, "|" for a page break. */
	private static String read(String file) throws Exception {
		String text = new String(Files.readAllBytes(new File(file).toPath()));
		// Form feeds become "|", spaces before each line end are dropped, and CRLF becomes LF, so
		// the expected text is the same on every platform.
		return text.replace("\f", "|").replaceAll(" +(\r?\n)", "$1").replaceAll("\r?\n", "\n");
	}

	@Test
	public void reportWithHeaderDetailGroupTotalAndExp() throws Exception {
		GenerateReport report = new GenerateReport("sales.tpt", info(10), params(), rows().iterator());
		String file = report.toReport();
		assertEquals(new File(DIR, "out/daily/sales.rpt").getPath(), file);
		// Each group line follows the last row of its area and shows that area's sum; the TE line
		// sums all three rows.
		assertEquals(
				"        Sales\n" +
				"page 1\n" +
				"area  name  amount  double\n" +
				"north a       1.50    3.00\n" +
				"north b       2.25    4.50\n" +
				"north 小计:     3.75\n" +
				"south c   1,000.002,000.00\n" +
				"south 小计: 1,000.00\n" +
				"total 1,003.75\n" +
				"\n", read(file));
	}

	@Test
	public void pagesAndGroupLinesFirst() throws Exception {
		// With four lines a page, the south group cannot fit after north's three lines, so it
		// starts after a page break under a repeated title.
		String file = new GenerateReport("groupfirst.tpt", info(4), params(), rows().iterator()).toReport();
		assertEquals(
				"        Sales\n" +
				"north 小计:     3.75\n" +
				"north a       1.50\n" +
				"north b       2.25\n" +
				"|        Sales\n" +
				"south 小计: 1,000.00\n" +
				"south c   1,000.00\n" +
				"\n", read(file));
	}

	/** Two columns: rows side by side, with the total of all of them, and whole pages side by side. */
	@Test
	public void twoColumns() throws Exception {
		ReportInfo info = info(3);
		info.setColNums(2);
		info.setTransverse(true);
		String file = new GenerateReport("side.tpt", info, params(), rows().iterator()).toReport();
		assertEquals(
				"        Sales\n" +
				"a     1.50元b     2.25元\n" +
				"total     3.75\n" +
				"|        Sales\n" +
				"c 1,000.00元\n" +
				"total 1,003.75\n", read(file));

		// With whole pages side by side, the first page ends after one row, so its PE total is
		// 1.50, and the page beside it shows 3.75.
		info = info(3);
		info.setColNums(2);
		info.setTransverseByPage(true);
		file = new GenerateReport("side.tpt", info, params(), rows().iterator()).toReport();
		assertEquals(
				"        Sales               Sales\n" +
				"a     1.50元       b     2.25元\n" +
				"total     1.50      total     3.75\n" +
				"|        Sales\n" +
				"c 1,000.00元\n" +
				"total 1,003.75\n", read(file));
	}

	/** A template with a line of one space; an amount below a thousandth shown with four decimals. */
	@Test
	public void smallAmount() throws Exception {
		ServiceData row = new ServiceData();
		row.putString("name", "a");
		row.putBigDecimal("amount", new BigDecimal("0.0001"));
		String file = new GenerateReport("small.tpt", info(3), params(), Arrays.asList(row).iterator()).toReport();
		assertEquals("        Sales\na     0.0001\n\n", read(file));
	}

	@Test
	public void templateErrors() throws Exception {
		assertError("SYS_REPORT_FUNCTION_NOT_EXITS", "badfun.tpt");
		assertError("SYS_REPORT_TEMPLATE_REFRENCE_DATA_NOT_DEFINE", "badref.tpt");
		// found only when rendering, and reported for the template
		assertError("SYS_REPORT_ERROR", "badparam.tpt");
		assertError("SYS_REPORT_TEMPLATE_FILE_NOT_FOUND", "nosuch.tpt");
	}

	/**
	 * If construction succeeds, fail is called with the template name; an exception other than
	 * BaseException propagates and errors the test.
	 */
	private static void assertError(String code, String template) {
		try {
			new GenerateReport(template, info(10), params(), rows().iterator());
			fail(template);
		} catch (BaseException e) {
			assertEquals(template, code, e.getErrorCode());
		}
	}
}
