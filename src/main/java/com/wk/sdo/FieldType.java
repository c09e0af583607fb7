/*
 * Lists the value kinds a Field can hold and the metadata each carries: a lowercase code name
 * returned by toString, a numeric flag, and, for array kinds, the element kind. Three private
 * constructors set these: one takes only the name, one adds the numeric flag, and one adds an
 * element type, which also marks the constant as an array. getFieldType maps text codes, including
 * some aliases, back to constants. getTypeClass maps a subset of the constants to Java classes,
 * and the static predicates test a value against one or two constants.
 */
package com.wk.sdo;

/**
 * 域　类型
 */
public enum FieldType {
    
    /**
     * Each array constant is declared after its element constant because an enum constant's
     * arguments may only name constants declared before it; moving FIELD_STRING below
     * FIELD_STRING_ARRAY would not compile.
     */
    FIELD_STRING                        ("string"),
    FIELD_STRING_ARRAY                  ("stringarray",FIELD_STRING),
    FIELD_IMAGE                         ("image"),
    /**
     * Only byte, short, int, long, float and double pass true for the numeric flag;
     * FIELD_BIGDECIMAL uses the name-only constructor, so isNumberType is false for it.
     */
    FIELD_BYTE                          ("byte",true),
    FIELD_SHORT                         ("short",true),
    FIELD_SHORT_ARRAY                   ("shortarray",FIELD_SHORT),
    FIELD_INT                           ("int",true),
    FIELD_INT_ARRAY                     ("intarray",FIELD_INT),
    FIELD_LONG                          ("long",true),
    FIELD_LONG_ARRAY                    ("longarray",FIELD_LONG),
    FIELD_FLOAT                         ("float",true),
    FIELD_FLOAT_ARRAY                   ("floatarray",FIELD_FLOAT),
    FIELD_DOUBLE                        ("double",true),
    FIELD_DOUBLE_ARRAY                  ("doublearray",FIELD_DOUBLE),
    FIELD_BOOL                          ("bool"),
    FIELD_BOOL_ARRAY                    ("boolarray",FIELD_BOOL),
    FIELD_BEAN                          ("object"),
    FIELD_BEAN_ARRAY                    ("objectarray",FIELD_BEAN),
    FIELD_SERVICE_DATA                  ("servicedata"),
    FIELD_SERVICE_DATA_ARRAY            ("servicedataarray",FIELD_SERVICE_DATA),
    FIELD_LIST                          ("list"),
    FIELD_DATE                          ("date"),
    FIELD_TIME                          ("time"),
    FIELD_TIME_STAMP                    ("timestamp"),
    FIELD_JA_DATE                       ("jadate"),
    FIELD_JA_TIME                       ("jatime"),
    FIELD_JA_DATE_TIME                  ("jadatetime"),
    FIELD_ENUMVALUE                     ("enumvalue"),
    FIELD_BIGDECIMAL                    ("bigdecimal"),
    FIELD_BIGDECIMAL_ARRAY              ("bigdecimalarray",FIELD_BIGDECIMAL),
    FIELD_CLOB                          ("clob"),
    FIELD_BLOB                          ("blob");

    /**
     * Code name returned by toString; it matches the code getFieldType accepts for most constants.
     */
    private final String name;
    private final boolean isNumeric;
    private final boolean isArray;
    /**
     * Null for every non-array constant, since only the array constructor sets it.
     */
    private final FieldType element_type;

    private FieldType(String name) {
        this.name     = name;
        isNumeric     = false;
        isArray       = false;
        element_type  = null;
    }

    private FieldType(String name, boolean isNumeric) {
        this.name     = name;
        this.isNumeric= isNumeric;
        isArray       = false;
        element_type  = null;
    }

    /**
     * The array form always marks the constant non-numeric, even when the element kind is numeric,
     * e.g. FIELD_INT_ARRAY.isNumberType() is false.
     */
    private FieldType(String name, FieldType element_type) {
        this.name = name;
        isNumeric = false;
        isArray   = true;
        this.element_type = element_type;
    }

