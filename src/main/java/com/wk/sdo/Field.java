/*
 * Field is the abstract base of a typed value holder: each subclass fixes its FieldType through
 * the constructor, implements getValue, and overrides the typed getters that fit its value. Every
 * typed getter here throws by default, so asking for the wrong kind raises a SystemException built
 * by unmatchRequestType. That exception records the expected type, the actual type and the held
 * value. Callers can use the is* predicates, which compare the stored type to one FieldType
 * constant, to check before they fetch. A subclass may also override getters of other kinds to
 * offer conversions, as FloatArrayField does for BigDecimal arrays.
 */
package com.wk.sdo;

import com.wk.db.EnumValue;
import com.wk.lang.SystemException;
import com.wk.util.JaDate;
import com.wk.util.JaDateTime;
import com.wk.util.JaTime;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

public abstract class Field {

    /**
     * Set once by the subclass constructor; every predicate and every error report reads it.
     */
    protected final FieldType type;

    protected Field(FieldType type) {
        this.type = type;
    }

    public FieldType getType() {
        return type;
    }

    public boolean isString() {
        return (type == FieldType.FIELD_STRING);
    }

    public boolean isInt() {
        return (type == FieldType.FIELD_INT);
    }

    public boolean isByte() {
        return (type == FieldType.FIELD_BYTE);
    }

    public boolean isShort() {
        return (type == FieldType.FIELD_SHORT);
    }

    public boolean isLong() {
        return (type == FieldType.FIELD_LONG);
    }

    public boolean isFloat() {
        return (type == FieldType.FIELD_FLOAT);
    }

    public boolean isDouble() {
        return (type == FieldType.FIELD_DOUBLE);
    }

    public boolean isBoolean() {
        return (type == FieldType.FIELD_BOOL);
    }

    public boolean isBean() {
        return (type == FieldType.FIELD_BEAN);
    }

    public boolean isList() {
        return (type == FieldType.FIELD_LIST);
    }

    public boolean isStringArray() {
        return (type == FieldType.FIELD_STRING_ARRAY);
    }

    public boolean isShortArray() {
        return (type == FieldType.FIELD_SHORT_ARRAY);
    }

    public boolean isIntArray() {
        return (type == FieldType.FIELD_INT_ARRAY);
    }

    public boolean isLongArray() {
        return (type == FieldType.FIELD_LONG_ARRAY);
    }

    public boolean isFloatArray() {
        return (type == FieldType.FIELD_FLOAT_ARRAY);
    }

    public boolean isDoubleArray() {
        return (type == FieldType.FIELD_DOUBLE_ARRAY);
    }

    public boolean isBoolArray() {
        return (type == FieldType.FIELD_BOOL_ARRAY);
    }

    public boolean isServiceDataArray() {
        return (type == FieldType.FIELD_SERVICE_DATA_ARRAY);
    }

    public boolean isBeanArray() {
        return (type == FieldType.FIELD_BEAN_ARRAY);
    }

    /**
     * Chains the single-type predicates, returning true as soon as one of the nine array kinds
     * tested here matches and false otherwise.
     */
    public boolean isArray() {
        if (isStringArray()) return true;
        if (isShortArray()) return true;
        if (isIntArray()) return true;
        if (isLongArray()) return true;
        if (isFloatArray()) return true;
        if (isDoubleArray()) return true;
        if (isBoolArray()) return true;
        if (isServiceDataArray()) return true;
        if (isBeanArray()) return true;
        return false;
    }

    public boolean isServiceData() {
        return (type == FieldType.FIELD_SERVICE_DATA);
    }

    public boolean isImage() {
        return ((type == FieldType.FIELD_IMAGE) ||
                (type == FieldType.FIELD_INT_ARRAY));
    }

    public boolean isDate() {
        return (type == FieldType.FIELD_DATE);
    }

    public boolean isTime() {
        return (type == FieldType.FIELD_TIME);
    }

    public boolean isTimestamp() {
        return (type == FieldType.FIELD_TIME_STAMP);
    }

    public boolean isJaDateTime() {
        return (type == FieldType.FIELD_JA_DATE_TIME);
    }

    public boolean isJaDate() {
        return (type == FieldType.FIELD_JA_DATE);
    }

    public boolean isJaTime() {
        return (type == FieldType.FIELD_JA_TIME);
    }

    public boolean isEnumValue() {
        return (type == FieldType.FIELD_ENUMVALUE);
    }

    public boolean isBigDecimal() {
        return (type == FieldType.FIELD_BIGDECIMAL);
    }

    public boolean isBigDecimalArray() {
        return (type == FieldType.FIELD_BIGDECIMAL_ARRAY);
    }

    public boolean isClob() {
        return (type == FieldType.FIELD_CLOB);
    }

    public boolean isBlob() {
        return (type == FieldType.FIELD_BLOB);
    }

    /**
     * Each default getter throws, so a subclass answers only through the getters it overrides; for
     * example getString on a FloatArrayField reports FIELD_STRING as expected and
     * FIELD_FLOAT_ARRAY as real.
     */
    public String getString() {
        throw unmatchRequestType(FieldType.FIELD_STRING);
    }

