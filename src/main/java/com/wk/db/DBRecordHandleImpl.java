/*
 * Processes a large record set in two phases. writeFile drains the iterator into temporary files,
 * writing only each bean's primary-key values, one line per record. readFile then turns every line
 * back into a bean and passes it to the caller's handler. With one file, the work runs on the
 * calling thread inside whatever transaction it already has. With several, each file gets its own
 * thread and transaction, and the caller waits for all of them. Handlers are cached per bean
 * class, and the temp files are deleted even when processing fails.
 */
package com.wk.db;

import com.wk.cache.Cache;
import com.wk.cache.CacheObjectCreator;
import com.wk.cache.HashCache;
import com.wk.converter.IStrToBean;
import com.wk.converter.StrToBeanCache;
import com.wk.lang.Final;
import com.wk.lang.Handler;
import com.wk.lang.HandlerEx;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.Delegate;
import com.wk.util.FileUtil;
import com.wk.util.IteratorUtil;
import com.wk.util.PropertyGetter;
import com.wk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link DBRecordHandler}实现
 * 该方式通过临时文件进行数据迭代及大批量更新操作,可以并发与事务混合处理的方法进行数据更新<br>
 * 但事务存在两种方式:<br>
 *       1.在整个更新方法记录批量更新都在一个事务中同时提交或回滚;<br>
 *       2.在方法中定义,控制内部每XXX条记录就进行一次提交,发生异常将无法回滚全事务<br>
 * 
 * 该类使用高并发场景。
 * 
 *
 * @param <T>
 */
public class DBRecordHandleImpl<T> implements DBRecordHandler<T> {
	/**
	 * Joins the key values within one temp-file line and splits them apart again when the line is
	 * read.
	 */
	private static final String SPLITCHAR = "|";

	private static final Log logger = LogFactory.getLog();
	
	/**
	 * Keyed by bean class through DBRKey; the creator builds a new handler for the key's class.
	 */
	private static final Cache<DBRKey,DBRecordHandler> db_record_cache;
	static {
		db_record_cache = new HashCache<DBRKey,DBRecordHandler>(new CacheObjectCreator<DBRKey,DBRecordHandler>() {
			@Override
			public DBRecordHandler create(DBRKey key) {
				return new DBRecordHandleImpl(key.beanClass);
			}
		});
	}

	private final Class bcls;
	private final FileBeanValue fbv;
	private final IStrToBean stb;
	@Final
	static int commits;
	static {
		// Number of lines per intermediate commit, taken from the system property commits. A
		// missing, unparsable or zero value becomes 1. A negative value never equals the counter
		// in readFile, so no intermediate commit happens.
		String s = System.getProperty("commits");
		if (s != null) {
			try{
				commits = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				
			}
		}
		if (commits == 0) {
			commits = 1;
		}
	}
	
	/**
	 * Fails if the class has no usable PrimaryKey annotation. The string-to-bean converter is
	 * looked up for the class together with its key names.
	 */
	public DBRecordHandleImpl(Class<T> bcls) {
		this.bcls = bcls;
		this.fbv = new FileBeanValue(bcls);
		this.stb = StrToBeanCache.getIStr2Bean(this.fbv.cls, this.fbv.pkeys);
	}
	
	
	@Override
	public void eachRow(final Iterator<T> it, Handler<T> bean_handler) {
		// A split count of 0 writes every record into a single file.
		this.eachRow(it,0, bean_handler);
	}