    public boolean isNumberType() { return isNumeric; }

    public boolean isArrayType() { return isArray; }

    /**
     * For example FIELD_INT_ARRAY.getElementType() returns FIELD_INT, while
     * FIELD_INT.getElementType() throws IllegalStateException instead of returning null.
     */
    public FieldType getElementType() {
        if (isArray) {
            return element_type;
        }
        throw new IllegalStateException("Can not get element type with nonarray type");
    }

    @Override
    public String toString() {
        return name;
    }

    public static boolean boolType(FieldType ftype) {
        return (ftype == FIELD_BOOL);
    }

    public static boolean integerType(FieldType ftype) {
        return (ftype == FIELD_INT);
    }

    public static boolean longType(FieldType ftype) {
        return (ftype == FIELD_LONG);
    }

    /**
     * FieldAttr relies on this test to decide whether to keep a scale, so FIELD_BIGDECIMAL
     * attributes always end up with scale 0.
     */
    public static boolean decimalType(FieldType ftype) {
        return ((ftype == FieldType.FIELD_FLOAT) ||
                (ftype == FieldType.FIELD_DOUBLE));
    }

    public static boolean stringType(FieldType ftype) {
        return (ftype == FIELD_STRING);
    }

    public static boolean beanType(FieldType ftype) {
        return (ftype == FIELD_BEAN);
    }

    public static boolean serviceDataType(FieldType ftype) {
        return (ftype == FIELD_SERVICE_DATA);
    }
    
    public static boolean jaDateTimeType(FieldType ftype) {
        return (ftype == FIELD_JA_DATE_TIME);
    }

    public static boolean jaDateType(FieldType ftype) {
        return (ftype == FIELD_JA_DATE);
    }

    public static boolean jaTimeType(FieldType ftype) {
        return (ftype == FIELD_JA_TIME);
    }

    public static boolean enumValue(FieldType ftype) {
        return (ftype == FIELD_ENUMVALUE);
    }
    
    public static boolean bigDecimalType(FieldType ftype) {
        return (ftype == FIELD_BIGDECIMAL);
    }
    
    public static boolean bigDecimalArray(FieldType ftype) {
        return (ftype == FIELD_BIGDECIMAL_ARRAY);
    }

