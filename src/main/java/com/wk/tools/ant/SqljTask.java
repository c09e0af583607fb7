/*
 * Ant task that translates .sqlj sources from one or more source directories by calling the SQLJ
 * translator's static entry point inside the build's JVM. That entry point is located once by
 * reflection when the class loads. execute checks the attributes, then scans each source directory
 * with the task's include and exclude patterns. It keeps only sources whose class file is missing
 * or out of date and passes them all to the translator in one call. A thrown exception or an
 * Integer status decides whether the build fails.
 */
package com.wk.tools.ant;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.util.GlobPatternMapper;
import org.apache.tools.ant.util.SourceFileScanner;

public class SqljTask extends MatchingTask {

	private final static String SQLJ_CLASS_NAME = "sqlj.tools.Sqlj";

	private boolean verbose = false;
	private boolean failonerror = true;
	private boolean compile = false;
	private Path src;
	private File destDir;
	private String encoding = null;
	private boolean linemap = false;
	private ArrayList<FileSet> filesets = new ArrayList();

	private static Class sqljClazz;
	private static Method sqljMain;

	static {
		try {
			sqljClazz = Class.forName(SQLJ_CLASS_NAME);
			// prefer statusMain, fall back to main
			try {
				sqljMain = sqljClazz.getMethod("statusMain", String[].class);
			} catch (NoSuchMethodException me) {
				sqljMain = null;
			}
			if (sqljMain == null) {
				// If main is absent as well, its NoSuchMethodException goes to the outer catch,
				// and the class then fails to load.
				sqljMain = sqljClazz.getMethod("main", String[].class);
			}
			if (!Modifier.isStatic(sqljMain.getModifiers())) {
				throw new BuildException("SqlJ Class " + sqljClazz.getName()
						+ " main(String[] args) method is not static");
			}
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			throw new BuildException("Sqlj Class sqlj.tools.Sqlj not found");
		} catch (NoSuchMethodException nme) {
			throw new BuildException("SqlJ Class " + sqljClazz.getName()
					+ " has no main(String[] args) method");
		}
	}

	private void checkParameters() {
		// A null and an empty source path are both rejected; a given destdir must already exist as
		// a directory, because nothing here creates it.
		if (src == null) {
			throw new BuildException("srcdir attribute must be set!", getLocation());
		}
		if (src.size() == 0) {
			throw new BuildException("srcdir attribute must be set!", getLocation());
		}
		if (destDir != null) {
			if (!destDir.isDirectory()) {
				throw new BuildException("destination directory \"" + destDir
						+ "\" does not exist " + "or is not a directory", getLocation());
			}
		}
	}

	public SqljTask() {
	}

	public void setSrcdir(Path srcDir) {
		// Repeated srcdir settings add to one path instead of replacing it.
		if (src == null) {
			src = srcDir;
		} else {
			src.append(srcDir);
		}
	}

	public void setCompile(boolean compile) {
		this.compile = compile;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setFailonerror(boolean failonerror) {
		this.failonerror = failonerror;
	}

	public void setDestdir(File destDir) {
		this.destDir = destDir;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setLinemap(boolean linemap) {
		this.linemap = linemap;
	}

	public void addFileset(FileSet fileset) {
		filesets.add(fileset);
	}

	private String[] getArg(List<File> files) {
		ArrayList<String> args = new ArrayList();
		args.add("-compile=" + compile);
		if(destDir != null)
			args.add("-d=" + destDir);
		if(encoding != null)
			args.add("-encoding=" + encoding);
		args.add("-linemap=" + (linemap ? "YES" : "NO"));
		// All options come first, then each source as an absolute path.
		for(File file : files)
			args.add(file.getAbsolutePath());
		return args.toArray(new String[0]);
	}

	protected void scanDir(List<File> list, File srcDir, File destDir, String[] files) {
		// Each relative name X.sqlj maps to X.class under destDir, e.g. a/B.sqlj to a/B.class, and
		// the timestamp check below compares the source against that file.
		final GlobPatternMapper m = new GlobPatternMapper();
		m.setFrom("*.sqlj");
		m.setTo("*.class");
		final SourceFileScanner sfs = new SourceFileScanner(this);

		// only sources whose class file is missing or out of date
		File[] newFiles = sfs.restrictAsFiles(files, srcDir, destDir, m);
		for (File file : newFiles) {
			list.add(file);
		}
	}

	private void callSqlj(List<File> files) {
		final String[] args = getArg(files);

		log("Translate " + files.size() + " sqlj file to "
				+ (destDir != null ? destDir.getAbsolutePath() : "source directories"));
		if(verbose)
			for(File file : files)
				log(file.toString());

		Object status = null;
		try {
			// statusMain may return a status object, while a void main yields null, so with main
			// only exceptions can fail the build.
			status = sqljMain.invoke(null, new Object[] { args });
		} catch (Throwable e) {
			e.printStackTrace();
			if(failonerror)
				throw new BuildException("Execute SqlJ error!");
		}
		// With failonerror set, a status of 1 fails the build, while 0 or null lets it pass.
		if(failonerror && status instanceof Integer && ((Integer) status).intValue() != 0)
			throw new BuildException("Execute SqlJ error!");
	}

	@Override
	public void execute() {
		this.checkParameters();

		List<File> files = new ArrayList();
		File srcDir;
		DirectoryScanner ds;
		final String[] list = this.src.list();
		for (int i = 0; i < list.length; i++) {
			// Each path entry is resolved against the project's base directory and must exist.
			srcDir = this.getProject().resolveFile(list[i]);
			if (!srcDir.exists()) {
				throw new BuildException("srcdir \"" + srcDir.getPath() + "\" does not exist!",
						this.getLocation());
			}

			ds = this.getDirectoryScanner(srcDir);
			// Without destdir, class files are looked for beside their sources.
			this.scanDir(files, srcDir, (destDir != null) ? destDir : srcDir, ds.getIncludedFiles());
		}

		// The sources from every directory go to the translator in one call, and nothing runs when
		// none of them needs translating.
		if(files.size() > 0) {
			callSqlj(files);
		}
	}

}
