/*
 * Stores typed values under string keys and reads them back with conversion. Each put wraps the
 * value in a Field subtype and stores it through key_put, under the exact key in an
 * insertion-ordered map and under the lowercased key in a second map. Each typed getter looks the
 * exact key up, returns a default (null, 0, false or a zero BigDecimal) when nothing is stored,
 * and otherwise lets the Field convert, adding the key to any BaseException. toString prints
 * nested contents with indentation and a depth limit, and masks String values stored under names
 * listed in the mask_fields setting, which is read once when the class loads.
 */
package com.wk.sdo;

import com.wk.SystemConfig;
import com.wk.db.EnumValue;
import com.wk.lang.BaseException;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;
import com.wk.util.StringUtil;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceData
{
  /**
   * Holds each key exactly as given, in the order it was first put; putting an existing key again
   * replaces the Field but keeps the key's original position. Iteration in getKeys, the getFirst
   * methods and toString follows this order.
   */
  private LinkedHashMap<String, Field> key_field_map = new LinkedHashMap<String, Field>(32);
  /**
   * Same Fields keyed by lowercased name, used only by getFieldByLowcase. If two keys differ only
   * in case, this map holds whichever was put last, and removing either key drops that shared
   * lowercase entry.
   */
  private HashMap<String, Field> lowcase_key_field_map = new HashMap<String, Field>(32);
  /**
   * Depth limit for toString. Each ServiceData, List or array that is entered adds one level, so
   * values nested eight containers below the root print as the limit marker.
   */
  private static final int MAX_LEVEL = 8;

  /**
   * Returns the map's live entry view. Removing through it, or calling setValue on an entry,
   * changes key_field_map only and leaves lowcase_key_field_map out of step.
   */
  public Set<Map.Entry<String, Field>> entrySet()
  {
    return this.key_field_map.entrySet();
  }

  /**
   * Counts distinct exact-case keys, so "Id" and "ID" count as two.
   */
  public int size()
  {
    return this.key_field_map.size();
  }

  /**
   * Every put method ends here, so the two maps are always written together; a null key fails on
   * toLowerCase only after key_field_map has already been updated.
   */
  private void key_put(String key, Field field)
  {
    this.key_field_map.put(key, field);
    this.lowcase_key_field_map.put(key.toLowerCase(), field);
  }

  /**
   * Copies the keys into a new array in insertion order, so changing the array does not affect the
   * map.
   */
  public String[] getKeys()
  {
    Iterator it = this.key_field_map.entrySet().iterator();
    String[] keys = new String[this.key_field_map.size()];
    int i = 0;
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      keys[(i++)] = ((String)entry.getKey());
    }
    return keys;
  }

  public void putString(String key, String x) {
    key_put(key, new StringField(x));
  }

  public void putByte(String key, byte x) {
    key_put(key, new ByteField(x));
  }

  public void putByte(String key, Byte x) {
    key_put(key, new ByteField(x));
  }

  public void putShort(String key, short x) {
    key_put(key, new ShortField(x));
  }

  public void putShort(String key, Short x) {
    key_put(key, new ShortField(x));
  }

  public void putInt(String key, int x) {
    key_put(key, new IntField(x));
  }

  public void putInt(String key, Integer x) {
    key_put(key, new IntField(x));
  }

  public void putLong(String key, Long x) {
    key_put(key, new LongField(x));
  }

  public void putLong(String key, long x) {
    key_put(key, new LongField(x));
  }

  public void putFloat(String key, float x) {
    key_put(key, new FloatField(x));
  }

  public void putFloat(String key, Float x) {
    key_put(key, new FloatField(x));
  }

  public void putDouble(String key, double x) {
    key_put(key, new DoubleField(x));
  }

  public void putDouble(String key, Double x) {
    key_put(key, new DoubleField(x));
  }

  public void putBigDecimal(String key, BigDecimal x) {
    key_put(key, new BigDecimalField(x));
  }

  public void putBoolean(String key, boolean x) {
    key_put(key, new BoolField(x));
  }

  public void putBoolean(String key, Boolean x) {
    key_put(key, new BoolField(x));
  }

  public void putServiceData(String key, ServiceData x) {
    key_put(key, new ServiceDataField(x));
  }

  public void putList(String key, List x) {
    key_put(key, new ListField(x));
  }

  /**
   * ServiceData and List values are sent to their own field types so that getServiceData and
   * getList, and the nested printing in toString, see them; any other object, including arrays, is
   * stored as a BeanField.
   */
  public void putBean(String key, Object x)
  {
    if ((x instanceof ServiceData))
      putServiceData(key, (ServiceData)x);
    else if ((x instanceof List))
      putList(key, (List)x);
    else
      key_put(key, new BeanField(x));
  }

  public void putImage(String key, byte[] x)
  {
    key_put(key, new ImageField(x));
  }

  public void putDate(String key, Date x)
  {
    key_put(key, new DateField(x));
  }

  public void putTime(String key, Time x)
  {
    key_put(key, new TimeField(x));
  }

  public void putTimestamp(String key, Timestamp x)
  {
    key_put(key, new TimestampField(x));
  }

  public void putJaDateTime(String key, JaDateTime x)
  {
    key_put(key, new JaDateTimeField(x));
  }

  public void putJaDate(String key, JaDate x)
  {
    key_put(key, new JaDateField(x));
  }

  public void putJaTime(String key, JaTime x)
  {
    key_put(key, new JaTimeField(x));
  }

  public void putEnumValue(String key, EnumValue x)
  {
    key_put(key, new EnumValueField(x));
  }

  public void putClob(String key, Clob x)
  {
    key_put(key, new ClobField(x));
  }

  public void putBlob(String key, Blob x)
  {
    key_put(key, new BlobField(x));
  }

  public void putShortArray(String key, short[] x) {
    key_put(key, new ShortArrayField(x));
  }

  public void putIntArray(String key, int[] x) {
    key_put(key, new IntArrayField(x));
  }

  public void putLongArray(String key, long[] x) {
    key_put(key, new LongArrayField(x));
  }

  public void putStringArray(String key, String[] x) {
    key_put(key, new StringArrayField(x));
  }

  public void putFloatArray(String key, float[] x) {
    key_put(key, new FloatArrayField(x));
  }

  public void putDoubleArray(String key, double[] x) {
    key_put(key, new DoubleArrayField(x));
  }

  public void putBigDecimalArray(String key, BigDecimal[] x) {
    key_put(key, new BigDecimalArrayField(x));
  }

  public void putBoolArray(String key, boolean[] x)
  {
    key_put(key, new BoolArrayField(x));
  }

  public void putServiceDataArray(String key, ServiceData[] x) {
    key_put(key, new ServiceDataArrayField(x));
  }

  public void putBeanArray(String key, Object[] x)
  {
    key_put(key, new BeanArrayField(x));
  }

  /**
   * Every single-key getter follows this pattern: look up the exact-case key, then hand the Field
   * to the two-argument overload, which does the null check and conversion.
   */
  public String getString(String key)
  {
    return getString(key, getField(key));
  }

  /**
   * The key is used only to label a failure; the Field may come from anywhere, for example from
   * getFieldByLowcase, so a caller can read case-insensitively and still get keyed errors.
   */
  public String getString(String key, Field value)
  {
    try {
      if (value == null) return null;
      return value.getString();
    } catch (BaseException e) {
      // Adds the key to the exception before rethrowing it, so a conversion failure names the
      // entry that caused it. Other exception types pass through without this.
      e.addScene("Name", key);
      throw e;
    }
  }

  public int getByte(String key)
  {
    return getByte(key, getField(key));
  }

  /**
   * Returns int rather than byte, so callers get the byte value widened; absent keys give 0.
   */
  public int getByte(String key, Field value)
  {
    try {
      if (value == null) return 0;
      return value.getByte();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public short getShort(String key)
  {
    return getShort(key, getField(key));
  }

  public short getShort(String key, Field value)
  {
    try {
      if (value == null) return 0;
      return value.getShort();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public int getInt(String key)
  {
    return getInt(key, getField(key));
  }

  public int getInt(String key, Field value) {
    try {
      if (value == null) return 0;
      return value.getInt();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public long getLong(String key)
  {
    return getLong(key, getField(key));
  }

  public long getLong(String key, Field value) {
    try {
      if (value == null) return 0L;
      return value.getLong();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public float getFloat(String key)
  {
    return getFloat(key, getField(key));
  }

  public float getFloat(String key, Field value) {
    try {
      if (value == null) return 0.0F;
      return value.getFloat();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public double getDouble(String key)
  {
    return getDouble(key, getField(key));
  }

  public double getDouble(String key, Field value) {
    try {
      if (value == null) return 0.0D;
      return value.getDouble();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public BigDecimal getBigDecimal(String key) {
    return getBigDecimal(key, getField(key));
  }

  /**
   * An absent key gives BigDecimal.valueOf(0.0), which has scale 1 and prints as "0.0"; it
   * compares equal to BigDecimal.ZERO with compareTo but not with equals.
   */
  public BigDecimal getBigDecimal(String key, Field value) {
    try {
      if (value != null) return value.getBigDecimal();
      return BigDecimal.valueOf(0.0D);
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public BigDecimal[] getBigDecimalArray(String key) {
    return getBigDecimalArray(key, getField(key));
  }

  public BigDecimal[] getBigDecimalArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getBigDecimalArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public boolean getBoolean(String key) {
    return getBoolean(key, getField(key));
  }

  /**
   * Absent keys read as false, so a missing flag cannot be told apart from a stored false without
   * calling getField.
   */
  public boolean getBoolean(String key, Field value) {
    try {
      if (value == null) return false;
      return value.getBoolean();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public ServiceData getServiceData(String key) {
    return getServiceData(key, getField(key));
  }

  public ServiceData getServiceData(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getServiceData();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public List getList(String key) {
    return getList(key, getField(key));
  }

  public List getList(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getList();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public short[] getShortArray(String key) {
    return getShortArray(key, getField(key));
  }

  public short[] getShortArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getShortArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public int[] getIntArray(String key) {
    return getIntArray(key, getField(key));
  }

  public int[] getIntArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getIntArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public long[] getLongArray(String key) {
    return getLongArray(key, getField(key));
  }

  public long[] getLongArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getLongArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public float[] getFloatArray(String key) {
    return getFloatArray(key, getField(key));
  }

  public float[] getFloatArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getFloatArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public double[] getDoubleArray(String key) {
    return getDoubleArray(key, getField(key));
  }

  public double[] getDoubleArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getDoubleArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public String[] getStringArray(String key) {
    return getStringArray(key, getField(key));
  }

  public String[] getStringArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getStringArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public boolean[] getBoolArray(String key) {
    return getBoolArray(key, getField(key));
  }

  public boolean[] getBoolArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getBoolArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public Object getBean(String key) {
    return getBean(key, getField(key));
  }

  public Object getBean(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getBean();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public byte[] getImage(String key)
  {
    return getImage(key, getField(key));
  }

  public byte[] getImage(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getImage();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public Date getDate(String key)
  {
    return getDate(key, getField(key));
  }

  public Date getDate(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getDate();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public Time getTime(String key)
  {
    return getTime(key, getField(key));
  }

  public Time getTime(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getTime();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public Timestamp getTimestamp(String key)
  {
    return getTimestamp(key, getField(key));
  }

  public Timestamp getTimestamp(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getTimestamp();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public JaDateTime getJaDateTime(String key)
  {
    return getJaDateTime(key, getField(key));
  }

  public JaDateTime getJaDateTime(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getJaDateTime();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public JaDate getJaDate(String key)
  {
    return getJaDate(key, getField(key));
  }

  public JaDate getJaDate(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getJaDate();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public JaTime getJaTime(String key)
  {
    return getJaTime(key, getField(key));
  }

  public JaTime getJaTime(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getJaTime();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  /**
   * Returns the Field's stored value without conversion and, unlike the typed getters, adds no key
   * to an exception that getValue may throw.
   */
  public Object getObject(String key)
  {
    Field value = getField(key);
    if (value == null) return null;
    return value.getValue();
  }

  public EnumValue getEnumValue(String key) {
    return getEnumValue(key, getField(key), null);
  }

  /**
   * The enum class is passed on to the Field's getEnumValue; the overloads without it pass null.
   */
  public EnumValue getEnumValue(String key, Class enumtype) {
    return getEnumValue(key, getField(key), enumtype);
  }

  public EnumValue getEnumValue(String key, Field value) {
    return getEnumValue(key, value, null);
  }

  public EnumValue getEnumValue(String key, Field value, Class enumtype) {
    try {
      if (value == null) return null;
      return value.getEnumValue(enumtype);
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public Clob getClob(String key) {
    return getClob(key, getField(key));
  }

  public Clob getClob(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getClob();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public Blob getBlob(String key) {
    return getBlob(key, getField(key));
  }

  public Blob getBlob(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getBlob();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public Object[] getBeanArray(String key) {
    return getBeanArray(key, getField(key));
  }

  public Object[] getBeanArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getBeanArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  public ServiceData[] getServiceDataArray(String key) {
    return getServiceDataArray(key, getField(key));
  }

  public ServiceData[] getServiceDataArray(String key, Field value) {
    try {
      if (value == null) return null;
      return value.getServiceDataArray();
    } catch (BaseException e) {
      e.addScene("Name", key);
      throw e;
    }
  }

  /**
   * Returns the given Field unchanged and ignores the key.
   */
  public Field getField(String key, Field value) {
    return value;
  }

  /**
   * Exact-case lookup; returns null when the key is absent, which every typed getter turns into
   * its default.
   */
  public Field getField(String key) {
    return this.key_field_map.get(key);
  }

  /**
   * Case-insensitive lookup through the lowercase map; a null key throws because toLowerCase is
   * called first.
   */
  public Field getFieldByLowcase(String key) {
    return this.lowcase_key_field_map.get(key.toLowerCase());
  }

  /**
   * These primitive overloads let callers use putField with any primitive type and reach the
   * matching typed put, without going through the Object dispatch below.
   */
  public void putField(String key, short value) {
    putShort(key, value);
  }

  public void putField(String key, int value) {
    putInt(key, value);
  }

  public void putField(String key, long value) {
    putLong(key, value);
  }

  public void putField(String key, float value) {
    putFloat(key, value);
  }

  public void putField(String key, double value) {
    putDouble(key, value);
  }

  public void putField(String key, byte value) {
    putByte(key, value);
  }

  public void putField(String key, boolean value) {
    putBoolean(key, value);
  }

  /**
   * Chooses the put method from the runtime type, testing the types in this order. A BigDecimal is
   * stored as a DoubleField of its doubleValue, not a BigDecimalField, so 12345678901234567890.12
   * keeps only about 16 to 17 significant digits. A null value matches no branch, so nothing is
   * stored and any existing entry stays. Object arrays other than String[] and ServiceData[] fall
   * through to putBean and are stored as a BeanField.
   */
  public void putField(String key, Object value) {
    if ((value instanceof String))
      putString(key, (String)value);
    else if ((value instanceof Byte))
      putByte(key, (Byte)value);
    else if ((value instanceof Short))
      putShort(key, (Short)value);
    else if ((value instanceof Integer))
      putInt(key, (Integer)value);
    else if ((value instanceof Long))
      putLong(key, (Long)value);
    else if ((value instanceof Float))
      putFloat(key, (Float)value);
    else if ((value instanceof Double))
      putDouble(key, (Double)value);
    else if ((value instanceof Boolean))
      putBoolean(key, (Boolean)value);
    else if ((value instanceof ServiceData))
      putServiceData(key, (ServiceData)value);
    else if ((value instanceof byte[]))
      putImage(key, (byte[])value);
    else if ((value instanceof String[]))
      putStringArray(key, (String[])value);
    else if ((value instanceof short[]))
      putShortArray(key, (short[])value);
    else if ((value instanceof int[]))
      putIntArray(key, (int[])value);
    else if ((value instanceof float[]))
      putFloatArray(key, (float[])value);
    else if ((value instanceof double[]))
      putDoubleArray(key, (double[])value);
    else if ((value instanceof boolean[]))
      putBoolArray(key, (boolean[])value);
    else if ((value instanceof BigDecimal))
      putDouble(key, ((BigDecimal)value).doubleValue());
    else if ((value instanceof long[]))
      putLongArray(key, (long[])value);
    else if ((value instanceof ServiceData[]))
      putServiceDataArray(key, (ServiceData[])value);
    else if ((value instanceof List))
      putList(key, (List)value);
    else if ((value instanceof Date))
      putDate(key, (Date)value);
    else if ((value instanceof Time))
      putTime(key, (Time)value);
    else if ((value instanceof Timestamp))
      putTimestamp(key, (Timestamp)value);
    else if ((value instanceof JaDateTime))
      putJaDateTime(key, (JaDateTime)value);
    else if ((value instanceof JaDate))
      putJaDate(key, (JaDate)value);
    else if ((value instanceof JaTime))
      putJaTime(key, (JaTime)value);
    else if ((value != null) && (EnumValue.class.isAssignableFrom(value.getClass())))
      putEnumValue(key, (EnumValue)value);
    else if ((value instanceof Clob))
      putClob(key, (Clob)value);
    else if ((value instanceof Blob))
      putBlob(key, (Blob)value);
    else if (value != null)
      putBean(key, value);
  }

  /**
   * Scans the entries in insertion order and returns the first string, int, double or boolean
   * entry, converted by its getString; entries of other types are skipped, and the result is null
   * when none match.
   */
  public String getFirstString()
  {
    Iterator it = this.key_field_map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      Field value = (Field)entry.getValue();
      if ((value.isString()) || (value.isInt()) || (value.isDouble()) || (value.isBoolean()))
      {
        return value.getString();
      }
    }
    return null;
  }

  /**
   * Takes the first int or string entry whose intValue succeeds. Any Throwable from the conversion
   * is swallowed and the scan moves on, so a string that cannot be converted ahead of a usable int
   * is skipped; null means no entry converted.
   */
  public Integer getFirstInt() {
    Iterator it = this.key_field_map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      Field value = (Field)entry.getValue();
      if ((!value.isInt()) && (!value.isString())) continue;
      try { return Integer.valueOf(value.intValue()); }
      catch (Throwable e)
      {
      }
    }

    return null;
  }

  /**
   * Same scan as getFirstInt, for double or string entries converted with doubleValue.
   */
  public Double getFirstDouble() {
    Iterator it = this.key_field_map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      Field value = (Field)entry.getValue();
      if ((!value.isDouble()) && (!value.isString())) continue;
      try { return Double.valueOf(value.doubleValue()); }
      catch (Throwable e)
      {
      }
    }

    return null;
  }

  /**
   * Same scan as getFirstInt, for boolean or string entries converted with boolValue.
   */
  public Boolean getFirstBoolean() {
    Iterator it = this.key_field_map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      Field value = (Field)entry.getValue();
      if ((!value.isBoolean()) && (!value.isString())) continue;
      try { return Boolean.valueOf(value.boolValue()); }
      catch (Throwable e)
      {
      }
    }

    return null;
  }

  /**
   * Removes from both maps; returns the Field stored under the exact name, or null when there was
   * none.
   */
  public Field removeField(String name) {
    this.lowcase_key_field_map.remove(name.toLowerCase());
    return this.key_field_map.remove(name);
  }

  /**
   * Writes one value. ServiceData values are bracketed in braces and recurse into their entries
   * one level deeper; Lists and arrays print each element one level deeper, separated by commas;
   * anything else uses its own string form, and null prints as "null".
   */
  private void toString(StringBuffer buff, int level, Object value)
  {
    // At depth MAX_LEVEL (8) the marker replaces the value, which also stops endless recursion
    // when a ServiceData holds itself.
    if (level >= MAX_LEVEL) {
      buff.append("\n!!! UP TO MAX_LEVEL: ").append(MAX_LEVEL).append("\n");
      return;
    }
    // Worked depth: the root prints at level 0 and its keys at level 1 (4 spaces); a ServiceData
    // stored under one of those keys is passed in at level 1 and its keys print at level 2 (8
    // spaces).
    if ((value instanceof ServiceData)) {
      buff.append("{\n");
      ((ServiceData)value).toString(buff, level + 1);
      buff.append("\n}");
    } else if ((value instanceof List)) {
      buff.append("[\n");
      List list = (List)value;
      int count = list.size();
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, list.get(i));
        if (i < count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof ServiceData[])) {
      buff.append("[\n");
      ServiceData[] array = (ServiceData[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, array[i]);
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof short[])) {
      buff.append("[\n");
      short[] array = (short[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, Short.valueOf(array[i]));
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof int[])) {
      buff.append("[\n");
      int[] array = (int[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, Integer.valueOf(array[i]));
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof long[])) {
      buff.append("[\n");
      long[] array = (long[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, Long.valueOf(array[i]));
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof double[])) {
      buff.append("[\n");
      double[] array = (double[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, Double.valueOf(array[i]));
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof float[])) {
      buff.append("[\n");
      float[] array = (float[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, Float.valueOf(array[i]));
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof boolean[])) {
      buff.append("[\n");
      boolean[] array = (boolean[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, Boolean.valueOf(array[i]));
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof String[])) {
      buff.append("[\n");
      String[] array = (String[])value;
      int count = array.length;
      for (int i = 0; i < count; i++) {
        toString(buff, level + 1, array[i]);
        if (i != count - 1)
          buff.append(",");
      }
      buff.append("\n]");
    } else if ((value instanceof byte[])) {
      buff.append("[\n");
      buff.append(StringUtil.bytesToHexString((byte[])value));
      buff.append("\n]");
    } else {
      buff.append(value);
    }
  }

  /**
   * Writes every entry as "key:value", indenting each by level times four spaces and separating
   * entries with ",\n". The value is passed on at the same level; a nested container adds its own
   * level.
   */
  private void toString(StringBuffer buff, int level) {
    Iterator it = this.key_field_map.entrySet().iterator();
    boolean first = true;
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      String key = (String)entry.getKey();
      Object value = ((Field)entry.getValue()).getValue();
      if (first)
        first = false;
      else {
        buff.append(",\n");
      }
      buff.append(StringUtil.padWidth(' ', level * 4));
      buff.append(key);
      buff.append(':');
      // Only a value that is itself a String is masked, and the key must match a configured name
      // exactly, including case. A String[] or List stored under that name is printed unmasked.
      if (((value instanceof String)) && 
        (isMaskField(key))) {
        value = maskField((String)value);
      }

      toString(buff, level, value);
    }
  }

  /**
   * Starts from the root at level 0, so the output is wrapped in "{\n" and "\n}" like any nested
   * ServiceData.
   */
  public String toString()
  {
    StringBuffer buff = new StringBuffer(512);
    toString(buff, 0, this);
    return buff.toString();
  }

  /**
   * Names whose String values toString masks; filled once by the static block below and read-only
   * after that.
   */
  private static final HashSet<String> mask_field_names = new HashSet();

  private static boolean isMaskField(String name)
  {
    return mask_field_names.contains(name);
  }

  /**
   * Strings of 10 characters or fewer become the same number of asterisks, so "secret" gives
   * "******" and "" gives "". Longer strings print only their length: a 25-character value gives
   * "***** (length=25) *****".
   */
  private static String maskField(String value)
  {
    int len = value.length();
    if (len <= 10) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < len; i++) {
        sb.append("*");
      }
      return sb.toString();
    }
    return new StringBuilder("***** (length=").append(len).append(") *****").toString();
  }

  /**
   * Static initializers run in text order, so this block relies on mask_field_names having been
   * created above it.
   */
  static
  {
    String prop = SystemConfig.getInstance().getString("mask_fields");
    if (!StringUtil.isEmpty(prop)) {
      // Names are added exactly as split, without trimming, so "pwd, card" registers "pwd" and "
      // card", and the second never matches a key "card".
      String[] flds = prop.split(",");
      for (String fld : flds)
        mask_field_names.add(fld);
    }
  }
}
