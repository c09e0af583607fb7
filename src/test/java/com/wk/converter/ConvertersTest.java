/*
 * Exercises bytecode-generated converters: Converters' cached bean-to-Map and bean-to-ServiceData
 * converters, a converter class assembled here from the ResultSet and ServiceData accessor
 * generators and run on an H2 query, and StrToBeanCache, which fills a bean from strings by
 * property name. Item, Small and Priced supply properties of the types each part accepts or
 * rejects; failures are expected at generation time except a bad number text, which fails only
 * when the bean is made.
 */
package com.wk.converter;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.wk.bytecode.BClass;
import com.wk.bytecode.Code;
import com.wk.bytecode.IType;
import com.wk.bytecode.Local;
import com.wk.bytecode.RClass;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmt;
import com.wk.bytecode.Stmts;
import com.wk.db.DBException;
import com.wk.lang.SystemException;
import com.wk.sdo.ServiceData;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;

/**
 * Converters generates bean -> Map and bean -> ServiceData classes; ConverterUtilTest covers the
 * ServiceData one for int and String properties, DBRecordHandleImplTest StrToBean for an int key.
 */
public class ConvertersTest {

	/**
	 * Properties of the types stringsToBean parses from text; price, a float, is the key
	 * StrToBeanConverter rejects.
	 */
	public static class Item {
		private short count;
		private float price;
		private String name;
		private JaDate day;
		private JaDateTime at;
		private long id;
		/**
		 * A wrapper, so an empty text leaves it null, while the primitive id stays 0.
		 */
		private Integer code;
		public short getCount() { return count; }
		public void setCount(short count) { this.count = count; }
		public float getPrice() { return price; }
		public void setPrice(float price) { this.price = price; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public JaDate getDay() { return day; }
		public void setDay(JaDate day) { this.day = day; }
		public JaDateTime getAt() { return at; }
		public void setAt(JaDateTime at) { this.at = at; }
		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public Integer getCode() { return code; }
		public void setCode(Integer code) { this.code = code; }
	}

	/**
	 * Field defaults give a freshly made instance values to convert: 3, 1.5f and "pen".
	 */
	public static class Small {
		private short count = 3;
		private float price = 1.5f;
		private String name = "pen";
		public short getCount() { return count; }
		public void setCount(short count) { this.count = count; }
		public float getPrice() { return price; }
		public void setPrice(float price) { this.price = price; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * BigDecimal has no ServiceData counterpart, so generating its converter throws.
	 */
	public static class Priced {
		private BigDecimal amount = BigDecimal.ONE;
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
	}

	@Test
	public void beanToMapAndServiceData() {
		// the cache builds bean -> Map converters only; core classes are no beans
		IConverter<Object, Map> toMap = Converters.getConverter(RClass.from(Small.class), IType.MAP_TYPE);
		// The same instance comes back for the same bean and target type: the converter is cached.
		assertSame(toMap, Converters.getConverter(RClass.from(Small.class), IType.MAP_TYPE));
		// String is not a bean, so no converter is built.
		assertNull(Converters.getConverter(IType.STRING_TYPE, IType.MAP_TYPE));
		Map m = toMap.convert(new Small(), null);
		assertEquals(3, ((Number) m.get("count")).intValue());
		assertEquals(1.5f, (Float) m.get("price"), 0);
		assertEquals("pen", m.get("name"));
		Map given = new HashMap();
		// A target map passed in is filled and returned instead of a new one.
		assertSame(given, Converters.getBean2MapConverter(Small.class).convert(new Small(), given));
		assertEquals("pen", given.get("name"));

		// short and float widen to the int and double ServiceData holds
		ServiceData sd = Converters.getBean2ServiceDataConverter(Small.class).convert(new Small(), null);
		assertEquals(3, sd.getInt("count"));
		assertEquals(1.5, sd.getDouble("price"), 0);
		assertEquals("pen", sd.getString("name"));

		// a property ServiceData cannot hold stops the generation
		try {
			// The failure comes from getting the converter, before anything is converted.
			Converters.getBean2ServiceDataConverter(Priced.class);
			fail();
		} catch (ConvertException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("SYS_CONVERTER_SERVICEDATA_DOESNOT_SUPPORT_TYPE"));
		}
	}

