/*
 * Shared fixtures for conversion tests: fillExpected builds a sample record tree,
 * buildStructConfig builds the field layout that describes that same tree, and assertAppdataEquals
 * compares a converted result with the expected one field by field. The tree holds a two-byte
 * image, two doubles and an appdata record whose detail array has two records, each with six ints;
 * the counts written in buildStructConfig match these sizes.
 */
package com.wk.conv;

import com.wk.conv.config.ArrayConfig;
import com.wk.conv.config.FieldConfig;
import com.wk.conv.config.StructConfig;
import com.wk.conv.mode.PackageMode;
import com.wk.sdo.FieldType;
import com.wk.sdo.ServiceData;
import com.wk.test.TestCase;

public class ConvTest extends TestCase {

	protected static void fillExpected(ServiceData data) {
		//put three tree level elements
		data.putImage("bts", new byte[]{0x10, 0x20});
		data.putDoubleArray("dbs", new double[]{123.45, 567.89});
		ServiceData appdata = new ServiceData();
		
		appdata.putInt("age", 20);
		appdata.putString("acno", "2001200101");
		appdata.putString("name", "slangmgh");
		appdata.putDouble("salary", 2008.72);
		
		// Puts the same age key and value again; assertAppdataEquals compares only one age value.
		appdata.putInt("age", 20);
		appdata.putInt("age", 20);
		appdata.putInt("age", 20);
		
		ServiceData[] detail = new ServiceData[] {new ServiceData(), new ServiceData()};
		detail[0].putString("acno", "2001200101");
		detail[0].putString("date", "20010101");
		detail[0].putIntArray("nums", new int[]{1, 2, 3, 4, 5, 6});
		
		detail[1].putString("acno", "3001200101");
		detail[1].putString("date", "30010101");
		detail[1].putIntArray("nums", new int[]{6, 7, 8, 9, 10, 11});
		
		appdata.putServiceDataArray("detail", detail);
		
		data.putServiceData("appdata", appdata);
	}

	
	protected static ServiceData createExpected() {
		ServiceData data = new ServiceData();
		fillExpected(data);
		return data;
	}
	

	protected static void buildStructConfig(StructConfig struct) {
		buildStructConfig(struct, null);
	}

	
	/**
	 * app_mode is passed only to the appdata struct; the one-argument overload passes null here.
	 */
	protected static void buildStructConfig(StructConfig struct, PackageMode app_mode) {
		//put two depth elements
		struct.putChild(new FieldConfig("bts", FieldType.FIELD_IMAGE, 2));
		// The array count is the string "2", matching the two doubles fillExpected puts under dbs;
		// the element field has an empty name.
		struct.putChild(new ArrayConfig("dbs", "2", new FieldConfig("", FieldType.FIELD_DOUBLE, 6, 2)));
		StructConfig appdata = new StructConfig("appdata", app_mode, true);
		appdata.putChild(new FieldConfig("age", FieldType.FIELD_INT));
		appdata.putChild(new FieldConfig("acno", FieldType.FIELD_STRING));
		appdata.putChild(new FieldConfig("name", FieldType.FIELD_STRING));
		appdata.putChild(new FieldConfig("salary", FieldType.FIELD_DOUBLE, 7, 2));
		struct.putChild(appdata);
		
		//build three depth struct
		StructConfig detail = new StructConfig("", null, true);
		detail.putChild(new FieldConfig("acno", FieldType.FIELD_STRING));
		detail.putChild(new FieldConfig("date", FieldType.FIELD_STRING));
		// Count "6" matches the six ints each detail record gets in fillExpected, so the two must
		// be kept in step.
		detail.putChild(new ArrayConfig("nums", "6", new FieldConfig("", FieldType.FIELD_INT)));
		appdata.putChild(new ArrayConfig("detail", "2", detail));
	}
	
	
	public void assertAppdataEquals(ServiceData expected, ServiceData sd) {
		assertNotNull(sd);
		assertEquals(expected.getImage("bts"), sd.getImage("bts"));
		assertEquals(expected.getDoubleArray("dbs"), sd.getDoubleArray("dbs"));
		ServiceData appdata1 = expected.getServiceData("appdata");
		ServiceData appdata2 = sd.getServiceData("appdata");
		assertEquals(appdata1.getInt("age"), appdata2.getInt("age"));
		assertEquals(appdata1.getString("acno"), appdata2.getString("acno"));
		assertEquals(appdata1.getString("name"), appdata2.getString("name"));
		// Salary is compared with a delta of 0.1 rather than exactly, unlike the other fields.
		assertEquals(appdata1.getDouble("salary"), appdata2.getDouble("salary"), 0.1);
		// detail is read through getObject and cast, so a result holding another type fails with
		// ClassCastException; both arrays must have at least two elements.
		ServiceData[] detail1 = (ServiceData[]) appdata1.getObject("detail");
		ServiceData[] detail2 = (ServiceData[]) appdata2.getObject("detail");
		assertEquals(detail1[0].getString("acno"), detail2[0].getString("acno"));
		assertEquals(detail1[0].getString("date"), detail2[0].getString("date"));
		assertEquals(detail1[0].getIntArray("nums"), detail2[0].getIntArray("nums"));
		assertEquals(detail1[1].getString("acno"), detail2[1].getString("acno"));
		assertEquals(detail1[1].getString("date"), detail2[1].getString("date"));
		assertEquals(detail1[1].getIntArray("nums"), detail2[1].getIntArray("nums"));
	}
}
