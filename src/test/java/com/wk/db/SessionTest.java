/*
 * Builds a non-pooled H2 data source and runs all work in one DBTransaction. It seeds five rows
 * priced 1.5, 3.0, 4.5, 6.0 and 7.5, then changes row 3 to 9.5 and checks what the Session and DAO
 * methods return.
 */
package com.wk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * A Session opened through DBSource.create on H2 in memory: a typed query, an update and a paged
 * query through Session's own methods, then a generated DAO's List&lt;Double&gt; query.
 */
public class SessionTest {

	/**
	 * Maps only id and name; price has no property, so the paged query selects just those two
	 * columns.
	 */
	@Table("priced_item")
	@PrimaryKey("id")
	public static class Item {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** A generated DAO method returning List&lt;Double&gt; calls Session.queryForDoubleList. */
	public static abstract class ItemDao extends EntityDao<Item> {
		@SqlParam(sql = "select price from priced_item where price >= :price order by price")
		public abstract List<Double> findPrices(Double price);
	}

	@Test
	public void typedQueryUpdateAndPage() {
		Properties p = new Properties();
		p.setProperty("db.jdbc.driver", "org.h2.Driver");
		p.setProperty("db.jdbc.url", "jdbc:h2:mem:itemsession;DB_CLOSE_DELAY=-1");
		p.setProperty("db.jdbc.user", "sa");
		p.setProperty("db.jdbc.password", "");
		p.setProperty("db.jdbc.pool", "nopool");
		p.setProperty("db.jdbc.encoding", "UTF-8");
		DBSource ds = DBSource.create("itemsession", p);

		SessionHandle h = new SessionHandle();
		DBTransaction tx = DBTransaction.get();
		tx.start(h);
		try {
			Session s = ds.openSession();
			s.execute("create table priced_item (id int primary key, name varchar(20), price double)");
			for (int i = 1; i <= 5; i++) {
				s.execute("insert into priced_item values (?, ?, ?)", new Object[] { i, "n" + i, i * 1.5 });
			}

			// execute returns the updated row count, 1 for the single row with id 3.
			assertEquals(1, s.execute("update priced_item set price = ? where id = ?", Double.valueOf(9.5), Integer.valueOf(3)));
			assertEquals(Double.valueOf(9.5), s.queryForDoubleObject("select price from priced_item where id = ?", Integer.valueOf(3)));
			// no row: the boxed form gives null
			assertNull(s.queryForDoubleObject("select price from priced_item where id = ?", Integer.valueOf(9)));

			// With arguments 2 and 2 over ids 1 to 5 in order, the page holds the third and fourth
			// rows, ids 3 and 4.
			List<Item> page = s.pageForBeanList("select id, name from priced_item order by id", Item.class, 2, 2);
			assertEquals(2, page.size());
			assertEquals(3, page.get(0).getId());
			assertEquals("n4", page.get(1).getName());

			// Prices of at least 6.0 after the update are 6.0 (id 4), 7.5 (id 5) and 9.5 (id 3),
			// sorted by price.
			assertEquals(Arrays.asList(6.0, 7.5, 9.5), ds.getDao(ItemDao.class).findPrices(6.0));
			tx.commit(h);
		} finally {
			// Runs even when an assertion fails, so the sessions are closed whether or not the
			// commit was reached.
			tx.closeAllSession(h, true);
		}
	}
}
