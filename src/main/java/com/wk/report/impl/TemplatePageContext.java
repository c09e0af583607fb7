/*
 * Lays out rows of ServiceData onto fixed-height text pages according to a parsed template and
 * sends every line to an IReportOutPut. The constructor parses the template, counts each kind of
 * template line, works out the width of one column and checks the page size before initialising
 * the output. Each toReport call writes one page: PS, TS on the first page only, TH, an optional
 * reserved TE block, lines carried over from the previous page, then TD rows until the page is
 * full, then TB, TE, blank filler, PE and a page-split sign. Callers repeat toReport while
 * isNotEnd() is true, and can call addData2Report to switch to another row iterator. The
 * currRowNum counter (lines on this page) and the rowNum counter (absolute lines) advance with
 * every write, and leftLines and leftTDLines hold text that is already rendered but deferred to
 * the next page.
 */
package com.wk.report.impl;

import com.wk.report.IGroup;
import com.wk.report.IReportOutPut;
import com.wk.report.ITemplateLine;
import com.wk.sdo.ServiceData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按照模板的内容，将对象中的内容进行分页处理和装载，最终生成报表文本
 * 
 * 在创建本对象时，首先设定好一个页面的最大宽和高，然后根据模板设定，解析模板中的<ts>、<te>等设定，以及各种结构化数据的个数。
 */
public class TemplatePageContext {
	/** 输出的报表信息 */
	protected ReportInfo reportInfo;
	/** 输出的对象 */
	private ServiceData outParams;
	/** 输出的序列化对象 */
	private Iterator<ServiceData> iteratorOutParams;
	/** 模板的文件名称 */
	private String fileName;
	/** 从模板文件中解析的报表结构 */
	protected ReportTemplate reportTempate;
	/** 当前的模板的空行对象 */
	protected static final BlankLine blankLine = new BlankLine();
	/** 当前输出的报表页面总数 */
	private int currPageNum = 0;
	/** 当前页面的总行数 */
	private int currRowNum = 0;
	/** 当前总行数 */
	private int rowNum = 0;
	/** 模板中一个TE的行报表中含有行的个数，默认 0 */
	private int tesize = 0;
	/** 模板中一个TD的行报表中含有行的个数，默认 0 */
	private int tdsize = 0;
	/** 模板中一个PE的行报表中含有行的个数，默认 0 */
	private int pesize = 0;
	/** 模板中一个GP的行报表中含有行的个数，默认 0 */
	private int gpsize = 0;
	/** 模板中一个PS的行报表中含有行的个数，默认 0 */
	private int pssize = 0;
	/** 模板中一个TH的行报表中含有行的个数，默认 0 */
	private int thsize = 0;
	/** 模板中一个TB的行报表中含有行的个数，默认 0 */
	private int tbsize = 0;
	/** 用于Group中的行计数，是需要在一个Group中进行调用 */
	private int gpcount = 0;
	/** 打印纸的每页可打印行数 */
	private int pageHeight = 0;
	/** 在te前置的情况下，记录起始的te输出行位置 */
	private int teStart = 0;
	/** 在设置了行切割符的情况下，记录每一行占用的绝对额的行数 */
	private int cutsize = 0;
	/** 横向/纵向时的列数，1代表不启用 */
	private int colnums = 1;
	/** 每页的打印纸的一页的最大长度 */
	public int onePageWidth = 0;
	/** 当前的页面是否已经输出过TB了 */
	private boolean istbOutPut = false;
	/** 当前的页面是否已经输出过TE了 */
	private boolean teOutPut = false;
	/** 当前的页面是否已经输出过PE了 */
	private boolean peOutPut = false;
	/** 是否是第一行数据 */
	private boolean firstRow = true;
	/** 是否需要在最后输出最后一个Group */
	private boolean notOutputLastRow = true;
	/** 是否需要启用横向打印 */
	private boolean transverse = false;
	/** 在当前页是否已经将TD行全部输出到报表了，当需要处理避免sum的重复计算时使用 */
	protected boolean writeTDInPage = false;
	/** 是否是新页面 */
	private boolean newPage = true;
	/** 是否之前已经加入了数据对象，为了可以在之前未手动进行分页的情况下输出范围数据 */
	private boolean isAddData = false;
	/** 向模板插入数据时，进行处理时使用延迟计算对象，确保sum能够计算正确 */
	private ServiceData delayData = null;
	/** 延迟输出的行数据 */
	protected List<String> leftLines = new ArrayList<String>();
	/** 延迟输出的数据行数据 */
	private List<String> leftTDLines = new ArrayList<String>();
	/** 全部数据的列合计 */
	private ContextColumn totalColumns = null;
	/** 当前页的列合计 */
	private ContextColumn pageSumColumns = null;
	/** 分组处理上下文 */
	private ContextGroup contextGroup = null;
	/** 当前分组的列名 */
	private String gpColName = "";
	/** 当前分组的列合计 */
	private ContextColumn gpColumn = null;
	/** 分组处理接口 */
	private IGroup igroup;
	/** 报表输出对象 */
	private IReportOutPut output;

