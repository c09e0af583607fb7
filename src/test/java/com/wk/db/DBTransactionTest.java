/*
 * Runs DBTransaction work against a tx_log table that each test creates and drops through the same
 * inTransaction helper. Sessions come from ds.openSession(), which returns one session per data
 * source and transaction, so insert and committedIds join whichever transaction is current. Each
 * test pairs start with commit or rollback and ends with closeAllSession in a finally block, so a
 * failing assertion does not leave a transaction open for the next test.
 */
package com.wk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * DBTransaction as its callers run it (start, work, commit or rollback, closeAllSession) on the
 * data source of /dbtest.properties: commit keeps, rollback undoes, suspended and new
 * transactions commit on their own, and the order errors.
 */
public class DBTransactionTest {

	/**
	 * Set before every test; insert and committedIds read it when they open a session.
	 */
	private DBSource ds;

	/** Runs work in a transaction of its own: commit on success, rollback on a failure. */
	private void inTransaction(Runnable work) {
		// A fresh handle per call; the same handle goes to start, to commit or rollback, and to
		// closeAllSession.
		SessionHandle h = new SessionHandle();
		DBTransaction tx = DBTransaction.get();
		tx.start(h);
		try {
			work.run();
			tx.commit(h);
		} catch (RuntimeException e) {
			// Rolls back before rethrowing, so the table keeps only earlier commits, and the
			// caller still sees the exception, as the duplicate-key case needs.
			tx.rollback(h);
			throw e;
		} finally {
			tx.closeAllSession(h, true);
		}
	}

	private void insert(int id) {
		ds.openSession().execute("insert into tx_log values (?)", Integer.valueOf(id));
	}

	private List<Integer> committedIds() {
		// A one-element array lets the anonymous Runnable hand its result out, because it can
		// capture only effectively final locals.
		final List<Integer>[] ids = new List[1];
		inTransaction(new Runnable() {
			public void run() {
				// This read runs in its own transaction after the work under test has ended, so it
				// sees only committed rows.
				ids[0] = ds.openSession().queryForIntegerList("select id from tx_log order by id");
			}
		});
		return ids[0];
	}

	/**
	 * Runs before each test in its own committed transaction; dropTable removes the table after
	 * each test, so every test starts with an empty tx_log.
	 */
	@Before
	public void createTable() {
		ds = DBSource.get("dbtest");
		inTransaction(new Runnable() {
			public void run() {
				ds.openSession().execute("create table tx_log (id int primary key)");
			}
		});
	}

	@After
	public void dropTable() {
		inTransaction(new Runnable() {
			public void run() {
				ds.openSession().execute("drop table tx_log");
			}
		});
	}

	@Test
	public void commitKeepsRollbackLeavesTableUnchanged() {
		inTransaction(new Runnable() {
			public void run() {
				insert(1);
			}
		});
		try {
			inTransaction(new Runnable() {
				public void run() {
					insert(2);
					insert(1); // duplicate key: the whole transaction rolls back
				}
			});
			fail("duplicate key");
		} catch (ConstraintViolationException e) {
			assertEquals("SYS_DB_CONSTRAINT_VIOLATION", e.getErrorCode());
		}
		// Only id 1 remains: insert(2) was undone along with the failing duplicate.
		assertEquals(Arrays.asList(1), committedIds());

		SessionHandle h = new SessionHandle();
		DBTransaction tx = DBTransaction.get();
		tx.start(h);
		try {
			Session s = ds.openSession();
			// one session per data source and transaction
			assertEquals(s, ds.openSession());
			// insert opens a session again and gets s, so the count of 2 read through s already
			// includes row 3.
			insert(3);
			assertEquals(2, s.queryForInt("select count(*) from tx_log"));
			// Undoes row 3, so the check below again finds only id 1.
			tx.rollback(h);
		} finally {
			tx.closeAllSession(h, true);
		}
		assertEquals(Arrays.asList(1), committedIds());
	}

	@Test
	public void suspendedAndNewTransactionsCommitOnTheirOwn() {
		SessionHandle h = new SessionHandle();
		DBTransaction tx = DBTransaction.get();
		tx.start(h);
		try {
			insert(1);

			SessionHandle inner = new SessionHandle();
			// While the child is current, insert(2) goes into it, and its own commit below keeps
			// row 2 after the outer rollback.
			DBTransaction child = DBTransaction.suspend(inner);
			insert(2);
			try {
				DBTransaction.resume();
				fail("resume before the inner transaction ends");
			} catch (DBException e) {
				assertEquals("SYS_DB_RESUME_BEFORE_COMMIT_OR_ROLLBACK", e.getErrorCode());
			}
			child.commit(inner);
			// Resume succeeds only after the child has committed or rolled back, and it makes tx
			// current again.
			DBTransaction.resume();
			assertEquals(tx, DBTransaction.get());

			// Row 3 commits on its own and survives the outer rollback.
			DBTransaction.doInNewTransaction(new Runnable() {
				public void run() {
					insert(3);
				}
			});
			try {
				DBTransaction.doInNewTransaction(new Runnable() {
					public void run() {
						insert(4);
						throw new IllegalStateException("undo 4");
					}
				});
				fail("the work's exception comes back");
			} catch (IllegalStateException e) {
				assertEquals(tx, DBTransaction.get());
			}
			try {
				DBTransaction.doInNewTransaction(new Runnable() {
					public void run() {
						insert(5);
						// An Error also comes back to the caller; its row 5, like row 4, is
						// missing from the final list.
						throw new Error("undo 5");
					}
				});
				fail("the work's error comes back");
			} catch (Error e) {
				assertEquals("undo 5", e.getMessage());
			}
			// Drops row 1 only; the result is [2, 3].
			tx.rollback(h);
		} finally {
			tx.closeAllSession(h, true);
		}
		assertEquals(Arrays.asList(2, 3), committedIds());

		try {
			DBTransaction.resume();
			fail("resume without suspend");
		} catch (DBException e) {
			assertEquals("SYS_DB_RESUME_BEFORE_SUSPEND", e.getErrorCode());
		}
		tx.start(h);
		try {
			// A second start while h is still open fails; the finally block still rolls back and
			// closes h.
			tx.start(new SessionHandle());
			fail("start before the last one completed");
		} catch (DBException e) {
			assertEquals("SYS_DB_START_TRAN_BEFOR_COMPLETE", e.getErrorCode());
		} finally {
			tx.rollback(h);
			tx.closeAllSession(h, true);
		}
	}
}
