/*
 * Generates, for each bean class, a serializer that writes supported bean properties into a byte
 * buffer and reads them back in the same order. SBuf is that buffer: a growable byte array with a
 * single cursor, offset, which the put methods advance when writing and the get methods advance
 * when reading. createSerializer emits bytecode that calls the SBuf put methods in serialize and
 * the matching get methods in unserialize, with one call per kept property.
 */
package com.wk.util;

import com.wk.bytecode.BClass;
import com.wk.bytecode.Code;
import com.wk.bytecode.Local;
import com.wk.bytecode.RightValue;
import com.wk.bytecode.Stmts;
import com.wk.lang.SystemException;

public class SerializeUtil {
    /**
     * Strings are stored as a two-byte big-endian byte count followed by the encoded chars, and
     * ints and floats as four big-endian bytes. Reads must follow the same sequence of types as
     * the writes that produced the data.
     */
    public static class SBuf {
        private static final int BUF_SIZE = 2048;
        private byte[] buff = new byte[BUF_SIZE];
        private int offset;

        public SBuf() {
            buff = new byte[BUF_SIZE];
        }

        /**
         * Wraps existing bytes for reading, starting at position zero.
         */
        public SBuf(byte[] buff) {
            this.buff = buff;
        }

        /**
         * Returns only the written prefix: an empty array when nothing was written, the backing
         * array itself when it is exactly full, and a trimmed copy otherwise.
         */
        public byte[] toByteArray() {
            if (offset == 0) {
                return new byte[0];
            }
            if (offset == buff.length) {
                return buff;
            }
            byte[] new_buf = new byte[offset];
            System.arraycopy(buff, 0, new_buf, 0, offset);
            return new_buf;
        }

        /**
         * Grows in whole steps of 2048 bytes until size more bytes fit after offset; e.g. a
         * 2048-byte array with offset 2000 and size 300 needs 2300, so it becomes 4096.
         */
        private void ensureCapacity(int size) {
            if (offset + size > buff.length) {
                int new_buf_size = buff.length + BUF_SIZE;
                while (offset + size > new_buf_size) {
                    new_buf_size += BUF_SIZE;
                }
                byte[] new_buf = new byte[new_buf_size];
                System.arraycopy(buff, 0, new_buf, 0, buff.length);
                buff = new_buf;
            }
        }