	/**
	 * The template is parsed first because every size, width and check below reads it; output.init
	 * is called before the size checks, so a ReportException can still follow an initialised
	 * output.
	 */
	public TemplatePageContext(String fileName, IReportOutPut output, ReportInfo reportInfo, ServiceData outParams,
			Iterator<ServiceData> iteratorOutParams, IGroup igroup) {
		this.fileName = fileName;
		this.output = output;
		this.reportInfo = reportInfo;
		this.outParams = outParams;
		this.iteratorOutParams = iteratorOutParams;
		this.igroup = igroup;

		// The output path comes from rendering the OP line with outParams and no row.
		this.reportTempate = ReportTemplateParse.parseTemplateFile(fileName);

		// 计算各模板行个数
		tesize = reportTempate.teLines.size();
		tdsize = reportTempate.tdLines.size();
		pesize = reportTempate.peLines.size();
		gpsize = reportTempate.gpLines.size();
		pssize = reportTempate.psLines.size();
		thsize = reportTempate.thLines.size();
		tbsize = reportTempate.tbLines.size();
		// 是否需要启用横向打印或纵向打印
		this.colnums = reportInfo.getColNums();
		this.onePageWidth = reportTempate.maxWidth;

		// In transverse mode one column is as wide as the widest TD line; for example, TD widths
		// of 40 and 52 give 52, and with colnums 2 the page must be at least 104 wide.
		if (this.colnums > 1 && reportInfo.isTransverse()) {
			// 横向打印的情况下，取TD行中的最大宽度作为单页宽度
			transverse = true;
			int tempWidth = 0;
			for (int i = 0; i < tdsize; i++) {
				int k = reportTempate.tdLines.get(i).getWidth();
				if (k > tempWidth) {
					tempWidth = k;
				}
			}
			this.onePageWidth = tempWidth;
		}

		// A cut line takes one extra row after each TD block, and it widens the column if it is
		// longer than the template.
		if (reportInfo.isCutLine()) {
			cutsize = 1;
			if (reportInfo.getCutLineStr().length() > this.onePageWidth) {
				this.onePageWidth = reportInfo.getCutLineStr().length();
			}
		}

		this.pageHeight = reportInfo.getPageHeight();

		String pathName = "";
		if (reportTempate.op != null) {
			pathName = reportTempate.op.toFileLine(this, outParams, null).trim();
		}
		output.init(pathName, fileName);
		output.setDisplayColNum(colnums);
		output.setOnePageWidth(onePageWidth);
		output.setPageHeight(pageHeight);

		// Example: width 80 with colnums 1 passes on a page width of 80 but fails on 79.
		if (this.onePageWidth * this.colnums > reportInfo.getPageWidth()) {
			// 所有列的总宽度不能超过页面宽度
			throw new ReportException("SYS_REPORT_BEYONG_PAGE_WIDTH_ERROR")
					.addScene("page define Width", reportInfo.getPageWidth())
					.addScene("template width", onePageWidth).addScene("display cols", colnums)
					.addScene("should be", "templateWidth * cols <= pageWidth");
		}

		// Without an iterator, only PS and TS lines may be defined, because every other section is
		// driven by rows.
		if (iteratorOutParams == null
				&& (tesize + tdsize + pesize + gpsize + thsize + tbsize) > 0) {
			throw new ReportException("SYS_REPORT_TEMPLATE_DEFINE_EXCEPTION")
					.addScene("when iterator data is null", " just only define PS sign");
		}
		// A page must be at least as tall as the template's total line count.
		if (this.pageHeight < reportTempate.templateCount) {
			throw new ReportException("SYS_REPORT_PAGE_HEIGHT_TOO_LITTILE")
					.addScene("pageHeight", this.pageHeight)
					.addScene("PageHeight should be more than", reportTempate.templateCount);
		}

		if (transverse && (gpsize > 0 || tesize > 0)) {
			throw new ReportException("SYS_REPORT_TRANSVERSE_SHOULD_NOT_DEFINE_GP_OR_TE")
					.addScene("Template fileName", fileName);
		}
	}

