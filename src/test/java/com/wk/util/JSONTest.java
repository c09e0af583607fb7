package com.wk.util;

import static org.junit.Assert.*;

import com.wk.sdo.ServiceData;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JSONTest {

	public static class Item {
		private String name;
		private int qty;
		private double[] prices;
		private Item part;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getQty() { return qty; }
		public void setQty(int qty) { this.qty = qty; }
		public double[] getPrices() { return prices; }
		public void setPrices(double[] prices) { this.prices = prices; }
		public Item getPart() { return part; }
		public void setPart(Item part) { this.part = part; }
	}

	public static class Stamped {
		private String name;
		private Timestamp at;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Timestamp getAt() { return at; }
		public void setAt(Timestamp at) { this.at = at; }
	}

	/** JSON text to ServiceData/Map and back to text, and a bean through JSON and back. */
	@Test
	public void textToServiceDataMapAndBeanAndBack() {
		String doc = "{\"Name\":\"wk\",\"age\":42,\"rate\":1.5,\"ok\":true,\"ids\":[1,2],\"addr\":{\"City\":\"SZ\"},"
				+ "\"items\":[{\"n\":1},{\"n\":2}],\"day\":\"$D('2024-03-05')\",\"esc\":\"a\\\"b\\n中\"}";
		ServiceData sd = JSON.toServiceData(doc);
		String text = JSON.fromServiceData(sd, JSONCaseType.DEFAULT);
		ServiceData again = JSON.toServiceData(text);
		assertEquals(text, JSON.fromServiceData(again, JSONCaseType.DEFAULT));
		assertEquals("wk", again.getString("name"));
		assertEquals(42, again.getInt("age"));
		assertTrue(again.getBoolean("ok"));
		assertArrayEquals(new int[] { 1, 2 }, again.getIntArray("ids"));
		assertEquals("SZ", again.getServiceData("addr").getString("city"));
		assertEquals(2, ((ServiceData) again.getList("items").get(1)).getInt("n"));
		assertEquals(JaDate.valueOf("2024-03-05"), again.getJaDate("day"));
		assertEquals("a\"b\n中", again.getString("esc"));
		assertTrue(JSON.fromServiceData(sd, JSONCaseType.UPPERCASE).contains("\"CITY\":\"SZ\""));

		Map<String, Object> map = JSON.toMapByType(doc, JSONCaseType.DEFAULT);
		Map<String, Object> map2 = JSON.toMapByType(JSON.fromMap(map, JSONCaseType.DEFAULT), JSONCaseType.DEFAULT);
		assertEquals("wk", map2.get("Name"));
		assertEquals(1.5, map2.get("rate"));
		assertEquals("SZ", ((Map) map2.get("addr")).get("City"));
		assertEquals(2, ((List) map2.get("items")).size());

		Item item = new Item();
		item.setName("pen");
		item.setQty(3);
		item.setPrices(new double[] { 1.5, 2 });
		item.setPart(new Item());
		item.getPart().setName("cap");
		Item copy = ConverterUtil.serviceData2Bean(JSON.toServiceData(JSON.fromBean(item, JSONCaseType.DEFAULT)), Item.class);
		assertEquals("pen", copy.getName());
		assertEquals(3, copy.getQty());
		assertArrayEquals(new double[] { 1.5, 2 }, copy.getPrices(), 0);
		assertEquals("cap", copy.getPart().getName());
		assertNull(copy.getPart().getPart());
	}

	/**
	 * JDK values (java.sql dates, of the platform class loader since JDK 9) are written as their
	 * text, as the core library's are; a bean property of such a type is left out; a float[] is
	 * a JSON array.
	 */
	@Test
	public void jdkValuesAndFloatArrays() {
		ServiceData sd = new ServiceData();
		sd.putDate("d", Date.valueOf("2024-03-05"));
		sd.putTime("t", Time.valueOf("10:20:30"));
		sd.putTimestamp("ts", Timestamp.valueOf("2024-03-05 10:20:30"));
		sd.putFloatArray("fa", new float[] { 1.5f, 2f });
		Stamped bean = new Stamped();
		bean.setName("b");
		bean.setAt(new Timestamp(0));
		sd.putBean("bean", bean);
		String text = JSON.fromServiceData(sd, JSONCaseType.DEFAULT);
		assertTrue(text, text.contains("\"d\":2024-03-05,\n\"t\":10:20:30,\n\"ts\":2024-03-05 10:20:30.0,\n"));
		assertTrue(text, text.contains("\"fa\":[1.5,2.0]"));
		assertTrue(text, text.contains("\"bean\":{\n\"name\":\"b\"\n}"));
	}

	/** A map entry with a non-string key is left out and the entries after it are still written. */
	@Test
	public void mapSkipsNonStringKey() {
		Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		map.put("a", 1);
		map.put(2, "two");
		map.put("b", 3);
		assertEquals("{\n\"a\":1,\n\"b\":3\n}", JSON.fromObject(map, JSONCaseType.DEFAULT));
	}

	/** The class-type entry of a bean with nothing else to write is still valid JSON. */
	@Test
	public void classTypeAloneInBean() {
		String text = JSON.fromBean(new Stamped(), JSONCaseType.DEFAULT, true);
		assertEquals(Stamped.class.getName(), JSON.toServiceData(text).getString(JSON.BEAN_CLS_TYPE_KEY));
	}
}