	@Override
	public void eachRow(final Iterator<T> it,final int splitnums, final Handler<T> bean_handler) {
		if (it == null || bean_handler == null) {
			throw new SystemException("SYS_FILE_ITERATOR_PARAM_IS_NULL")
			.addScene("BeanClass", this.bcls.getName())
			.addScene("Iterator", it)
			.addScene("Handler", bean_handler);
		}
		long start = System.currentTimeMillis();
		
		final List<File> fileList = new ArrayList<File>();
		try {
			// Must fill fileList before any reading starts; the number of files decides how many
			// threads run.
			this.writeFile(it, fileList, splitnums);
			long end = System.currentTimeMillis();
			int threadNum = fileList.size();
			if (threadNum == 0) {
				logger.flog(Log.WARN, "iterator no data found:[{}]",bean_handler.getClass().getName());
				return;
			}
			logger.flog(Log.PERF, "iterator create files spend all time:[{}]", (end - start));
			// A single file is read on the caller's thread inside the caller's transaction, so
			// intermediate commits happen only if that transaction is already started.
			if (threadNum == 1) {
				this.readFile(fileList.get(0), bean_handler,DBTransaction.get());
			} else {
				final CountDownLatch end_latch = new CountDownLatch(threadNum);
				final AtomicReference<Exception> first_error = new AtomicReference<Exception>();
				for (int i = 0; i < threadNum; i ++) {
					class Work<T> implements Runnable{

						File file;
						public Work(File file) {
							this.file = file;
						}
						@Override
						public void run() {
							// Each worker starts its own transaction, so inside readFile isTran is
							// true and intermediate commits apply per file.
							DBTransaction tran = DBTransaction.get();
							SessionHandle handle = new SessionHandle();
							try{
								tran.start(handle);
								DBRecordHandleImpl.this.readFile(file, bean_handler,tran);
								tran.commit(handle);
							} catch (Exception e) {
								// Only the first failure among all workers is kept and rethrown to
								// the caller.
								first_error.compareAndSet(null, e);
								tran.rollback(handle);
								throw new SystemException("SYS_FILE_ITERATOR_READFILE_ERR", e)
								.addScene("File",file.getName());
							} finally {
								// Counting down in finally lets await return even when a worker
								// fails.
								tran.closeAllSession(handle,true);
								end_latch.countDown();
							}
						}
					}
					Work work = new Work(fileList.get(i));
					new Thread(work).start();
				}
				boolean interrupted = false;
				// Keeps waiting through interrupts so that no temp file is deleted while a worker
				// still reads it, then restores the interrupt flag.
				while (true) {
					try {
						end_latch.await();
						break;
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
				if (first_error.get() != null) {
					throw new SystemException("SYS_FILE_ITERATOR_READFILE_ERR", first_error.get());
				}
			}
		} finally {
			// Runs on every path, including an exception thrown during writing.
			for (File file : fileList) {
				FileUtil.deleteFile(file);
			}
		}
	}
	
	private <T> void readFile(File file,final Handler<T> bean_handler, final DBTransaction tran) {
		// With commits equal to 3 and a started transaction, commitAndResume runs just before the
		// 3rd, 6th, 9th and later lines are handled.
		Handler<String> hd = new Handler<String>() {
			int count = 0;
			int offset = commits;
			boolean isTran = tran.started();
			@Override
			public Handler.State handle(String line) {
				if (isTran) {
					count ++;
					if (count == offset) {
						count = 0;
						tran.commitAndResume();
					}
				}
				
				// The fields follow the order of the PrimaryKey names and are rebuilt into a bean
				// by the converter for this class.
				String[] lines = StringUtil.split(line, SPLITCHAR);
				return bean_handler.handle((T) stb.getBean(lines));
			}
		};
		FileUtil.eachLine(file, hd);
	}
	
	private <T>void writeFile(final Iterator<T> it,final List<File> fileList,final int splitnums) {
		// Index of the last key, the one after which the line separator is written instead of the
		// separator character.
		int sizeless1 = this.fbv.size - 1;
		IteratorUtil.each(it, new HandlerEx<T>() {
			int count = 0;
			boolean first = true;
			boolean isSplit = splitnums > 0;
			Writer out = null;
			@Override
			public void exit() {
				FileUtil.close(out);
			}

			@Override
			public Handler.State handle(T t) {
				StringBuffer line = new StringBuffer(32);
				// Given keys id and name and a bean with id 7 and name null, the line is 7|
				// followed by the line separator, because a null value adds nothing.
				for (int i = 0; i < fbv.size; i ++) {
					Object o = fbv.pk_getter[i].get(t);
					if (o != null) {
						line.append(o.toString());
					}
					if (i == sizeless1) {
						line.append(FileUtil.lineSeparator);
					} else {
						line.append(SPLITCHAR);
					}
				}
				count ++;
				// Opens a new temp file for the first record and again after each split, closing
				// the previous writer first.
				if (first) {
					this.exit();
					File file = FileUtil.createTempFile("iterator", ".dat");
					logger.flog(Log.PERF, "start write file :[{}]", file.getPath());
					this.out = FileUtil.getWriter(file);
					fileList.add(file);
					first = false;
				}
				// With splitnums equal to 2 and 5 records, the files hold 2, 2 and 1 lines, since
				// the record that reaches the count is still written to the current file.
				if (isSplit && count == splitnums) {
					count = 0;
					first = true;
				}

				try {
					this.out.write(line.toString());
				} catch (IOException ioe) {
					throw new SystemException("SYS_FILE_ITERATOR_WRITE_FILE_ERROR", ioe)
					.addScene("BeanClass", fbv.cls.getName());
				}
				return CONTINUE;
			}
		});
	}
	
	/**
	 * Beans must carry a PrimaryKey annotation; its names are the only fields written to the temp
	 * files.
	 */
	private static String[] getPrimaryKeys(Class bean) {
		if (bean.isAnnotationPresent(PrimaryKey.class)) {
			PrimaryKey pkey = (PrimaryKey) bean.getAnnotation(PrimaryKey.class);
			return pkey.value();
		} else {
			throw new SystemException("SYS_FILE_ITERATOR_BEAN_NOT_SET_PRIMARYKEY")
			.addScene("BeanClass", bean.getName());
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private static class FileBeanValue{
		final Class cls;
		final String[] pkeys;
		final int size;
		
		PropertyGetter[] pk_getter;
		
		/**
		 * Requires at least one key name and a property getter for each one; otherwise it throws,
		 * so the handler cannot be constructed.
		 */
		public FileBeanValue(Class cls) {
			this.cls = cls;
			this.pkeys = DBRecordHandleImpl.getPrimaryKeys(cls);
			this.size = this.pkeys.length;
			if (this.size > 0) {
				this.pk_getter = new PropertyGetter[this.size];
				for (int i = 0; i < this.size; i++) {
					this.pk_getter[i] = Delegate.delegatePropertyGetter(cls,this.pkeys[i]);
					if (this.pk_getter[i] == null) {
						throw new SystemException("SYS_FILE_ITERATOR_PRIMARY_KEY_DELEGATE_GET_ERROR")
						.addScene("PKey", this.pkeys[i])
						.addScene("BeanClass", cls.getName());
					}
				}
			} else {
				throw new SystemException("SYS_FILE_ITERATOR_PRIMARY_SET_EMPTY")
				.addScene("BeanClass", cls.getName());
			}  
		}
	}
	
	public static DBRecordHandler getDBRecordHandler(final Class beanClass) {
		DBRKey key = new DBRKey(beanClass);
		return db_record_cache.get(key);
	}
	
	/**
	 * Two keys are equal only when they hold the identical Class object, so one handler is cached
	 * per class.
	 */
	private static class DBRKey{
		final Class beanClass;
		public DBRKey(Class beanClass) {
			this.beanClass = beanClass;
		}
		@Override
		public int hashCode() {
			return this.beanClass.hashCode();
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof DBRKey)) {
				return false;
			}
			DBRKey key = (DBRKey) obj;
			if (this.beanClass == key.beanClass) {
				return true;
			}
			return false;
		}
		
	}
}