        /**
         * A null string is written as the marker 0xFF 0xFF in place of a length. Chars 0x0001 to
         * 0x007F take one byte each, char 0 and 0x0080 to 0x07FF take two, and higher chars take
         * three. For example 'é' (0xE9) becomes 0xC3 0xA9 with length 2, and char 0 becomes 0xC0
         * 0x80, so no zero byte appears.
         */
        public void putString(String str) throws Exception {
            if (str != null) {
                int strlen = str.length();
                // two length bytes plus at most three bytes per char
                ensureCapacity(strlen * 3 + 2);

                // use charAt instead of copying String to char array
                byte[] buff = this.buff;
                // The byte count is known only after encoding, so two header bytes are reserved at
                // start and count writes after them.
                int start = offset;
                int count = offset + 2;
                int c;
                int utflen = 0;

                // Fast path for a leading run of one-byte chars; i carries over so the general
                // loop resumes at the first char that needs more bytes.
                int i = 0;
                for (i = 0; i < strlen; i++) {
                    c = str.charAt(i);
                    if (!((c >= 0x0001) && (c <= 0x007F))) {
                        break;
                    }
                    buff[count++] = (byte) c;
                    utflen++;
                }

                for (; i < strlen; i++) {
                    c = str.charAt(i);
                    if ((c >= 0x0001) && (c <= 0x007F)) {
                        buff[count++] = (byte) c;
                        utflen++;
                    } else if (c > 0x07FF) {
                        buff[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                        buff[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                        buff[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
                        utflen += 3;
                    } else {
                        buff[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                        buff[count++] = (byte) (0x80 | ((c >> 0) & 0x3F));
                        utflen += 2;
                    }
                }
                // Back-fills the header with the byte count rather than the char count, then moves
                // offset past both header and data.
                buff[start++] = (byte) ((utflen >>> 8) & 0xFF);
                buff[start] = (byte) ((utflen) & 0xFF);
                offset += utflen + 2;
            } else {
                ensureCapacity(2);

                byte[] buff = this.buff;
                buff[offset++] = (byte) 0xff;
                buff[offset++] = (byte) 0xff;
            }
        }


        // Writes an int as four bytes, high byte first.
        public final void putInt(int v) {
            ensureCapacity(4);
            byte[] buff = this.buff;
            buff[offset++] = (byte) ((v >>> 24) & 0xff);
            buff[offset++] = (byte) ((v >>> 16) & 0xff);
            buff[offset++] = (byte) ((v >>> 8) & 0xff);
            buff[offset++] = (byte) ((v >>> 0) & 0xff);
        }

        /**
         * Stored as its IEEE 754 bit pattern through putInt and reversed by getFloat, so e.g.
         * -0.0f comes back as -0.0f.
         */
        public final void putFloat(float v) {
            putInt(Float.floatToIntBits(v));
        }

        /**
         * Reads one value written by putString: 0xFF 0xFF yields null; otherwise the two-byte
         * count says how many following bytes to decode, and offset ends just past them.
         */
        public final String getString() {
            byte[] buff = this.buff;

            int ch1 = buff[offset++] & 0xff;
            int ch2 = buff[offset++] & 0xff;
            if (ch1 == 0xff && ch2 == 0xff) {
                return null;
            } else {
                int utflen = ((ch1 << 8) | ch2);


                int count = offset;
                int chararr_count = 0;

                int c;
                int char2;
                int char3;

                // Every char takes at least one byte, so utflen slots are enough; only the first
                // chararr_count of them are used.
                char[] chararr = new char[utflen];

                int maxlen = offset + utflen;
                // count walks the data separately from offset, which moves forward only once the
                // whole string has decoded.
                while (count < maxlen) {
                    c = buff[count] & 0xff;
                    if (c > 127) break;
                    count++;
                    chararr[chararr_count++] = (char) c;
                }

                while (count < maxlen) {
                    c = buff[count] & 0xff;
                    // The high nibble picks the form: 0 to 7 is one byte, 12 or 13 starts two
                    // bytes and 14 starts three; 8 to 11 (continuation bytes) and 15 are rejected.
                    switch (c >> 4) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            /* 0xxxxxxx*/
                            count++;
                            chararr[chararr_count++] = (char) c;
                            break;
                        case 12:
                        case 13:
                            /* 110x xxxx   10xx xxxx*/
                            count += 2;
                            // Continuation bytes that would run past this string's byte count are
                            // reported as a partial char instead of being read from the next
                            // value.
                            if (count > maxlen)
                                throw new SystemException("SYS_UTF_PARTIAL_CHAR_AT_END");
                            char2 = buff[count - 1];
                            if ((char2 & 0xC0) != 0x80)
                                throw new SystemException("SYS_UTF_MALFORMED_INPUT_AROUND_BYTE")
                                    .addScene("Count", count);
                            chararr[chararr_count++] = (char) (((c & 0x1F) << 6) |
                                (char2 & 0x3F));
                            break;
                        case 14:
                            /* 1110 xxxx  10xx xxxx  10xx xxxx*/
                            count += 3;
                            if (count > maxlen)
                                throw new SystemException("SYS_UTF_PARTIAL_CHAR_AT_END");
                            char2 = buff[count - 2];
                            char3 = buff[count - 1];
                            if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                                throw new SystemException("SYS_UTF_MALFORMED_INPUT_AROUND_BYTE")
                                    .addScene("Count", count - 1);

                            // Joins 4 + 6 + 6 payload bits, e.g. 0xE2 0x82 0xAC gives (0x2 << 12)
                            // | (0x02 << 6) | 0x2C = 0x20AC.
                            chararr[chararr_count++] = (char) (((c & 0x0F) << 12) |
                                ((char2 & 0x3F) << 6) |
                                (((char3 & 0x3F) << 0)));
                            break;
                        default:
                            throw new SystemException("SYS_UTF_MALFORMED_INPUT_AROUND_BYTE")
                                .addScene("Count", count);
                    }
                }
                offset += utflen;
                return new String(chararr, 0, chararr_count);
            }
        }

        // Reads an int written by putInt, high byte first.
        public final int getInt() {
            byte[] buff = this.buff;

            int ch1 = buff[offset++] & 0xff;
            int ch2 = buff[offset++] & 0xff;
            int ch3 = buff[offset++] & 0xff;
            int ch4 = buff[offset++] & 0xff;

            return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4);
        }

        public final float getFloat() {
            return Float.intBitsToFloat(getInt());
        }
    }

    /**
     * Builds a class named after cls plus Serializer that implements ISerialize, then returns a
     * new instance of it. Types are checked while the code is generated: only int, float and
     * String are supported, and any other kept property throws UnsupportedOperationException
     * before any class is made.
     */
    public static <T> ISerialize<T> createSerializer(Class<T> cls) {
        BClass bcls = new BClass(cls.getName() + "Serializer");
        bcls.setInterfaces(ISerialize.class);

        // serialize casts its argument to cls, writes each kept property in props order, reading
        // the field directly or calling the getter, and returns the written bytes.
        Code bc = bcls.createMethod("serialize", byte[].class, Object.class).getCode();
        Local sbuf = Stmts.new_local();
        bc.STMTS(sbuf.assign(Stmts.new_object(SBuf.class)));

        Local bean = Stmts.new_local();
        bc.STMTS(bean.assign(bc.ARG(0).cast_to(cls)));

        MapClass<T> mcls = MapClass.from(cls);
        BeanProperty[] props = BeanUtil.getReadProperties(cls);
        for (BeanProperty prop : props) {
            // Properties that MapClass reports as not writeable are skipped here and in
            // unserialize alike, so both methods walk the same list and the byte layout lines up.
            if (!mcls.isWriteable(prop.getName())) {
                System.out.println(prop.getName() + " is not writeable");
                continue;
            }
            String mname = null;
            if (prop.getType() == int.class) {
                mname = "putInt";
            } else if (prop.getType() == float.class) {
                mname = "putFloat";
            } else if (prop.getType() == String.class) {
                mname = "putString";
            } else {
                throw new UnsupportedOperationException("unsupportted type " + prop.getType());
            }
            bc.STMTS(sbuf.CALL(mname, prop.isField() ? bean.field(prop.getField()) : bean.call(prop.getMethod())));
        }
        bc.STMTS(Stmts.RETURN(sbuf.call("toByteArray")));

        // unserialize wraps its byte array in an SBuf, creates a cls instance and reads the
        // properties back in the same order, using the get method that matches each type.
        bc = bcls.createMethod("unserialize", Object.class, byte[].class).getCode();
        sbuf = Stmts.new_local();
        bc.STMTS(sbuf.assign(Stmts.new_object(SBuf.class, bc.ARG(0))));
        bean = Stmts.new_local();
        bc.STMTS(bean.assign(Stmts.new_object(cls)));

        for (BeanProperty prop : props) {
            if (!mcls.isWriteable(prop.getName())) {
                continue;
            }
            String mname = null;
            if (prop.getType() == int.class) {
                mname = "getInt";
            } else if (prop.getType() == float.class) {
                mname = "getFloat";
            } else if (prop.getType() == String.class) {
                mname = "getString";
            } else {
                throw new UnsupportedOperationException("unsupportted type " + prop.getType());
            }
            if (prop.isField()) {
                bc.STMTS(bean.field(prop.getField()).assign(sbuf.call(mname)));
            } else {
                // A getter-based property is replaced by the matching write property so that its
                // setter receives the value; fields are assigned directly.
                prop = BeanUtil.getWriteProperty(cls, prop.getName(), true, false);
                bc.STMTS(bean.CALL(prop.getMethod(), sbuf.call(mname)));
            }
        }
        bc.STMTS(Stmts.RETURN(bean));

        try {
            // Any failure while defining or instantiating the generated class is wrapped in a
            // SystemException that records cls as its scene.
            Class ncls = bcls.makeClass(cls);
            return (ISerialize) ncls.newInstance();
        } catch (Exception e) {
            throw new SystemException("SYS_GEN_SERIALIZER", e).addScene("Class", cls);
        }
    }
}
