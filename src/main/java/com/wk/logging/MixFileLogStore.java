/*
 * Writes each log event to a file whose name an expression compiled in setFile computes per event.
 * Names with %d are dated. If the directory part holds %d, today's date goes there and a new file
 * opens each day. Otherwise %d is dropped from the live file, which at the day change is renamed
 * to carry the day it was opened and then compressed. Each dated name keeps its writer and day in
 * a MixLogConfig keyed by the unexpanded name, and each name without %d gets one writer kept until
 * close.
 */
package com.wk.logging;

import com.wk.expr.Expr;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

/**
 * 不指定date
 * ie.default.log%d
 * default.log2007-10-10
 * default.log2007-10-11
 * 
 * .../2012-05-07/default.log
 * .../2012-05-07/default.log
 */
public class MixFileLogStore extends FileLogStore {
	// 动态日期参数
	protected static String DATE_SYMBOL = "%d";
	/**
	 * Set from the configured expression text; a dated file is used only when both this and the
	 * evaluated name contain %d.
	 */
	protected boolean has_dyn_date = false;

	// 动态日期参数的输出
	protected final HashMap<String, MixLogConfig> config_map = new HashMap<String, MixLogConfig>();
	// 静态数据, 没有动态日期参数的输出
	protected final HashMap<String, Writer> static_writer_map = new HashMap<String, Writer>();

	@Override
	public void setFileName(String fileName) {
		setFile(fileName);
	}

	@Override
	public void setFile(String fileName) {
		has_dyn_date = isExistDynDate(fileName);
		// Compiles the name expression with the imports below and a parameter called logger;
		// doWrite evaluates it once per event.
		gfn = getExpr(fileName);
	}

	@Override
	protected void doWrite(LogEvent event, String msg) {
		if (gfn == null)
			return;

		try {
			String file_name = gfn.getFileName(event);
			if (StringUtil.isEmpty(file_name))
				return;

			Writer out = null;
			if (has_dyn_date && isExistDynDate(file_name)) {
				MixLogConfig config = config_map.get(file_name);
				// The first event for a name decides from its parent directory; later events reuse
				// the choice stored in the config.
				boolean date_in_path = (config == null) ? isDateInPath(file_name) : config.isDateInPath();

				String write_file_name;
				// Built from today before the rollover check, so after a day change it already
				// names the new day's file, e.g. logs/%d/default.log becomes
				// logs/2012-05-07/default.log.
				if (date_in_path) {
					write_file_name = replaceDateString(file_name, JaDate.today());
				} else {
					write_file_name = StringUtil.replaceGlobal(file_name, DATE_SYMBOL, "");
				}

				if (config == null) {// 第一次输出日志
					out = createFileWriter(write_file_name);

					config = new MixLogConfig(out, date_in_path);
					config_map.put(file_name, config);
				} else {
					long curr_time = event.timeStamp;
					// Compares the event's own timestamp, not the clock, with the check time set
					// when the current writer was opened.
					if (config.isOverCheckTime(curr_time)) {// 已经过了生成文件的时间
						if (date_in_path) {// 日期在路径上, 不需要转移文件
							safeClose(config.getWriter());
						} else {// 日志文件有日期, 需要转移文件
							safeClose(config.getWriter());
							// The rolled copy gets the day the live file was opened on, e.g.
							// default.log2007-10-10 for a file opened on 2007-10-10.
							String yesterday_file_name = replaceDateString(file_name, config.getDay());
							// Clears the target so the rename does not collide with an earlier
							// file for the same day.
							delete(yesterday_file_name);
							rename(write_file_name, yesterday_file_name);
							compress(yesterday_file_name);
						}
						// 建立新文件
						out = createFileWriter(write_file_name);
						config.rollDateOver(out);
					} else {
						out = config.getWriter();
					}
				}
			} else {// 静态日志
				out = getStaticWriter(file_name);
			}
			// A failed write or flush drops the message and prints the IOException.
			if (out != null) {
				out.write(msg);
				if (autoFlush)
					out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 替换日期字符串符号
	 */
	private String replaceDateString(String s, JaDate date) {
		String date_str = date.toString();
		return StringUtil.replaceGlobal(s, DATE_SYMBOL, date_str);
	}

	/**
	 * 有没有动态日期字符串的标志
	 */
	private boolean isExistDynDate(String name) {
		// Uses >= 0, so a name that starts with %d is also treated as dynamic.
		if (name.indexOf(DATE_SYMBOL) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 得到静态writer
	 */
	private Writer getStaticWriter(String name) {
		// One writer per distinct evaluated name; it is reused for every later event with that
		// name until close().
		Writer out = static_writer_map.get(name);
		if (out == null) {
			out = createFileWriter(name);
			static_writer_map.put(name, out);
		}
		return out;
	}

	private static boolean isDateInPath(String fileName) {
		// Only the parent directory is checked, so default.log%d is not in path while
		// logs/%d/default.log is.
		File file = new File(fileName);
		String path = file.getParent();

		if (path != null && path.indexOf(DATE_SYMBOL) >= 0) {
			return true;
		}
		return false;
	}

	private void safeClose(Writer out) {
		try {
			if (out != null) {
				out.close();
				out = null;
			}
		} catch (IOException e) {
		}
	}

	@Override
	public synchronized void close() {
		// Close errors are ignored so one failing writer does not stop the others; the maps keep
		// their entries.
		for (Writer out : static_writer_map.values()) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		for (MixLogConfig config : config_map.values()) {
			try {
				config.getWriter().close();
			} catch (IOException e) {
			}
		}
	}

	static String[] imports = new String[] { "java.util", StringUtil.getPackageName(IGetFileName.class),
			StringUtil.getPackageName(StringUtil.class) };

	private IGetFileName gfn;

	private static IGetFileName getExpr(String expr) {
		@SuppressWarnings("unchecked")
		IGetFileName ret = Expr.compile(expr, imports, IGetFileName.class, "logger");
		return ret;
	}

	/**
	 * 对于按路径保存的日志，按文件保存的日志，按天进行区分的数据
	 *
	 */
	static class MixLogConfig {
		// 日期在日志文件路径上, 不需要转移文件
		private final boolean date_in_path;
		private Writer out;
		private long next_check_time;
		// 当前输出文件所属的日期
		private JaDate day;

		public MixLogConfig(Writer out, boolean date_in_path) {
			this.out = out;
			this.date_in_path = date_in_path;
			this.day = JaDate.today();
			// Rollover is due once an event's timestamp passes today plus one day; rollDateOver
			// resets both fields the same way.
			this.next_check_time = JaDate.today().addDay(1).longValue();
		}

		Writer getWriter() {
			return out;
		}

		JaDate getDay() {
			return day;
		}

		boolean isDateInPath() {
			return date_in_path;
		}

		boolean isOverCheckTime(long curr_time) {
			if (curr_time > next_check_time)
				return true;
			return false;
		}

		// 改变日期时更新配置
		void rollDateOver(Writer out) {
			day = JaDate.today();
			next_check_time = JaDate.today().addDay(1).longValue();
			this.out = out;
		}

		@Override
		public String toString() {
			return out + "|" + JaDateTime.valueOf(next_check_time) + " @" + date_in_path;
		}
	}
}
