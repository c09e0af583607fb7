/*
 * Immutable pairing of a FieldType with a length and a scale that compares by value. When no
 * length is given it defaults to -1.
 */
package com.wk.sdo;

public final class FieldAttr {

    private FieldType   type;
    private int         length;
    private int         scale;

    public FieldAttr(FieldType type) {
        this(type, -1, 0);
    }

    public FieldAttr(FieldType type, int length) {
        this(type, length, 0);
    }
    /**
     * Scale survives only for float and double, e.g. FieldAttr(FIELD_INT, 10, 2) stores scale 0
     * while FieldAttr(FIELD_DOUBLE, 10, 2) keeps 2.
     */
    public FieldAttr(FieldType type, int length, int scale) {
        if (!FieldType.decimalType(type)) {
            scale = 0;
        }
        this.type   = type;
        this.length = length;
        this.scale  = scale;
    }

    public FieldType getType() {
        return type;
    }

    public int getLength() {
        return length;
    }
    public int getScale() {
        return scale;
    }

    /**
     * The instanceof test already rejects null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof FieldAttr)) 
            return false;
        FieldAttr attr = (FieldAttr)obj;
        if (this.type != attr.type) return false;
        if (this.length != attr.length) return false;
        if (this.scale != attr.scale) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return (type.hashCode() | (length << 8) | (scale << 8));
    } 

}
