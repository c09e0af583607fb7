package com.wk.service;

import static org.junit.Assert.*;

import com.wk.db.DBSource;
import com.wk.db.EntityDao;
import com.wk.db.PrimaryKey;
import com.wk.db.SqlParam;
import com.wk.db.SqlType;
import com.wk.db.Table;
import com.wk.sdo.ServiceData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The built-in database services (SqlService, CrudService, EntityService, DaoService) declared
 * in the home's service.xml (see DbJobsTest) and called over HTTP through WebJobs' server, on
 * the H2 database of the home's defaultdb.properties. Each call runs in the transaction
 * ServiceExecutorImpl opens for it.
 */
public class DbJobs {

	static final String URL = "jdbc:h2:mem:servicedb;DB_CLOSE_DELAY=-1";
	private static final String OK = "\"status\":\"ok\"";

	@Table("service_book")
	@PrimaryKey("id")
	public static class Book {
		private int id;
		private String title;
		private double price;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}
	}

	public static abstract class BookDao extends EntityDao<Book> {
		@SqlParam(sql = "select title from service_book where price < :price order by id", type = SqlType.PAGE)
		public abstract List<ServiceData> pageCheap(ServiceData req, int offset, int size);
	}

	/** A service of the test's own: inserts a row through the call's session, then fails. */
	public void insertThenFail(int id) {
		DBSource.get().openSession().execute("insert into service_book (id, title, price) values (?, 'lost', 1)",
				Integer.valueOf(id));
		throw new IllegalStateException("after the insert");
	}

	@BeforeClass
	public static void start() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("create table service_book (id int primary key, title varchar(40), price double)");
			PreparedStatement insert = c.prepareStatement("insert into service_book values (?, ?, ?)");
			for (int i = 1; i <= 5; i++) {
				insert.setInt(1, i);
				insert.setString(2, "book" + i);
				insert.setDouble(3, i * 10);
				insert.executeUpdate();
			}
		}
		WebJobs.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		WebJobs.stop();
	}

	private static WebJobs.Reply json(String path, String body) throws Exception {
		return WebJobs.post(path, "application/json", body);
	}

	@Test
	public void sqlServicePages() throws Exception {
		// page 1 of size 2 (offset 2) of the books from price 20 on: ids 2..5 match
		String body = json("/book/page.do", "{\"price\":20,\"sys_page_size\":2,\"sys_page_no\":1}")
				.has(OK, "\"id\":4", "\"title\":\"book4\"", "\"id\":5").body;
		assertFalse(body, body.contains("book3"));
		WebJobs.get("/book/page.do?price=20&sys_page_size=2&sys_page_offset=3").has(OK, "\"id\":5", "\"price\":50.0");
		WebJobs.get("/book/count.do").has(OK, "\"count\":5");
	}

	/** CrudService insert, update, pageAll and delete on a ServiceData row; EntityService and DaoService pages. */
	@Test
	public void crudEntityAndDaoServices() throws Exception {
		json("/book/insert.do", "{\"id\":10,\"title\":\"new\",\"price\":99}").has(OK, "\"appdata\":1}");
		json("/book/update.do", "{\"id\":10,\"title\":\"newer\",\"price\":98}").has(OK, "\"appdata\":1}");
		json("/book/pageAll.do", "{\"sys_page_offset\":5,\"sys_page_size\":5}").has(OK, "\"id\":10", "\"title\":\"newer\"");
		json("/book/delete.do", "{\"id\":10}").has(OK, "\"appdata\":1}");
		WebJobs.get("/book/count.do").has(OK, "\"count\":5");

		WebJobs.get("/entity/DbJobs$Book/list.do?sys_page_size=2&sys_page_no=1").has(OK, "\"title\":\"book3\"", "\"title\":\"book4\"");
		WebJobs.get("/entity/DbJobs$Book/get.do?id=2").has(OK, "\"title\":\"book2\"");
		WebJobs.get("/dao/cheap.do?price=40&sys_page_size=2&sys_page_offset=1").has(OK, "book2", "book3");
	}

	@Test
	public void missingTable() throws Exception {
		WebJobs.get("/nosuch/list.do").has("\"status\":\"except\"", "\"scode\":\"SYS_DB_SQL_SYNTAX_ERROR\"",
				"SERVICE_NO_SUCH_TABLE", "\"ServiceName\":\"nosuch/list\"");
	}

	/** The insert of a service that then throws, or whose commit fails, is rolled back. */
	@Test
	public void failingCallRollsBack() throws Exception {
		WebJobs.get("/book/insertThenFail.do?id=77").has("\"status\":\"except\"", "after the insert");
		WebJobs.get("/book/count.do").has(OK, "\"count\":5");
		// a lazy insert of a key that is taken fails when the call commits
		json("/book/insert.do", "{\"id\":1,\"title\":\"twice\",\"price\":1}").has("\"status\":\"fail\"",
				"\"scode\":\"SYS_SVC_COMMIT_EXCEPT\"", "\"ServiceName\":\"book/insert\"");
		WebJobs.get("/book/count.do").has(OK, "\"count\":5");
	}
}
