/*
 * Ant task that gathers every file matched by its nested filesets and runs the DB2 SQLJ
 * customizer's static main on them inside the build's own JVM. The customizer class and its main
 * are looked up once by reflection when this class loads. The setters fill the fields, getArg
 * turns them into options followed by the file paths, and callSqlj makes the single call.
 */
package com.wk.tools.ant;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.resources.FileResource;

public class DB2SqljCustomize extends Task {

	private final static String SQLJ_CLASS_NAME = "com.ibm.db2.jcc.sqlj.Customizer";

	private boolean verbose = false;
	private boolean failonerror = true;
	private String url;
	private String user;
	private String password;
	private String rootpkgname;
	private boolean automaticbind = false;
	private ArrayList<FileSet> filesets = new ArrayList();

	private static Class sqljClazz;
	private static Method sqljMain;

	static {
		// A missing class, or a main that is absent or not static, throws from the static
		// initializer, so the task class fails to load instead of failing later in execute.
		try {
			sqljClazz = Class.forName(SQLJ_CLASS_NAME);
			sqljMain = sqljClazz.getMethod("main", String[].class);
			if (!Modifier.isStatic(sqljMain.getModifiers())) {
				throw new BuildException("SqlJ Class " + sqljClazz.getName()
						+ " main(String[] args) method is not static");
			}
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			throw new BuildException("Sqlj Class com.ibm.db2.jcc.sqlj.Customizer not found");
		} catch (NoSuchMethodException nme) {
			throw new BuildException("SqlJ Class " + sqljClazz.getName()
					+ " has no main(String[] args) method");
		}
	}

	public DB2SqljCustomize() {
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setFailonerror(boolean failonerror) {
		this.failonerror = failonerror;
	}

	public void setUrl(String url) {
		// A non-null url turns automatic binding on; getArg still forces it off whenever url is
		// null.
		if(url != null) automaticbind = true;
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRootpkgname(String rootpkgname) {
		this.rootpkgname = rootpkgname;
	}

	public void setAutomaticbind(boolean automaticbind) {
		this.automaticbind = automaticbind;
	}

	public void addFileset(FileSet fileset) {
		filesets.add(fileset);
	}

	private String[] getArg(List<File> files) {
		ArrayList<String> args = new ArrayList();
		if(url != null) {
			args.add("-url");
			args.add(url);
		}
		if(user != null) {
			args.add("-user");
			args.add(user);
		}
		if(password != null) {
			args.add("-password");
			args.add(password);
		}
		// A root package name may be left out only for a single file; names of eight or more
		// characters also get -longpkgname.
		if(rootpkgname != null) {
			if(rootpkgname.length() >= 8)
				args.add("-longpkgname");
			args.add("-rootpkgname");
			args.add(rootpkgname);
		} else if(files.size() > 1) {
			throw new BuildException("must specify rootpkgname more than 1 file");
		}
		if(automaticbind && url == null) automaticbind = false;
		args.add("-automaticbind");
		args.add(automaticbind ? "YES" : "NO");

		// paths under the current working directory are passed relative to it, others absolute
		String cwd = new File(".").getAbsolutePath();
		// new File(".").getAbsolutePath() ends in a separator and a dot, e.g. /work/proj/., so
		// dropping the dot gives the prefix /work/proj/ and /work/proj/src/A.sqlj is passed as
		// src/A.sqlj.
		int pathlen = cwd.length() - 1;
		String prefix = cwd.substring(0, pathlen);
		for(File file : files) {
			String path = file.getAbsolutePath();
			args.add(path.startsWith(prefix) ? path.substring(pathlen) : path);
		}

		return args.toArray(new String[0]);
	}

	private void callSqlj(List<File> files) {
		final String[] args = getArg(files);

		log("Execute sqlj customize");
		if(verbose)
			for(File file : files)
				log(file.toString());

		try {
			// The array is wrapped in an Object[] so it reaches main as its one String[] parameter
			// instead of being spread as separate arguments.
			sqljMain.invoke(null, new Object[] { args });
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are printed, but they fail the build only when failonerror is set.
			if(failonerror)
				throw new BuildException("Execute SqlJ error!");
		}
	}

	@Override
	public void execute() {
		List<File> files = new ArrayList();
		Iterator it;
		for(FileSet fs : filesets) {
			it = fs.iterator();
			while(it.hasNext()) {
				// The cast requires every fileset to yield file resources.
				FileResource rsc = (FileResource)it.next();
				files.add(rsc.getFile());
			}
		}

		// Nothing runs when the filesets match no files.
		if(files.size() > 0) {
			callSqlj(files);
		}
	}

}