	/**
	 * 根据传入的对象，组装报表(可以对一个页面进行分割)
	 * 
	 * @param itsd
	 *            TD对象列表集合
	 * @param newPage
	 *            是否另起新页输出
	 * @throws ReportException
	 */
	public void addData2Report(Iterator<ServiceData> itsd, boolean newPage) {
		// For a new page, when blanks are not added at the end, the rest of the current page is
		// padded before the split sign; continuing on the same page is only allowed when the
		// template has no TE, PE, GP or TH lines.
		if (!reportInfo.isEndAppendBlank() && newPage) {
			appendBlank();
		}
		if (newPage) {
			toSplitPage();
		} else {
			int lineCount = tesize + pesize + gpsize + thsize;
			if (lineCount > 0) {
				throw new ReportException("SYS_REPORT_ADD_DATA_TEMPLATE_DEFINE_ERROR")
						.addScene("when invoke addData2Report Method template just define ",
								"td, ps, tb, ts");
			}
		}

		iteratorOutParams = itsd;

		// These flags are reset per iterator, so the new data gets its own first row, TE/PE output
		// and last-group handling.
		teOutPut = false;
		peOutPut = false;
		firstRow = true;
		notOutputLastRow = true;
		if (totalColumns != null) {
			totalColumns.reduceXh();
		}
		if (pageSumColumns != null) {
			pageSumColumns.reduceXh();
		}
		// newPage and isAddData are read once by initPage, which keeps the current page counters
		// when newPage is false.
		this.newPage = newPage;
		this.isAddData = true;
	}

	/**
	 * Replaces outParams before delegating; clearing totalColumns makes the next first row start a
	 * fresh total.
	 */
	public void addData2Report(ServiceData sd, Iterator<ServiceData> itsd, boolean newPage) {
		this.outParams = sd;
		addData2Report(itsd, newPage);
		totalColumns = null;
	}

	protected void setGpColName(String name) {
		gpColName = name;
	}

	protected String getGpColName() {
		return gpColName;
	}

	protected void setGpColumn(ContextColumn gpColumn) {
		this.gpColumn = gpColumn;
	}

	protected ServiceData getOutParams() {
		return this.outParams;
	}

	/**
	 * Group sums exist only after a group column has been set through setGpColumn; before that, a
	 * sum expression throws.
	 */
	protected String getGpSum(String key) {
		if (gpColumn == null) {
			throw new ReportException("SYS_REPORT_FUNCTION_SUM_SHOULD_BE_DEFINE_IN_GP")
					.addScene("functionName", "sum(" + key + ")");
		}
		return gpColumn.getValue(key);
	}

	/**
	 * Before any row has been read, totals render as "0.00".
	 */
	protected String getColTotal(String colName) {
		if (totalColumns != null) {
			return totalColumns.getValue(colName);
		}
		return "0.00";
	}

	protected String getPageSum(String colName) {
		if (pageSumColumns != null) {
			return pageSumColumns.getValue(colName);
		}
		return "0.00";
	}

	/**
	 * currPageNum counts from zero, so the first page reports 1.
	 */
	public int getCurrPageNum() {
		return currPageNum + 1;
	}

	protected int getRowNum() {
		if (totalColumns != null) {
			return totalColumns.getRowNum();
		}
		return 0;
	}

	public String printReportTemplate() {
		return this.reportTempate.toString();
	}

	/**
	 * Turns false only once PE has been marked as output and no deferred lines remain.
	 */
	public boolean isNotEnd() {
		if (peOutPut && leftLines.size() <= 0 && leftTDLines.size() <= 0) {
			return false;
		}
		return true;
	}

