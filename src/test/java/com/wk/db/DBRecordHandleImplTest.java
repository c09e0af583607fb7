/*
 * Runs DBRecordHandleImpl over a 250-row H2 table in the caller's transaction: first in the
 * calling thread, then split 100 rows per worker, with each handled row incrementing its done
 * column, and last with a handler that throws in one worker. The iterator temp files in the temp
 * directory are listed before and after, and must match.
 */
package com.wk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.wk.lang.Handler;
import com.wk.lang.SystemException;

/**
 * A result larger than max_list_size (20 in /dbtest.properties) read through a Session iterator
 * (RSIterator) and handed row by row via temp files of primary keys: one file in the caller's
 * transaction, or one file, thread and transaction per split.
 */
public class DBRecordHandleImplTest {

	@PrimaryKey("id")
	public static class Row {
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	/**
	 * Names of iterator*.dat files in the temp directory; comparing the sets before and after
	 * catches any file left behind.
	 */
	private static Set<String> tempFiles() {
		Set<String> names = new HashSet<String>();
		for (String n : new File(System.getProperty("java.io.tmpdir")).list()) {
			if (n.startsWith("iterator") && n.endsWith(".dat")) {
				names.add(n);
			}
		}
		return names;
	}

	@Test
	public void largeResultThroughTempFiles() {
		final DBSource ds = DBSource.get("dbtest");
		final Set<String> threads = new HashSet<String>();
		Handler<Row> mark = new Handler<Row>() {
			public Handler.State handle(Row row) {
				synchronized (threads) {
					threads.add(Thread.currentThread().getName());
				}
				// Each call adds one to the row's done, so after both passes done = 2 on every row
				// shows each row was handled once per pass.
				ds.openSession().execute("update handled_row set done = done + 1 where id = ?", Integer.valueOf(row.getId()));
				return CONTINUE;
			}
		};
		Set<String> before = tempFiles();
		SessionHandle h = new SessionHandle();
		DBTransaction tx = DBTransaction.get();
		tx.start(h);
		try {
			Session s = ds.openSession();
			s.execute("create table handled_row (id int primary key, done int)");
			Object[][] rows = new Object[250][];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new Object[] { i + 1, 0 };
			}
			s.executeBatch("insert into handled_row values (?, ?)", rows);

			DBRecordHandler<Row> handler = DBRecordHandleImpl.getDBRecordHandler(Row.class);
			handler.eachRow(s.queryForBeanIterator("select id from handled_row", Row.class), mark);
			// Without a split size only the calling thread runs the handler.
			assertEquals(new HashSet<String>(Arrays.asList(Thread.currentThread().getName())), threads);
			// Commits the table and the first pass's updates, keeping the transaction going, so
			// the split run starts from committed data.
			tx.commitAndResume();

			threads.clear();
			handler.eachRow(s.queryForBeanIterator("select id from handled_row", Row.class), 100, mark);
			// 250 rows at 100 per split make 3 splits (100, 100, 50), each on its own worker
			// thread and none on the caller's.
			assertEquals(3, threads.size());
			assertFalse(threads.contains(Thread.currentThread().getName()));

			assertEquals(250, s.queryForInt("select count(*) from handled_row where done = 2"));

			// a handler failing in one worker fails the call
			try {
				handler.eachRow(s.queryForBeanIterator("select id from handled_row", Row.class), 100, new Handler<Row>() {
					public Handler.State handle(Row row) {
						if (row.getId() == 150) {
							throw new IllegalStateException("row 150");
						}
						return CONTINUE;
					}
				});
				// The exception thrown in the worker that reaches row 150 surfaces as a
				// SystemException with SYS_FILE_ITERATOR_READFILE_ERR.
				fail("row 150");
			} catch (SystemException e) {
				assertEquals("SYS_FILE_ITERATOR_READFILE_ERR", e.getErrorCode());
			}
			s.execute("drop table handled_row");
			tx.commit(h);
		} finally {
			// Closes the sessions of the handle even when an assertion has failed.
			tx.closeAllSession(h, true);
		}
		// The temp files are gone even after the failing split run.
		assertEquals(before, tempFiles());
	}
}