    /**
     * Matching is exact and case-sensitive, with "String" as the only capitalised alias. Several
     * codes collapse onto one constant: "int24" and "integer" give FIELD_INT, "decimal" gives
     * FIELD_DOUBLE rather than FIELD_BIGDECIMAL, and "bean" and "object" give FIELD_BEAN. The bean
     * array is accepted as "beanarray". An unknown code returns null rather than throwing, so
     * callers must check, and a null typecode throws NullPointerException at the first equals.
     */
    public static FieldType getFieldType(String typecode) {
        if (typecode.equals("string")) {
            return FIELD_STRING;
        }
        else if (typecode.equals("String")) {
            return FIELD_STRING;
        }
        else if (typecode.equals("byte")) {
            return FIELD_BYTE;
        }
        else if (typecode.equals("short")) {
            return FIELD_SHORT;
        }
        else if (typecode.equals("int")) {
            return FIELD_INT;
        }
        else if (typecode.equals("int24")) {
            return FIELD_INT;
        }
        else if (typecode.equals("long")) {
            return FIELD_LONG;
        }
        else if (typecode.equals("float")) {
            return FIELD_FLOAT;
        }
        else if (typecode.equals("double")) {
            return FIELD_DOUBLE;
        }
        else if (typecode.equals("bool")) {
            return FIELD_BOOL;
        }
        else if (typecode.equals("decimal")) {
            return FIELD_DOUBLE;
        }
        else if (typecode.equals("integer")) {
            return FIELD_INT;
        }
        else if (typecode.equals("object")) {
            return FIELD_BEAN;
        }
        else if (typecode.equals("bean")) {
            return FIELD_BEAN;
        }
        else if (typecode.equals("servicedata")) {
            return FIELD_SERVICE_DATA;
        }
        else if (typecode.equals("stringarray")) {
            return FIELD_STRING_ARRAY;
        }
        else if (typecode.equals("shortarray")) {
            return FIELD_SHORT_ARRAY;
        }
        else if (typecode.equals("intarray")) {
            return FIELD_INT_ARRAY;
        }
        else if (typecode.equals("longarray")) {
            return FIELD_LONG_ARRAY;
        }
        else if (typecode.equals("boolarray")) {
            return FIELD_BOOL_ARRAY;
        }
        else if (typecode.equals("floatarray")) {
            return FIELD_FLOAT_ARRAY;
        }
        else if (typecode.equals("doublearray")) {
            return FIELD_DOUBLE_ARRAY;
        }
        else if (typecode.equals("beanarray")) {
            return FIELD_BEAN_ARRAY;
        }
        else if (typecode.equals("servicedataarray")) {
            return FIELD_SERVICE_DATA_ARRAY;
        }
        else if (typecode.equals("list")) {
            return FIELD_LIST;
        }
        else if (typecode.equals("image")) {
            return FIELD_IMAGE;
        }
        else if (typecode.equals("date")) {
            return FIELD_DATE;
        }
        else if (typecode.equals("time")) {
            return FIELD_TIME;
        }
        else if (typecode.equals("timestamp")) {
            return FIELD_TIME_STAMP;
        }
        else if (typecode.equals("jadatetime")) {
            return FIELD_JA_DATE_TIME;
        }
        else if (typecode.equals("jadate")) {
            return FIELD_JA_DATE;
        }
        else if (typecode.equals("jatime")) {
            return FIELD_JA_TIME;
        }
        else if (typecode.equals("enumvalue")) {
            return FIELD_ENUMVALUE;
        }
        else if (typecode.equals("bigdecimal")) {
            return FIELD_BIGDECIMAL;
        }
        else if (typecode.equals("bigdecimalarray")) {
            return FIELD_BIGDECIMAL_ARRAY;
        }
        else if (typecode.equals("clob")) {
            return FIELD_CLOB;
        }
        else if (typecode.equals("blob")) {
            return FIELD_BLOB;
        }
        else {
            return null;
        }
    }

    /**
     * Covers only the string, image, byte, short, int, long, float, double and service-data kinds
     * and the arrays listed, with FIELD_IMAGE mapped to byte[]. Any other constant, such as
     * FIELD_BOOL or FIELD_DATE, reaches default and throws IllegalArgumentException, and a null
     * ftype makes the enum switch throw NullPointerException.
     */
    public static Class getTypeClass(FieldType ftype) {
        switch (ftype) {
            case FIELD_STRING:
                return String.class;
            case FIELD_STRING_ARRAY:
                return String[].class;
            case FIELD_IMAGE:
                return byte[].class;
            case FIELD_BYTE:
                return byte.class;
            case FIELD_SHORT:
                return short.class;
            case FIELD_SHORT_ARRAY:
                return short[].class;
            case FIELD_INT:
                return int.class;
            case FIELD_INT_ARRAY:
                return int[].class;
            case FIELD_LONG:
                return long.class;
            case FIELD_LONG_ARRAY:
                return long[].class;
            case FIELD_FLOAT:
                return float.class;
            case FIELD_FLOAT_ARRAY:
                return float[].class;
            case FIELD_DOUBLE:
                return double.class;
            case FIELD_DOUBLE_ARRAY:
                return double[].class;
            case FIELD_SERVICE_DATA:
                return ServiceData.class;
            case FIELD_SERVICE_DATA_ARRAY:
                return ServiceData[].class;
            default:
                throw new IllegalArgumentException("FIELD_TYPE_NOT_SUPPORTED : " + ftype);
        }
    }

}