	/** ResultSet columns by index into ServiceData entries by name, as the generators emit them. */
	@Test
	public void resultSetAndServiceDataAccessors() throws Exception {
		// The class is assembled by hand: one method built from IConverter's first declared
		// method, with ARG(0) cast to ResultSet as the source and ARG(1) cast to ServiceData as
		// the target.
		BClass bclazz = new BClass(ConvertersTest.class.getName() + "$RsToSd");
		bclazz.setInterfaces(IConverter.class);
		Code bc = bclazz.createMethod(IConverter.class.getDeclaredMethods()[0]).getCode();
		Local from = Stmts.new_local();
		Local to = Stmts.new_local();
		bc.STMTS(from.assign(bc.ARG(0).cast_to(ResultSet.class)));
		bc.STMTS(to.assign(bc.ARG(1).cast_to(IType.SERVICE_DATA_TYPE)));
		PropertyAccessorGenerator rs = new ResultSetAccessorGenerator();
		PropertyAccessorGenerator sdg = ServiceDataAccessorGenerator.getInstance();
		List<Stmt> stmts = new ArrayList<Stmt>();
		// For the ResultSet generator the last argument is the column index (1 for id, 2 for
		// name); the ServiceData calls pass 0 and go by the entry name.
		RightValue id = rs.genGetterCode(stmts, from, IType.INT_TYPE, "id", 1);
		stmts.add(sdg.genSetterCode(id, to, IType.INT_TYPE, "id", 0));
		RightValue name = rs.genGetterCode(stmts, from, IType.STRING_TYPE, "name", 2);
		stmts.add(sdg.genSetterCode(name, to, IType.STRING_TYPE, "name", 0));
		// read back through the ServiceData getter
		RightValue again = sdg.genGetterCode(stmts, to, IType.INT_TYPE, "id", 0);
		// The id read back through the ServiceData getter is stored as "copy", so the result holds
		// 7 under both names.
		stmts.add(sdg.genSetterCode(again, to, IType.INT_TYPE, "copy", 0));
		bc.STMTS(stmts);
		bc.STMTS(Stmts.RETURN(to));
		IConverter<ResultSet, ServiceData> conv = (IConverter<ResultSet, ServiceData>) bclazz.makeClass(ConvertersTest.class).newInstance();

		// The query needs no table: column 1 is 7 and column 2 is 'seven'.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:converters", "sa", "")) {
			ResultSet r = c.createStatement().executeQuery("select 7, 'seven'");
			r.next();
			ServiceData sd = conv.convert(r, new ServiceData());
			assertEquals(7, sd.getInt("id"));
			assertEquals("seven", sd.getString("name"));
			assertEquals(7, sd.getInt("copy"));
		}

		// a result set is read only; a type without a getter or a wrong receiver fails at generation
		for (Runnable gen : new Runnable[] {
				() -> rs.genSetterCode(from, from, IType.INT_TYPE, "id", 1),
				() -> rs.genGetterCode(stmts, from, RClass.from(Date.class), "d", 1),
				() -> rs.genGetterCode(stmts, to, IType.INT_TYPE, "id", 1),
				() -> sdg.genGetterCode(stmts, from, IType.INT_TYPE, "id", 0),
				() -> MapAccessorGenerator.getInstance().genGetterCode(stmts, to, IType.INT_TYPE, "id", 0) }) {
			// Each generator call must throw ConvertException while generating; returning normally
			// fails the test.
			try {
				gen.run();
				fail();
			} catch (ConvertException e) {
			}
		}
	}

	@Test
	public void stringsToBean() {
		String[] keys = { "name", "id", "code", "day", "at" };
		// The cache goes by class and key contents: a cloned key array gets the same instance.
		IStrToBean stb = StrToBeanCache.getIStr2Bean(Item.class, keys);
		assertSame(stb, StrToBeanCache.getIStr2Bean(Item.class, keys.clone()));
		// Texts follow the key order: "12" becomes the long id, "34" the Integer code, and the
		// date texts go through JaDate and JaDateTime valueOf.
		Item item = (Item) stb.getBean(new String[] { "a", "12", "34", "2024-02-03", "2024-02-03 04:05:06" });
		assertEquals("a", item.getName());
		assertEquals(12L, item.getId());
		assertEquals(Integer.valueOf(34), item.getCode());
		assertEquals(JaDate.valueOf("2024-02-03"), item.getDay());
		assertEquals(JaDateTime.valueOf("2024-02-03 04:05:06"), item.getAt());
		// null and empty texts leave the property as constructed
		item = (Item) stb.getBean(new String[] { "", null, "", null, "" });
		assertNull(item.getName());
		assertEquals(0L, item.getId());
		assertNull(item.getCode());
		// a key of a type it cannot parse
		try {
			StrToBeanConverter.getIStrToBean(Item.class, new String[] { "price" });
			fail();
		} catch (DBException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("SYS_DB_STRTOBEAN_PKEY_TYPE_UNSUPORT"));
		}
		// text that is no number fails when the bean is made
		try {
			// "x" for the long id passes generation and fails parsing inside getBean.
			stb.getBean(new String[] { "a", "x", null, null, null });
			fail();
		} catch (NumberFormatException e) {
		}
	}
}