    public int getInt() {
        throw unmatchRequestType(FieldType.FIELD_INT);
    }

    public short getShort() {
        throw unmatchRequestType(FieldType.FIELD_SHORT);
    }

    public byte getByte() {
        throw unmatchRequestType(FieldType.FIELD_BYTE);
    }

    /**
     * The boxed accessors report the same expected type as their primitive twins, so the error
     * cannot tell whether getInt or intValue was called.
     */
    public Integer intValue() {
        throw unmatchRequestType(FieldType.FIELD_INT);
    }

    public long getLong() {
        throw unmatchRequestType(FieldType.FIELD_LONG);
    }

    public Long longValue() {
        throw unmatchRequestType(FieldType.FIELD_LONG);
    }

    public float getFloat() {
        throw unmatchRequestType(FieldType.FIELD_FLOAT);
    }

    public double getDouble() {
        throw unmatchRequestType(FieldType.FIELD_DOUBLE);
    }

    public Double doubleValue() {
        throw unmatchRequestType(FieldType.FIELD_DOUBLE);
    }

    public boolean getBoolean() {
        throw unmatchRequestType(FieldType.FIELD_BOOL);
    }

    public Boolean boolValue() {
        throw unmatchRequestType(FieldType.FIELD_BOOL);
    }

    public ServiceData getServiceData() {
        throw unmatchRequestType(FieldType.FIELD_SERVICE_DATA);
    }

    public List getList() {
        throw unmatchRequestType(FieldType.FIELD_LIST);
    }

    public Object getBean() {
        throw unmatchRequestType(FieldType.FIELD_BEAN);
    }

    public String[] getStringArray() {
        throw unmatchRequestType(FieldType.FIELD_STRING_ARRAY);
    }

    public short[] getShortArray() {
        throw unmatchRequestType(FieldType.FIELD_SHORT_ARRAY);
    }

    public int[] getIntArray() {
        throw unmatchRequestType(FieldType.FIELD_INT_ARRAY);
    }

    public long[] getLongArray() {
        throw unmatchRequestType(FieldType.FIELD_LONG_ARRAY);
    }

    public float[] getFloatArray() {
        throw unmatchRequestType(FieldType.FIELD_FLOAT_ARRAY);
    }

    public double[] getDoubleArray() {
        throw unmatchRequestType(FieldType.FIELD_DOUBLE_ARRAY);
    }

    public boolean[] getBoolArray() {
        throw unmatchRequestType(FieldType.FIELD_BOOL_ARRAY);
    }

    public ServiceData[] getServiceDataArray() {
        throw unmatchRequestType(FieldType.FIELD_SERVICE_DATA_ARRAY);
    }

    public Object[] getBeanArray() {
        throw unmatchRequestType(FieldType.FIELD_BEAN_ARRAY);
    }

    public byte[] getImage() {
        throw unmatchRequestType(FieldType.FIELD_IMAGE);
    }

    public Date getDate() {
        throw unmatchRequestType(FieldType.FIELD_DATE);
    }

    public Time getTime() {
        throw unmatchRequestType(FieldType.FIELD_TIME);
    }

    public Timestamp getTimestamp() {
        throw unmatchRequestType(FieldType.FIELD_TIME_STAMP);
    }

    public JaDateTime getJaDateTime() {
        throw unmatchRequestType(FieldType.FIELD_JA_DATE_TIME);
    }

    public JaDate getJaDate() {
        throw unmatchRequestType(FieldType.FIELD_JA_DATE);
    }

    public JaTime getJaTime() {
        throw unmatchRequestType(FieldType.FIELD_JA_TIME);
    }

    public EnumValue getEnumValue(Class enumType) {
        throw unmatchRequestType(FieldType.FIELD_ENUMVALUE);
    }

    public BigDecimal getBigDecimal() {
        throw unmatchRequestType(FieldType.FIELD_BIGDECIMAL);
    }

    public BigDecimal[] getBigDecimalArray() {
        throw unmatchRequestType(FieldType.FIELD_BIGDECIMAL_ARRAY);
    }

    public Clob getClob() {
        throw unmatchRequestType(FieldType.FIELD_CLOB);
    }

    public Blob getBlob() {
        throw unmatchRequestType(FieldType.FIELD_BLOB);
    }

    /**
     * Every subclass returns the held value here; unmatchRequestType calls it while building the
     * error, so it must not itself throw or the report is lost.
     */
    public abstract Object getValue();

    /**
     * Returns the exception instead of throwing it, so getters can write throw
     * unmatchRequestType(...) and still satisfy the compiler's return rule in non-void methods. It
     * attaches ExpectType, RealType and RealValue under the code SYS_FIELD_TYPE_UNMATCH, relying
     * on addScene returning the exception for chaining.
     */
    protected RuntimeException unmatchRequestType(FieldType ftype) {
        return (new SystemException("SYS_FIELD_TYPE_UNMATCH"))
                .addScene("ExpectType", ftype)
                .addScene("RealType", type)
                .addScene("RealValue", getValue());
    }

}