	public void toReport() {
		// Without row data the report is a single page, so it is marked finished at once.
		if (this.iteratorOutParams == null) {
			peOutPut = true;
		}
		// 初始化页码与当前页行数
		initPage();
		// 初始化是否已经输出过TB
		istbOutPut = false;

		// 判断是否还有未输出的数据行
		boolean isdataNotOutPut = isDataNotEnd();
		// 用于跟踪是否需要扣留整页信息到下一页后再尝试输出
		boolean isNeedChangePage = false;

		// 先依次处理 PS、TS、<-- TH -->、TE、BLANK
		writeLines(reportTempate.psLines, null);
		// 输出TS
		if (isFirstPage()) {
			// 仅在首页输出TS
			writeLines(reportTempate.tsLines, null);
		}
		// 输出TH
		writeLines(reportTempate.thLines, null);

		// When TE comes first, tesize blank lines are reserved starting at absolute line rowNum +
		// 1; toTeLines later replaces them, once the totals are known.
		if (reportTempate.teFirst && !teOutPut) {
			// 当进行输出TE为最前置时，先输出TE弥补位置空缺，后续将其中的空白行替换为TE内容行
			teOutPut = true;
			teStart = rowNum + 1;
			insertTEBlank();
		}

		// 统计清零当前页的列合计信息
		if (pageSumColumns != null) {
			pageSumColumns.cleanSum();
			pageSumColumns.cleanNo();
		}

		// 输出上一页延迟下来的行
		if (leftLines.size() > 0) {
			// 当本页中的行没有被输出到报表上时，将其中的行向报表中输出
			writeLastPageLeftLines();
			// When splitting by group, the page is filled after the carried-over group lines; the
			// flag then holds back TB and any deferred TD lines, because the filled page fails the
			// room check as soon as TD or TB lines exist.
			if (reportInfo.isSplitPageByGroup() && !reportTempate.gpFirst) {
				// 按分组分页时补齐空行，并换到下一页
				appendBlank();
				isNeedChangePage = true;
			}
		}
		if (leftTDLines.size() > 0 && !isNeedChangePage) {
			// 当前页的未输出的TD数据行处理
			writeLastPageLeftTDLines();
		}

		ServiceData nextRow = null;
		// Each row first needs room for TD, PE and TB; otherwise TB is written, the page is padded
		// and the unread rows stay in the iterator for the next call.
		while (isDataNotEnd()) {
			if (!isPageNotEnd()) {
				// 判断是否需要进行报表的换页输出
				if (!isNeedChangePage) {
					// 输出TB
					toTBLine();
				}
				// 增加空行到上页页末
				appendBlank();
				break;
			}
			nextRow = getNextRowData();
			// initFirstRow seeds the sums and the group context with this row, so the sum update
			// below is skipped for it.
			if (firstRow) {
				initFirstRow(nextRow);

				toTDLine(nextRow);
				totalColumns.addXh();
				pageSumColumns.addXh();
				continue;
			}
			// The group logic sees the row before its TD lines, so group lines can come out ahead
			// of it.
			if (gpsize > 0) {
				// 不处理为第一行的数据
				countGroupAndOutPut(nextRow);
			}
			// 先完成当前行数据的输出
			toTDLine(nextRow);

			// A row that was written in full counts now; a row that was deferred is kept in
			// delayData and is added by writeLastPageLeftTDLines when it prints on the next page.
			if (leftLines.size() <= 0 && leftTDLines.size() <= 0) {
				delayData = null;
				totalColumns.add(nextRow);
				pageSumColumns.add(nextRow);
			} else {
				delayData = nextRow;
			}
		}

		// The last group is closed exactly once, after the iterator is exhausted.
		if (!isDataNotEnd() && notOutputLastRow && contextGroup != null) {
			// 数据全部读取完毕后，处理最后一个分组
			contextGroup.doWithLastRow();
			notOutputLastRow = false;
		}

		// This uses the value sampled at the start of the page; toTBLine itself prevents a second
		// TB.
		if (isdataNotOutPut) {
			toTBLine();
		}

		// On the last page TE follows the data; otherwise blanks fill the page, so PE always ends
		// at line pageHeight.
		if (isLastPage()) {
			// 输出TE
			toTeLines();
			// 标记PE已输出
			peOutPut = true;
			if (reportInfo.isEndAppendBlank()) {
				appendBlank();
			}
		} else {
			appendBlank();
		}
		// 输出PE
		if (pesize > 0) {
			writeLines(reportTempate.peLines, null);
		}
		// 报表未结束时，向报表中输出换页标识
		if (!peOutPut) {
			toSplitPage();
		}
	}

	protected void toTBLine() {
		if (tbsize > 0 && !istbOutPut) {
			writeLines(reportTempate.tbLines, null);
			istbOutPut = true;
		}
	}

	protected boolean isDataNotEnd() {
		if (iteratorOutParams == null) {
			return false;
		}
		return iteratorOutParams.hasNext();
	}

	private ServiceData getNextRowData() {
		return iteratorOutParams.next();
	}

	/**
	 * Directly after addData2Report with newPage false, the counters are kept once so the new rows
	 * continue the same page; otherwise any written line means a new page number and a reset row
	 * count.
	 */
	private void initPage() {
		// 初始化当前页插入TD行标识 否则在分页时候，在前一页的基础累计合计计算时，前一页的TD已被处理过了。
		if (isAddData && !newPage) {
			isAddData = false;
			return;
		}
		writeTDInPage = false;
		if (currRowNum > 0) {
			// 不为首页就是新页
			currPageNum++;
			currRowNum = 0;
		}
	}

	private void initFirstRow(ServiceData sd) {
		firstRow = false;
		// 首条数据初始化列合计
		if (pageSumColumns == null) {
			pageSumColumns = new ContextColumn(sd);
		} else {
			// 累加本对象的列合计
			pageSumColumns.add(sd);
		}
		if (totalColumns == null) {
			totalColumns = new ContextColumn(sd);
		} else {
			// 累加本对象的列合计
			totalColumns.add(sd);
		}
		if (gpsize > 0) {
			contextGroup = new ContextGroup(this, reportTempate, sd, igroup);
		}
	}

	private boolean isFirstPage() {
		if (currPageNum == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 增加本行到组装报表上下文环境中
	 * 
	 * @param currRow
	 *            行的对象
	 * @return 是否开始了新的分组
	 * @throws ReportException
	 */
	private boolean countGroupAndOutPut(ServiceData currRow) {

		boolean isnewGroup = contextGroup.addRowAndOutPut(currRow);

		gpcount = 0;
		return isnewGroup;
	}

	/**
	 * Example: pageHeight 60, currRowNum 50, td 2, pe 3, tb 1 gives 56 <= 60, so there is room, as
	 * long as nothing is deferred.
	 */
	private boolean isPageNotEnd() {
		if (currRowNum + tdsize + pesize + tbsize <= pageHeight && leftLines.size() == 0
				&& leftTDLines.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The last page needs all data read, no deferred lines and room for PE plus TE; a reserved TE
	 * block already sits on the page.
	 */
	private boolean isLastPage() {
		if (iteratorOutParams == null) {
			return true;
		}
		int rows = currRowNum + pesize;
		if (!reportTempate.teFirst) {
			rows += tesize;
		}
		if (!isDataNotEnd() && rows <= pageHeight && leftLines.size() == 0
				&& leftTDLines.size() == 0) {
			return true;
		}
		return false;
	}

	private void insertTEBlank() {
		for (int i = 0; i < tesize; i++) {
			writeOneLine(blankLine, null);
		}
	}

	/**
	 * Pads up to pageHeight - pesize; 60 - 50 - 3 adds 7 blanks, and a negative result adds none.
	 */
	protected void appendBlank() {
		int blanksize = pageHeight - currRowNum - pesize;
		for (int i = 0; i < blanksize; i++) {
			writeOneLine(blankLine, null);
		}
	}

	/**
	 * With TE first, lines teStart to teStart + tesize - 1 are overwritten in place; otherwise TE
	 * is appended.
	 */
	private void toTeLines() {
		if (reportTempate.teFirst) {
			for (int i = 0; i < tesize; i++) {
				replaceGpLine(teStart + i, reportTempate.teLines.get(i), null);
			}
		} else {
			writeLines(reportTempate.teLines, null);
		}
	}

	private void writeLines(List<TemplateLineBase> lines, ServiceData currRow) {
		for (ITemplateLine line : lines) {
			writeOneLine(line, currRow);
		}
	}

	/**
	 * Rows are deferred whenever earlier lines are still waiting, so output keeps row order;
	 * deferred text is rendered now, with the current sums.
	 */
	private void toTDLine(ServiceData currRow) {
		boolean isCutOutPut = false;
		// 判断当前页是否还能容纳TD行，且前面没有延迟未输出的行
		if (leftLines.size() > 0 || leftTDLines.size() > 0
				|| (currRowNum + pesize + tbsize + tdsize) > pageHeight) {
			// 不能输出时，将TD行放入延迟输出列表中
			for (ITemplateLine line : reportTempate.tdLines) {
				add2LeftTDLines(line, currRow);
			}
			if (reportInfo.isCutLine()) {
				leftTDLines.add(reportInfo.getCutLineStr());
			}
		} else {
			// 输出TD行
			for (ITemplateLine line : reportTempate.tdLines) {
				writeOneLine(line, currRow);
			}
			writeTDInPage = true;
			// The cut line is written only if the page still has cutsize rows left beyond the PE,
			// TB and TD allowance, counted after the TD lines just written.
			if (reportInfo.isCutLine()) {
				// 剩余空间足够时输出切割线
				int surplusRows = pageHeight - currRowNum - pesize - tbsize - tdsize - cutsize;
				if (surplusRows >= 0) {
					this.oneLine2OutPut(reportInfo.getCutLineStr());
					currRowNum++;
					rowNum++;
					isCutOutPut = true;
				}
			}
		}

		// 横向打印时，将后续数据追加到同一行的其余列
		if (transverse && getRowNum() % this.colnums == 1) {
			for (int i = 1; i < colnums && isDataNotEnd(); i++) {
				currRow = getNextRowData();
				totalColumns.add(currRow);
				pageSumColumns.add(currRow);
				toTDAppend(currRow, isCutOutPut, i);
			}
		}
	}

	private void toTDAppend(ServiceData row, boolean isCutOutPut, int currColNum) {
		int lineno = rowNum + 1 - tdsize;
		if (isCutOutPut) {
			lineno = lineno - cutsize;
		}
		for (int i = 0; i < tdsize; i++) {
			// 替换变量表达式

			String tmp = reportTempate.tdLines.get(i).toFileLine(this, outParams, row);

			oneLineAppend(lineno + i, currColNum, tmp);
		}
		if (isCutOutPut) {
			oneLineAppend(rowNum, currColNum, reportInfo.getCutLineStr());
		}
	}

	/**
	 * Every direct write advances both the page counter and the absolute line counter, which the
	 * capacity checks and line numbers depend on.
	 */
	private void writeOneLine(ITemplateLine line, ServiceData currRow) {
		oneLine2OutPut(line.toFileLine(this, outParams, currRow));
		currRowNum++;
		rowNum++;
	}

	protected void add2LeftLines(ITemplateLine line, ServiceData currRow) {
		leftLines.add(line.toFileLine(this, outParams, currRow));
	}

	protected void add2LeftTDLines(ITemplateLine line, ServiceData currRow) {
		leftTDLines.add(line.toFileLine(this, outParams, currRow));

	}

	/**
	 * A group line fits if the rest of its block (gpsize - gpcount) plus TB and PE fits. It
	 * returns the line's absolute number, or, when it is deferred, its expected number on the next
	 * page.
	 */
	protected int writeGPLine(ITemplateLine line, ServiceData currRow) {
		if ((currRowNum + tbsize + pesize + gpsize - gpcount) <= pageHeight) {
			// 不需要进行分页输出，进行正常模板行内容输出
			writeOneLine(line, currRow);
			gpcount++;
			if (gpcount == gpsize) {
				gpcount = 0;
			}
			return rowNum;
		}
		// Example: rowNum 100, currRowNum 58, pageHeight 60, pssize 1, thsize 2 and one deferred
		// line give 100 + 2 + 1 + 2 + 1 = 106.
		add2LeftLines(line, currRow);
		// 返回该行在下一页中的预计行号：本页剩余行数，加上 ps、th 及延迟行的行数
		return rowNum + (pageHeight - currRowNum) + pssize + thsize + leftLines.size();
	}

	private void writeLastPageLeftLines() {
		for (String s : leftLines) {
			oneLine2OutPut(s);
			currRowNum++;
			rowNum++;
		}
		leftLines.clear();
	}

	/**
	 * Deferred TD lines count as TD output on this page, and the last delayed row joins the sums
	 * here.
	 */
	private void writeLastPageLeftTDLines() {
		for (String s : leftTDLines) {
			oneLine2OutPut(s);
			currRowNum++;
			rowNum++;
		}
		leftTDLines.clear();
		this.writeTDInPage = true;
		if (delayData != null) {
			totalColumns.add(delayData);
			pageSumColumns.add(delayData);
		}
	}

	/**
	 * 将GP行前置到所属分组开头处
	 * 
	 * @param lineNo
	 *            分组的绝对行号
	 * @param line
	 *            行内容
	 */
	protected void replaceGpLine(int lineNo, ITemplateLine line, ServiceData currRow) {
		output.replaceLine(lineNo, line.toFileLine(this, outParams, currRow));
	}

	private void oneLine2OutPut(String lineStr) {
		output.appendLine(lineStr);
	}

	/**
	 * colxh picks the transverse column that receives lineStr on an already written line.
	 */
	private void oneLineAppend(int lineNo, int colxh, String lineStr) {
		output.lineAppend(lineNo, colxh, lineStr);
	}

	private void toSplitPage() {
		output.appendSplitPageSign();
	}

}
