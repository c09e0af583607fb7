/*
 * Converts text between GBK/ASCII bytes and an EBCDIC form in which each run of double-byte
 * characters is wrapped in 0x0E ... 0x0F flags. Double-byte pairs go through two lookup tables
 * that are filled once, during class initialization, from a text file on the classpath. Single
 * bytes go through the JRE's cp935 charset. The byte-array converters do the core work, and the
 * file converters feed them in chunks through ReadBuffer subclasses, which carry a split character
 * or an open double-byte run over to the next chunk. The record converters apply a CvtFldInfo
 * layout to turn delimited text lines into fixed-length records with packed and zoned numbers, or
 * to turn such records back into lines, and main exposes these as command-line options.
 */
package com.wk.util.encoding;

import com.wk.SystemConfig;
import com.wk.conv.util.PackUtils;
import com.wk.lang.SystemException;
import com.wk.logging.Log;
import com.wk.logging.LogFactory;
import com.wk.util.CvtFldInfo;
import com.wk.util.FileUtil;
import com.wk.util.NumberUtils;
import com.wk.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is static. The double-byte tables are written only by initTableByFile during class
 * initialization and are only read afterwards, while each file conversion builds its own chunk
 * buffer objects.
 */
public class GBKConvert {

    /**
     * Pad byte that writeFillChar writes after short character fields and into the line tail of
     * the record converters.
     */
    protected static final int ebcdic_fill_char = 0x40;
    /**
     * Number of records per output batch in the two record converters. Their buffers hold
     * dst_max_size * line_length bytes and are written out and replaced after this many records.
     */
    private static int dst_max_size = 10240;
    private static int max_column_len = 1048576;
	// 打印的系统属性
    private static final String PROP_PRINT = "gbkprint";
    private static final String PROP_CVT_0E = "cvt0e";

    // 转换时缓冲大小
    private static final int CONVERT_BUFFER_SIZE = 1048576;

    // 存放编码对应表的文件
    private static final String GBK_FILE_NAME = "GBK_CVT.txt";

    //CR_LF换行
    private static final byte[] CRLN_BYTES = "\r\n".getBytes();
	
    // GBK汉字首字节范围
    private static final int GBK_START_BLOCK = 0x81;
    /**
     * The lead-byte range 0x81..0xFE gives g2e_table 126 rows (0xFE - 0x81 + 1).
     */
    private static final int GBK_END_BLOCK = 0xfe;
    // GBK汉字次字节范围
    private static final int GBK_CODE_START = 0x40;
    /**
     * The trail-byte range 0x40..0xFE gives 191 columns. isGBK uses the same two ranges, so any
     * pair it accepts indexes inside g2e_table.
     */
    private static final int GBK_CODE_END = 0xfe;
    // EBCDIC汉字首字节范围
    private static final int EBCDIC_START_BLOCK = 0x41;
    /**
     * e2g_table rows cover EBCDIC lead bytes 0x41..0xFE, which is 190 rows. A lead byte of 0x40 or
     * lower therefore always falls outside the table in ebcdic2GBK and is converted as a single
     * byte.
     */
    private static final int EBCDIC_END_BLOCK = 0xfe;
    // EBCDIC汉字次字节范围
    private static final int EBCDIC_CODE_START = 0x40;
    private static final int EBCDIC_CODE_END = 0xfe;
    // EBCDIC的4040编码
    private static final int EBCDIC_4040 = 0x4040;
    // 4040对应的GBK汉字
    private static final int EBCDIC_4040_GBK = 0xA1A1;

    // EBCDIC汉字标识符
    private static final byte EBCDIC_START_FLAG = (byte) 0x0E;
    /**
     * EBC2GBK drops both flags from its output, while gbk2Ebcdic writes 0x0E before and 0x0F after
     * each run of double-byte codes.
     */
    private static final byte EBCDIC_END_FLAG = (byte) 0x0F;

    // GBK->EBCDIC
    private static final int[][] g2e_table = new int[GBK_END_BLOCK - GBK_START_BLOCK + 1][GBK_CODE_END - GBK_CODE_START + 1];
    // EBCDIC->GBK
    private static final int[][] e2g_table = new int[EBCDIC_END_BLOCK - EBCDIC_START_BLOCK + 1][GBK_CODE_END
            - EBCDIC_CODE_START + 1];

    /**
     * Setting -Dgbkprint=true makes the chunked file converters print chunk sizes, carry-over and
     * sample bytes to standard output. The property is read once, when the class is initialized.
     */
    private static final boolean print_log = Boolean.valueOf(System.getProperty(PROP_PRINT, "false")).booleanValue();

    private static final boolean cvt_0e_to_space = Boolean.valueOf(System.getProperty(PROP_CVT_0E, "true"))
            .booleanValue();
    /**
     * Used by the record converters to report the failing field and line before they rethrow.
     */
    protected static final Log logger = LogFactory.getLog();
    /**
     * A 256-entry single-byte table indexed by unsigned byte value, filled in the static
     * initializer below.
     */
    private static int[] a2e_table;
    private static int[] e2a_table;
    static {
        // A table file that is missing or cannot be read or parsed aborts class initialization,
        // so the double-byte tables are never left all zero.
        try {
            // initTableByFile fills g2e_table and e2g_table before any converter can run. It is
            // the only code that writes those tables.
            initTableByFile();
        }
        catch (Exception e) {
            e.printStackTrace();
            // The exception names the table file as scene data. Because it escapes a static
            // initializer, the JVM marks the class as failed, and any later use of the class fails
            // as well.
            throw new SystemException("SYS_INIT_GBK_CONV_TABLE_FAIL", e).addScene("ConvertTableFile", GBK_FILE_NAME);
        }
        // 初始化Ascii到EBCDIC的码表
        int[] a2e = new int[256];
        // Index 0 is never assigned and keeps the default 0. Every index from 1 to 255 gets
        // exactly one entry.
        a2e[1] = 0x01;
        a2e[2] = 0x02;
        a2e[3] = 0x03;
        a2e[4] = 0x37;
        a2e[5] = 0x2D;
        a2e[6] = 0x2E;
        a2e[7] = 0x2F;
        a2e[8] = 0x16;
        a2e[9] = 0x05;
        a2e[10] = 0x25;
        a2e[11] = 0x0B;
        a2e[12] = 0x0C;
        a2e[13] = 0x0D;
        a2e[14] = 0x0E;
        a2e[15] = 0x0F;
        a2e[16] = 0x10;
        a2e[17] = 0x11;
        a2e[18] = 0x12;
        a2e[19] = 0x13;
        a2e[20] = 0x3C;
        a2e[21] = 0x3D;
        a2e[22] = 0x32;
        a2e[23] = 0x26;
        a2e[24] = 0x18;
        a2e[25] = 0x19;
        a2e[26] = 0x3F;
        a2e[27] = 0x27;
        a2e[28] = 0x1C;
        a2e[29] = 0x1D;
        a2e[30] = 0x1E;
        a2e[31] = 0xFF;

        a2e[32] = 0x40;
        a2e[33] = 0x5A;
        a2e[34] = 0x7F;
        a2e[35] = 0x7B;
        a2e[36] = 0xE0;
        a2e[37] = 0x6C;
        a2e[38] = 0x50;
        a2e[39] = 0x7D;
        a2e[40] = 0x4D;
        a2e[41] = 0x5D;
        a2e[42] = 0x5C;
        a2e[43] = 0x4E;
        a2e[44] = 0x6B;
        a2e[45] = 0x60;
        a2e[46] = 0x4B;
        a2e[47] = 0x61;

        a2e[48] = 0xF0;
        a2e[49] = 0xF1;
        a2e[50] = 0xF2;
        a2e[51] = 0xF3;
        a2e[52] = 0xF4;
        a2e[53] = 0xF5;
        a2e[54] = 0xF6;
        a2e[55] = 0xF7;
        a2e[56] = 0xF8;
        a2e[57] = 0xF9;
        a2e[58] = 0x7A;
        a2e[59] = 0x5E;
        a2e[60] = 0x4C;
        a2e[61] = 0x7E;
        a2e[62] = 0x6E;
        a2e[63] = 0x6F;

        a2e[64] = 0x7C;
        a2e[65] = 0xC1;
        a2e[66] = 0xC2;
        a2e[67] = 0xC3;
        a2e[68] = 0xC4;
        a2e[69] = 0xC5;
        a2e[70] = 0xC6;
        a2e[71] = 0xC7;
        a2e[72] = 0xC8;
        a2e[73] = 0xC9;
        a2e[74] = 0xD1;
        a2e[75] = 0xD2;
        a2e[76] = 0xD3;
        a2e[77] = 0xD4;
        a2e[78] = 0xD5;
        a2e[79] = 0xD6;

        a2e[80] = 0xD7;
        a2e[81] = 0xD8;
        a2e[82] = 0xD9;
        a2e[83] = 0xE2;
        a2e[84] = 0xE3;
        a2e[85] = 0xE4;
        a2e[86] = 0xE5;
        a2e[87] = 0xE6;
        a2e[88] = 0xE7;
        a2e[89] = 0xE8;
        a2e[90] = 0xE9;
        a2e[91] = 0xBA;
        a2e[92] = 0xB2;
        a2e[93] = 0xBB;
        a2e[94] = 0xB0;
        a2e[95] = 0x6D;

        a2e[96] = 0x79;
        a2e[97] = 0x81;
        a2e[98] = 0x82;
        a2e[99] = 0x83;
        a2e[100] = 0x84;
        a2e[101] = 0x85;
        a2e[102] = 0x86;
        a2e[103] = 0x87;
        a2e[104] = 0x88;
        a2e[105] = 0x89;
        a2e[106] = 0x91;
        a2e[107] = 0x92;
        a2e[108] = 0x93;
        a2e[109] = 0x94;
        a2e[110] = 0x95;
        a2e[111] = 0x96;

        a2e[112] = 0x97;
        a2e[113] = 0x98;
        a2e[114] = 0x99;
        a2e[115] = 0xA2;
        a2e[116] = 0xA3;
        a2e[117] = 0xA4;
        a2e[118] = 0xA5;
        a2e[119] = 0xA6;
        a2e[120] = 0xA7;
        a2e[121] = 0xA8;
        a2e[122] = 0xA9;
        a2e[123] = 0xC0;
        a2e[124] = 0x4F;
        a2e[125] = 0xD0;
        a2e[126] = 0xA0;
        a2e[127] = 0x07;

        a2e[128] = 0x20;
        a2e[129] = 0x21;
        a2e[130] = 0x22;
        a2e[131] = 0x23;
        a2e[132] = 0x24;
        a2e[133] = 0x09;
        a2e[134] = 0x06;
        a2e[135] = 0x17;
        a2e[136] = 0x38;
        a2e[137] = 0x39;
        a2e[138] = 0x2A;
        a2e[139] = 0x2B;
        a2e[140] = 0x2C;
        a2e[141] = 0x09;
        a2e[142] = 0x0A;
        a2e[143] = 0x1B;

        a2e[144] = 0x30;
        a2e[145] = 0x31;
        a2e[146] = 0x1A;
        a2e[147] = 0x33;
        a2e[148] = 0x34;
        a2e[149] = 0x35;
        a2e[150] = 0x36;
        a2e[151] = 0x08;
        a2e[152] = 0x18;
        a2e[153] = 0x19;
        a2e[154] = 0x3A;
        a2e[155] = 0x3B;
        a2e[156] = 0x04;
        a2e[157] = 0x14;
        a2e[158] = 0x3E;
        a2e[159] = 0xFF;

        a2e[160] = 0x6F;
        a2e[161] = 0x6F;
        a2e[162] = 0x6F;
        a2e[163] = 0x4A;
        a2e[164] = 0x6F;
        a2e[165] = 0xB2;
        a2e[166] = 0x6A;
        a2e[167] = 0x6F;
        a2e[168] = 0x6F;
        a2e[169] = 0x6F;
        a2e[170] = 0x6F;
        a2e[171] = 0x6F;
        a2e[172] = 0x5F;
        a2e[173] = 0x6F;
        a2e[174] = 0x6F;
        a2e[175] = 0x6F;

        a2e[176] = 0x6F;
        a2e[177] = 0x6F;
        a2e[178] = 0x6F;
        a2e[179] = 0x6F;
        a2e[180] = 0x6F;
        a2e[181] = 0x6F;
        a2e[182] = 0x6F;
        a2e[183] = 0x6F;
        a2e[184] = 0x6F;
        a2e[185] = 0x6F;
        a2e[186] = 0x6F;
        a2e[187] = 0x6F;
        a2e[188] = 0x6F;
        a2e[189] = 0x6F;
        a2e[190] = 0x6F;
        a2e[191] = 0x6F;

        a2e[192] = 0x6F;
        a2e[193] = 0x6f;
        a2e[194] = 0x6F;
        a2e[195] = 0x6F;
        a2e[196] = 0x6F;
        a2e[197] = 0x6F;
        a2e[198] = 0x6F;
        a2e[199] = 0x6F;
        a2e[200] = 0x6F;
        a2e[201] = 0x6F;
        a2e[202] = 0x6F;
        a2e[203] = 0x6F;
        a2e[204] = 0x6F;
        a2e[205] = 0x6F;
        a2e[206] = 0x6F;
        a2e[207] = 0x6F;

        a2e[208] = 0x6F;
        a2e[209] = 0x6F;
        a2e[210] = 0x6F;
        a2e[211] = 0x6F;
        a2e[212] = 0x6F;
        a2e[213] = 0x6F;
        a2e[214] = 0x6F;
        a2e[215] = 0x6F;
        a2e[216] = 0x6F;
        a2e[217] = 0x6F;
        a2e[218] = 0x6F;
        a2e[219] = 0x6F;
        a2e[220] = 0x6F;
        a2e[221] = 0x6F;
        a2e[222] = 0x6F;
        a2e[223] = 0x6F;

        a2e[224] = 0x6F;
        a2e[225] = 0x6F;
        a2e[226] = 0x6F;
        a2e[227] = 0x6F;
        a2e[228] = 0x6F;
        a2e[229] = 0x6F;
        a2e[230] = 0x6F;
        a2e[231] = 0x6F;
        a2e[232] = 0x6F;
        a2e[233] = 0x6F;
        a2e[234] = 0x6F;
        a2e[235] = 0x6F;
        a2e[236] = 0x6F;
        a2e[237] = 0x6F;
        a2e[238] = 0x6F;
        a2e[239] = 0x6F;

        a2e[240] = 0x6F;
        a2e[241] = 0x6F;
        a2e[242] = 0x6F;
        a2e[243] = 0x6F;
        a2e[244] = 0x6F;
        a2e[245] = 0x6F;
        a2e[246] = 0x6F;
        a2e[247] = 0x6F;
        a2e[248] = 0x6F;
        a2e[249] = 0x6F;
        a2e[250] = 0x6F;
        a2e[251] = 0x6F;
        a2e[252] = 0x6F;
        a2e[253] = 0x6F;
        a2e[254] = 0x6F;
        a2e[255] = 0x6F;

        a2e_table = a2e;

        // 初始化EBCDIC到Ascii的码表
        int[] e2a = new int[256];
        // Same layout for the reverse direction: index 0 stays 0 and indices 1..255 are each
        // assigned below.
        e2a[1] = 0x01;
        e2a[2] = 0x02;
        e2a[3] = 0x03;
        e2a[4] = 0x9C;
        e2a[5] = 0x09;
        e2a[6] = 0x86;
        e2a[7] = 0x7F;
        e2a[8] = 0x97;
        e2a[9] = 0x8D;
        e2a[10] = 0x8E;
        e2a[11] = 0x0B;
        e2a[12] = 0x0C;
        e2a[13] = 0x0D;
        e2a[14] = 0x0E;
        e2a[15] = 0x0F;

        e2a[16] = 0x10;
        e2a[17] = 0x11;
        e2a[18] = 0x12;
        e2a[19] = 0x13;
        e2a[20] = 0x9D;
        e2a[21] = 0x0A;
        e2a[22] = 0x08;
        e2a[23] = 0x87;
        e2a[24] = 0x18;
        e2a[25] = 0x19;
        e2a[26] = 0x92;
        e2a[27] = 0x8F;
        e2a[28] = 0x1C;
        e2a[29] = 0x1D;
        e2a[30] = 0x1E;
        e2a[31] = 0x1F;

        e2a[32] = 0x80;
        e2a[33] = 0x81;
        e2a[34] = 0x82;
        e2a[35] = 0x83;
        e2a[36] = 0x84;
        e2a[37] = 0x0A;
        e2a[38] = 0x17;
        e2a[39] = 0x1B;
        e2a[40] = 0x88;
        e2a[41] = 0x89;
        e2a[42] = 0x8A;
        e2a[43] = 0x8B;
        e2a[44] = 0x8C;
        e2a[45] = 0x05;
        e2a[46] = 0x06;
        e2a[47] = 0x07;

        e2a[48] = 0x90;
        e2a[49] = 0x91;
        e2a[50] = 0x16;
        e2a[51] = 0x93;
        e2a[52] = 0x94;
        e2a[53] = 0x95;
        e2a[54] = 0x96;
        e2a[55] = 0x04;
        e2a[56] = 0x98;
        e2a[57] = 0x99;
        e2a[58] = 0x9A;
        e2a[59] = 0x9B;
        e2a[60] = 0x14;
        e2a[61] = 0x15;
        e2a[62] = 0x9E;
        e2a[63] = 0x1A;

        e2a[64] = 0x20;
        e2a[65] = 0x3F;
        e2a[66] = 0x3F;
        e2a[67] = 0x3F;
        e2a[68] = 0x3F;
        e2a[69] = 0x3F;
        e2a[70] = 0x3F;
        e2a[71] = 0x3F;
        e2a[72] = 0x3F;
        e2a[73] = 0x3F;
        e2a[74] = 0xA3;
        e2a[75] = 0x2E;
        e2a[76] = 0x3C;
        e2a[77] = 0x28;
        e2a[78] = 0x2B;
        e2a[79] = 0x7C;

        e2a[80] = 0x26;
        e2a[81] = 0x3F;
        e2a[82] = 0x3F;
        e2a[83] = 0x3F;
        e2a[84] = 0x3F;
        e2a[85] = 0x3F;
        e2a[86] = 0x3F;
        e2a[87] = 0x3F;
        e2a[88] = 0x3F;
        e2a[89] = 0x3F;
        e2a[90] = 0x21;
        e2a[91] = 0xA5;
        e2a[92] = 0x2A;
        e2a[93] = 0x29;
        e2a[94] = 0x3B;
        e2a[95] = 0xAC;

        e2a[96] = 0x2D;
        e2a[97] = 0x2F;
        e2a[98] = 0x3F;
        e2a[99] = 0x3F;
        e2a[100] = 0x3F;
        e2a[101] = 0x3F;
        e2a[102] = 0x3F;
        e2a[103] = 0x3F;
        e2a[104] = 0x3F;
        e2a[105] = 0x3F;
        e2a[106] = 0xA6;
        e2a[107] = 0x2C;
        e2a[108] = 0x25;
        e2a[109] = 0x5F;
        e2a[110] = 0x3E;
        e2a[111] = 0x3F;

        e2a[112] = 0x3F;
        e2a[113] = 0x3F;
        e2a[114] = 0x3F;
        e2a[115] = 0x3F;
        e2a[116] = 0x3F;
        e2a[117] = 0x3F;
        e2a[118] = 0x3F;
        e2a[119] = 0x3F;
        e2a[120] = 0x3F;
        e2a[121] = 0x60;
        e2a[122] = 0x3A;
        e2a[123] = 0x23;
        e2a[124] = 0x40;
        e2a[125] = 0x27;
        e2a[126] = 0x3D;
        e2a[127] = 0x22;

        e2a[128] = 0x3F;
        e2a[129] = 0x61;
        e2a[130] = 0x62;
        e2a[131] = 0x63;
        e2a[132] = 0x64;
        e2a[133] = 0x65;
        e2a[134] = 0x66;
        e2a[135] = 0x67;
        e2a[136] = 0x68;
        e2a[137] = 0x69;
        e2a[138] = 0x3F;
        e2a[139] = 0x3F;
        e2a[140] = 0x3F;
        e2a[141] = 0x3F;
        e2a[142] = 0x3F;
        e2a[143] = 0x3F;

        e2a[144] = 0x3F;
        e2a[145] = 0x6A;
        e2a[146] = 0x6B;
        e2a[147] = 0x6C;
        e2a[148] = 0x6D;
        e2a[149] = 0x6E;
        e2a[150] = 0x6F;
        e2a[151] = 0x70;
        e2a[152] = 0x71;
        e2a[153] = 0x72;
        e2a[154] = 0x3F;
        e2a[155] = 0x3F;
        e2a[156] = 0x3F;
        e2a[157] = 0x3F;
        e2a[158] = 0x3F;
        e2a[159] = 0x3F;

        e2a[160] = 0x7E;
        e2a[161] = 0x3F;
        e2a[162] = 0x73;
        e2a[163] = 0x74;
        e2a[164] = 0x75;
        e2a[165] = 0x76;
        e2a[166] = 0x77;
        e2a[167] = 0x78;
        e2a[168] = 0x79;
        e2a[169] = 0x7A;
        e2a[170] = 0x3F;
        e2a[171] = 0x3F;
        e2a[172] = 0x3F;
        e2a[173] = 0x3F;
        e2a[174] = 0x3F;
        e2a[175] = 0x3F;

        e2a[176] = 0x5E;
        e2a[177] = 0xA3;
        e2a[178] = 0x5C;
        e2a[179] = 0x3F;
        e2a[180] = 0x3F;
        e2a[181] = 0x3F;
        e2a[182] = 0x3F;
        e2a[183] = 0x3F;
        e2a[184] = 0x3F;
        e2a[185] = 0x3F;
        e2a[186] = 0x5B;
        e2a[187] = 0x5D;
        e2a[188] = 0x3F;
        e2a[189] = 0x3F;
        e2a[190] = 0x3F;
        e2a[191] = 0x3F;

        e2a[192] = 0x7B;
        e2a[193] = 0x41;
        e2a[194] = 0x42;
        e2a[195] = 0x43;
        e2a[196] = 0x44;
        e2a[197] = 0x45;
        e2a[198] = 0x46;
        e2a[199] = 0x47;
        e2a[200] = 0x48;
        e2a[201] = 0x49;
        e2a[202] = 0x3F;
        e2a[203] = 0x3F;
        e2a[204] = 0x3F;
        e2a[205] = 0x3F;
        e2a[206] = 0x3F;
        e2a[207] = 0x3F;

        e2a[208] = 0x7D;
        e2a[209] = 0x4A;
        e2a[210] = 0x4B;
        e2a[211] = 0x4C;
        e2a[212] = 0x4D;
        e2a[213] = 0x4E;
        e2a[214] = 0x4F;
        e2a[215] = 0x50;
        e2a[216] = 0x51;
        e2a[217] = 0x52;
        e2a[218] = 0x3F;
        e2a[219] = 0x3F;
        e2a[220] = 0x3F;
        e2a[221] = 0x3F;
        e2a[222] = 0x3F;
        e2a[223] = 0x3F;

        e2a[224] = 0x24;
        e2a[225] = 0x3F;
        e2a[226] = 0x53;
        e2a[227] = 0x54;
        e2a[228] = 0x55;
        e2a[229] = 0x56;
        e2a[230] = 0x57;
        e2a[231] = 0x58;
        e2a[232] = 0x59;
        e2a[233] = 0x5A;
        e2a[234] = 0x3F;
        e2a[235] = 0x3F;
        e2a[236] = 0x3F;
        e2a[237] = 0x3F;
        e2a[238] = 0x3F;
        e2a[239] = 0x3F;

        e2a[240] = 0x30;
        e2a[241] = 0x31;
        e2a[242] = 0x32;
        e2a[243] = 0x33;
        e2a[244] = 0x34;
        e2a[245] = 0x35;
        e2a[246] = 0x36;
        e2a[247] = 0x37;
        e2a[248] = 0x38;
        e2a[249] = 0x39;
        e2a[250] = 0x3F;
        e2a[251] = 0x3F;
        e2a[252] = 0x3F;
        e2a[253] = 0x3F;
        e2a[254] = 0x3F;
        e2a[255] = 0x9F;

        e2a_table = e2a;
    }

    /**
     * Dispatches on args[0]. An option given too few arguments prints the usage text and returns.
     * A first argument that matches no option is itself converted, as GBK text, to EBCDIC hex.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            printUsage();
            return;
        }
        String option = args[0];
        if ("-d".equals(option)) {
            if (args.length < 2) {
                printUsage();
                return;
            }
            String arg1 = args[1];
            // -d expects an even count of hex digits with no spaces. Each two-digit slice becomes
            // one EBCDIC byte, so 4D5C gives two bytes.
            int arg_length = arg1.length();
            if (arg_length % 2 != 0) {
                System.out.println("必须为偶数个数字！");
                return;
            }
            byte[] bytes = new byte[(arg_length / 2)];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = StringUtil.fromHex(arg1.substring(2 * i, 2 * (i + 1)));
            }
            // The output array can match the input length because EBC2GBK writes at most one byte
            // per input byte: shift flags are dropped, a single byte yields one byte and a pair
            // yields two.
            byte[] gbk_bytes = new byte[bytes.length];
            int length = EBC2GBK(bytes, gbk_bytes);
            String s = new String(gbk_bytes, 0, length);
            System.out.println("[" + arg1 + "]=" + s + ";");
            return;
        }
        if ("-df".equals(option)) {
            if (args.length < 3) {
                printUsage();
                return;
            }
            EBC2GBK(new File(args[1]), new File(args[2]));
        }
        else if ("-f".equals(option)) {
            if (args.length < 3) {
                printUsage();
                return;
            }
            GBK2EBC(new File(args[1]), new File(args[2]));
        }
        else if ("-df400".equals(option)) {
            if (args.length < 4) {
                printUsage();
                return;
            }
            as400EBC2GBK(new File(args[1]), new File(args[2]), Integer.parseInt(args[3]));
        }
        else if ("-f400".equals(option)) {
            if (args.length < 4) {
                printUsage();
                return;
            }
            as400GBK2EBC(new File(args[1]), new File(args[2]), Integer.parseInt(args[3]));
        }
        else if ("-e2gn".equals(option)) {
            if (args.length < 4) {
                printUsage();
                return;
            }
            char c = ' ';
            // For -e2gn the separator is optional. A fifth argument supplies it, and only its
            // first char is used; without it, field values are joined with nothing between them.
            boolean has_sep = args.length > 4;
            if (has_sep) {
                c = args[4].charAt(0);
            }
            try {
                as400EBC2GBK(new File(args[1]), new File(args[2]), new File(args[3]), has_sep, c);
            }
            catch (Exception e) {
                System.out.print("CONVERT ERROR!" + e.toString());
            }
        }
        else if ("-g2en".equals(option)) {
            if (args.length < 5) {
                printUsage();
                return;
            }
            String c = null;
            // -g2en has already required five arguments, so has_sep is always true here. args[4]
            // is passed as the whole separator string, which String.split later treats as a
            // regular expression.
            boolean has_sep = args.length > 4;
            if (has_sep) {
                c = args[4];
            }
            try {
                GBK2EBCbyline(new File(args[1]), new File(args[2]), new File(args[3]), has_sep, c);
            }
            catch (Exception e) {
                System.out.print("CONVERT ERROR!" + e.toString());
            }
        }
        else {
            String s = args[0];
            // The argument is encoded with the platform default charset, and GBK2EBC classifies
            // those bytes as GBK pairs or single bytes.
            byte[] gbk_bytes = s.getBytes();
            // Twice the input length covers the worst case: a lone double-byte character of 2
            // bytes becomes 0x0E, two code bytes and 0x0F, which is 4 bytes.
            byte[] bytes = new byte[gbk_bytes.length * 2];
            int length = GBK2EBC(gbk_bytes, bytes);
            System.out.println(s + "=[" + new String(StringUtil.toHex(bytes, 0, length)) + "];");
        }
    }

    private static void printUsage() {
        System.out.println("GBKConvert:");
        System.out.println("\t -d <hex string>, ");
        System.out.println("\t\t 将EBCDIC十六进制串转成GBK字符串，不能有空格，如：4D5C");
        System.out.println("\t -df <EBCDIC文件名> <GBK文件名>");
        System.out.println("\t\t 将EBCDIC文件转成GBK文件");
        System.out.println("\t -f <GBK文件名> <EBCDIC文件名>");
        System.out.println("\t\t 将GBK文件转成EBCDIC文件");
        System.out.println("\t -df400 <EBCDIC文件名> <GBK文件名> <记录大小>");
        System.out.println("\t\t 将AS400的EBCDIC文件转成GBK文件");
        System.out.println("\t -dfg400 <EBCDIC文件名> <GBK文件名> <FLD配置文件> <分隔符>");
        System.out.println("\t\t 将AS400的EBCDIC文件转成GBK文件");
        System.out.println("\t -f400 <GBK文件名> <EBCDIC文件名> <记录大小>");
        System.out.println("\t\t 将GBK文件转成AS400的EBCDIC文件");
        System.out.println("\t -e2gn <EBCDIC文件名> <GBK文件名> <FLD配置文件> <分隔符>");
        System.out.println("\t\t 将GBK文件转换成EBCDIC文件");
        System.out.println("\t -g2en <GBK文件名> <EBCDIC文件名> <FLD配置文件> <分隔符>");
        System.out.println("\t\t 将EBCDIC文件转换成GBK文件");
        System.out.println("\t <string>");
        System.out.println("\t\t 将GBK字符串转成EBCDIC十六进制串");
    }
    
    /**
     * Converts a file of fixed-layout EBCDIC records to GBK text lines, one line per record, by
     * walking the CvtFldInfo list over the source bytes. The whole source is read into memory, and
     * the output is built in an array twice its size and then written in one call. Packed and
     * zoned fields become decimal strings. Other fields go through EBC2GBK with trailing spaces
     * removed, and plpt.fillblank (default true) pads each value back to fld.length with spaces.
     */
    public static void as400EBC2GBK(File src, File dest, File fld_file, boolean has_sep, char sep) throws Exception {
        List<CvtFldInfo> flds = null;
        try {
            // An IOException from the layout file becomes SYS_READ_FLD_INFO_FILE_ERROR with the
            // file as scene data, and the original exception is not attached.
            flds = CvtFldInfo.fromFile(fld_file);
        } catch (IOException e) {
            throw new SystemException("SYS_READ_FLD_INFO_FILE_ERROR").addScene("FldFile", fld_file);
        }
		SystemConfig config = SystemConfig.getInstance();
		boolean fillblank = config.getBoolean("plpt.fillblank", true); 
		// line_count and fldname only feed the error log in the catch block. line_count numbers
		// records from 1.
		long line_count = 1;
		String fldname = "";
        try {
            byte[] bytes = FileUtil.readFileImage(src);
            byte[] dest_bytes = new byte[bytes.length * 2];
            int value_total_length = CvtFldInfo.totalLength(flds);
            int offset = 0;
            int dest_offset = 0;
            // Each pass of this loop consumes one record, with offset advancing by every
            // descriptor's byte_length, including the last descriptor's.
            while (offset < bytes.length) {
                for (int j = 0; j < flds.size(); j++) {
                    CvtFldInfo fld = flds.get(j);
                    // The last descriptor is not converted. Its byte_length is only skipped in the
                    // source, and nothing is written for it.
                    if (j + 1 == flds.size()) {
                        offset += fld.byte_length;
                    }
                    else {
                        // Checked before conversion. When a field's first byte is the 0x0E flag,
                        // the space padding below is one byte shorter.
                        boolean is_ebc_start = bytes[offset] == EBCDIC_START_FLAG;
                    	fldname = fld.name;
                        int cvt_len = 0;
                        if (fld.isPack()) {
                            // Packed decimal is decoded to a double using fld.length and fld.scale
                            // and then written as plain text. The text's length becomes cvt_len,
                            // whatever the field width is.
                            double d = PackUtils.get_pack_decimal(bytes, offset, fld.length, fld.scale);
                            String s = NumberUtils.convertScientificDecimalString(d, true);
                            byte[] sb = s.getBytes();
                            System.arraycopy(sb, 0, dest_bytes, dest_offset, sb.length);
                            cvt_len = sb.length;
                        }
                        else if (!fld.isZONE()) {
                            // Converts fld.byte_length source bytes at offset. cvt_len is the
                            // number of GBK bytes written at dest_offset.
                            cvt_len = EBC2GBK(bytes, offset, fld.byte_length, dest_bytes, dest_offset, dest_bytes.length);
                            // Trailing 0x20 bytes are dropped by shortening cvt_len: a converted
                            // value "AB  " of 4 bytes keeps 2. The dropped bytes stay in the array
                            // and are overwritten by whatever is written next.
                            for (int i = dest_offset + cvt_len - 1; i >= dest_offset; i--) {
                                if (dest_bytes[i] == 0x20) {
                                    cvt_len--;
                                }
                                else {
                                    break;
                                }
                            }
                        }
                        else {
                            double d = PackUtils.get_zone_decimal(bytes, offset, fld.length, fld.scale);
                            String s = NumberUtils.convertScientificDecimalString(d, true);
                            byte[] sb = s.getBytes();
                            System.arraycopy(sb, 0, dest_bytes, dest_offset, sb.length);
                            cvt_len = sb.length;
                        }
                        // dest_offset moves past the kept bytes only.
                        dest_offset += cvt_len;
						if (fillblank) {
							//conv_len < fld.lengths 两者的差 的长度 都用0x20补齐即可.
	     	                if (cvt_len < fld.length) {
	     	                    // Padding is measured against fld.length, not byte_length. With
	     	                    // fld.length 10 and cvt_len 4 the field gets 6 spaces, or 5 when
	     	                    // it began with 0x0E. Nothing is added when the value already has
	     	                    // fld.length bytes or more.
	     	                    int fill_length = fld.length - cvt_len;
	     	                    if (is_ebc_start) {
	     	                        fill_length = fill_length - 1;
	     	                    }
	     	                    for (int i = 0; i < fill_length; i++) {
	     	                        dest_bytes[dest_offset++] = 0x20;
	     	                    }
	     	                }
	                    }
                        if (has_sep) {
						    // The separator char is cast to a single byte, so only chars up to
						    // 0xFF keep their value.
						    dest_bytes[dest_offset++] = (byte)sep;
                        }
                        offset += fld.byte_length;
                    }
                }
                //最后一个字段读到行尾换成换行回车
                if (has_sep) {
                    // With a separator, the one written after the last converted field is
                    // overwritten by the line feed. Without a separator, a line feed is appended.
                    dest_bytes[dest_offset - 1] = 0x0A;
                }
                else {
                    dest_bytes[dest_offset++] = 0x0A;
                }
                line_count++;
            }
            // Only the filled part of the oversized buffer is written to dest.
            FileUtil.writeFileImage(dest_bytes, 0, dest_offset, dest);
        }
        catch (Exception e) {
	        // Logs the field and record being processed, then rethrows the original exception
	        // unchanged.
	        logger.error("失败：" + " fld_name : [" + fldname + "], line_count ： [" + line_count + "]");
            throw e;
        }
    }

    /**
     * Builds fixed-length EBCDIC records from a text file, one record for each line that is not
     * empty, using the CvtFldInfo layout. Each line is split on sep, which String.split treats as
     * a regular expression. Each piece is trimmed as configured and written into its field slot:
     * zoned and packed numbers through PackUtils, text through GBK2EBC padded with the fill byte.
     * Every record is exactly line_length bytes, taken from the first descriptor, and records are
     * written in batches of dst_max_size. A null src returns quietly, and a missing one throws
     * SYS_SRC_FILE_NOT_EXISTED.
     */
    public static void GBK2EBCbyline(File src, File dst, File fld_file, boolean has_sep, String sep) throws Exception {
        if (src == null) {
            return;
        }
        if (!src.exists()) {
            throw new SystemException("SYS_SRC_FILE_NOT_EXISTED").addScene("SrcFile", src);
        }
        List<CvtFldInfo> flds = null;
        try {
            flds = CvtFldInfo.fromFile(fld_file);
        } catch (IOException e) {
            throw new SystemException("SYS_READ_FLD_INFO_FILE_ERROR").addScene("FldFile", fld_file);
        }       int sep_len = sep.getBytes().length;
        byte[] sep_buff = sep.getBytes();
        // 文件流
        FileOutputStream fos = new FileOutputStream(dst);
        // FileReader decodes with the platform default charset, and getBytes below encodes with
        // the same charset, so GBK2EBC sees the platform's bytes.
        BufferedReader srcreader = new BufferedReader(new FileReader(src));

        // The record width comes from the first descriptor's line_length. The buffer holds
        // dst_max_size such records, for example 10240 * 200 bytes for 200-byte records.
        int column_len = flds.get(0).line_length;
        byte[] dst_buff = new byte[dst_max_size * column_len];

		String encoding_str="";
        long line_count = 1;
        String fldname = "";

        String line="";
        
        // 转换中的空格需要去除
        SystemConfig config = SystemConfig.getInstance();
        // Defaults are left trim on and right trim and full trim off. They are applied in that
        // order, after the isO length check.
        boolean lefttrim = config.getBoolean("plpt.trimleft", true);
        boolean righttrim = config.getBoolean("plpt.trimright", false);
        boolean trim = config.getBoolean("plpt.trim", false);

        try {
            CvtFldInfo last_fld = flds.get(0);
            // 行末填充长度
            int fill_len = column_len - CvtFldInfo.totalLength(flds);
            // 目标写偏移量
            int dst_offset = 0;
            // count is the number of records in the current batch. line_count numbers all
            // converted lines from 1 for the error log.
            int count = 0;
            // The loop ends only after readLine has returned null. Lines that StringUtil.isEmpty
            // accepts produce no record.
            while (line != null) {
            	line=srcreader.readLine();
            	if(StringUtil.isEmpty(line)){
            		continue;
            	}
                int size = flds.size();
                // split drops trailing empty strings, so a line ending in separators yields fewer
                // pieces. extendStringArray pads them back with empty strings up to the field
                // count: with sep "," and three fields, "a,b,," becomes [a, b, ""]. More pieces
                // than fields cannot be padded away and throw.
                String[] ss = line.split(sep);
                String[] extend_ss = extendStringArray(ss, Math.max(0, size - ss.length), "");
                if (extend_ss.length != size) {
                    throw new SystemException("SYS_SRC_DATA_FIELDS_NOT_MATCH_WITH_FLDFILE_LINES").addScene("SrcData",
                            line).addScene("FldFile", fld_file);
                }
                for (int i = 0; i < size; i++) {
                    CvtFldInfo fld = flds.get(i);
                    fldname =fld.name;
                    encoding_str=extend_ss [i];
                    // 字段转成byte数组前，将(TO)定长字段两边的空格去掉，保证填写的数据要转成byte长度+2没超过定义长度
                    if (fld.isO()){
                    	encoding_str = encoding_str.trim();
                    	int len = encoding_str.getBytes().length;
                    	if(len+2>fld.byte_length){
                    		throw new SystemException("GBK2EBC_Really_LENGTH_SHOULD_LESS_AT_LEAST_2_THAN_DEF_LENGTH")
                            .addScene("name", fld.name).addScene("def_length", Integer.valueOf(fld.byte_length))
                            .addScene("really_length", Integer.valueOf(len));
                    	}
                    }
                    if (lefttrim) {
                        encoding_str = leftTrim(encoding_str);
                    }
                    if (righttrim) {
                        encoding_str = rightTrim(encoding_str);
                    }
                    if (trim) {
                        encoding_str = encoding_str.trim();
                    }
                    byte[] src_buff  = encoding_str.getBytes(); 
                    int length = src_buff.length;
                    // Empty text becomes 0 for numeric fields. Zoned output uses byte_length as
                    // its width, while packed output is given fld.length.
                    if (fld.isZONE()) {
                        double value = 0;
                        if (length > 0) {
                            value = NumberUtils.doubleValue(src_buff, 0, length);
                        }
                        PackUtils.put_zone_decimal(dst_buff, dst_offset, value, fld.byte_length, fld.scale);
                    }
                    else if (fld.isPack()) {
                        double value = 0;
                        if (length > 0) {
                            value = NumberUtils.doubleValue(src_buff, 0, length);
                        }
                        PackUtils.put_pack_decimal(dst_buff, dst_offset, value, fld.length, fld.scale);
                    }
                    else {
                        // The conversion writes straight into the record slot. An over-long result
                        // is detected only afterwards, and the exception stops the whole file.
                        int dst_length = GBK2EBC(src_buff, 0, length, dst_buff, dst_offset, dst_buff.length);
                        // 判断是否超出该字段可容纳的字节长度
                        if (dst_length > fld.byte_length) {
                            throw new SystemException("GBK2EBC_LENGTH_IS_TOO_LONG").addScene("name", fld.name).addScene(
                                    "def_length", Integer.valueOf(fld.byte_length)).addScene("really_length",
                                    Integer.valueOf(dst_length));
                        }
                        // 判断是否比定义字段长度少，不足部分用0x40填充
                        if (dst_length < fld.byte_length) {
                            // Short text is padded with the fill byte, so 6 converted bytes in a
                            // 10-byte field get 4 pad bytes.
                            int fill_length = fld.byte_length - dst_length;
                            int fill_dst_offset = dst_offset + dst_length;
                            writeFillChar(dst_buff, fill_dst_offset, fill_length);
                        }
                    }
                    // The slot always advances by byte_length, whatever was written, which keeps
                    // every field at its fixed offset within the record.
                    dst_offset += fld.byte_length;
                }
                // 将填充域的字段填成0x40
                writeFillChar(dst_buff, dst_offset, fill_len);
                // fill_len is line_length minus the summed field lengths, for example 200 - 180 =
                // 20 pad bytes at the record end. When it is zero, nothing is written and
                // dst_offset stays put.
                dst_offset += fill_len;
                count++;
                line_count++;
//              判断是否已读取dst_max_size行，最好能把buffer值入到文件
                if (count >= dst_max_size) {
                    // A full batch is written and a fresh buffer allocated, so memory holds one
                    // batch at a time whatever the file size.
                    fos.write(dst_buff, 0, dst_offset);
                    fos.flush();
                    dst_buff = new byte[dst_max_size * column_len];
                    dst_offset = 0;
                    count = 0;
                }
            }
            // 将最后一部分数据保存入
            fos.write(dst_buff, 0, dst_offset);
            fos.flush();
        }
        catch (Exception e) {
            // Logs the line number, field name and field text being converted, then rethrows.
            logger.error("转码失败，转码失败行数 ：[{}],字段名 ： [{}],字段值 ：", line_count, fldname ,new String(encoding_str));
            throw e;
        }finally {
            // Both streams are closed whether conversion succeeded or failed.
            if(srcreader!=null){
            	srcreader.close();
            }
        	if(fos!=null){
        		fos.close();
        	}
        }

    }
    
    /**
     * Uses the same record layout as GBK2EBCbyline, but reads the source as raw bytes, one byte at
     * a time, instead of decoding lines. Middle fields end at seekSep and the last field at
     * seekLineSign. The raw bytes of the current batch are kept in src_buff so that a failing
     * field's text can be logged. No trimming is applied, and sep must be non-null because its
     * bytes are taken right away.
     */
    public static void GBK2EBC(File src, File dst, File fld_file, boolean has_sep, String sep) throws Exception {
        if (src == null) {
            return;
        }
        if (!src.exists()) {
            throw new SystemException("SYS_SRC_FILE_NOT_EXISTED").addScene("SrcFile", src);
        }
        List<CvtFldInfo> flds = null;
        try {
            flds = CvtFldInfo.fromFile(fld_file);
        } catch (IOException e) {
            throw new SystemException("SYS_READ_FLD_INFO_FILE_ERROR").addScene("FldFile", fld_file);
        }       int sep_len = sep.getBytes().length;
        byte[] sep_buff = sep.getBytes();
        // 文件流
        FileOutputStream fos = new FileOutputStream(dst);
        FileInputStream fis = new FileInputStream(src);

        int column_len = flds.get(0).line_length;
        byte[] dst_buff = new byte[dst_max_size * column_len];
        // src_buff collects the raw bytes read for the current batch. src_offset only grows until
        // the batch is flushed.
        byte[] src_buff = new byte[dst_max_size * column_len];

        // Start and length of the field value being converted, kept so the catch block can copy
        // that value into the log.
        int start_mark = 0, len_mark = 0; // for error info

        long line_count = 1;
        String fldname = "";

        try {
            CvtFldInfo last_fld = flds.get(0);
            // 行末填充长度
            int fill_len = column_len - CvtFldInfo.totalLength(flds);
            // 行结束符长度: the count from seekLineSign holds one terminator byte, the CR of a CR LF
            // (the LF is not counted) or a lone LF
            int line_sign_len = 1;
            // src的offset
            int src_offset = 0;
            // 目标写偏移量
            int dst_offset = 0;
            int count = 0;
            int batch = 0;

            // available() is checked only before each record, so a record always runs to its line
            // end or to the end of input.
            while (fis.available() > 0) {
                int size = flds.size();
                for (int i = 0; i < size; i++) {
                    CvtFldInfo fld = flds.get(i);
                    fldname =fld.name;
                    int length = 0;
                    int adjust = 0;
                    if (i + 1 == size) {
                        // The last field reads everything up to the line terminator. The count
                        // includes the CR of a CR LF, or a lone LF.
                        length = seekLineSign(fis, src_buff, src_offset);
                        int sep_length = -1;
//                      搜索到回车换行之后,从回车换行之前的数据中继续寻找分隔符
                        sep_length = seekSep(src_buff, src_offset, length, sep_buff);
                        if (sep_length != -1) {
                            // The value ends at the first separator in the remainder, if there is
                            // one. With sep "|" and remainder "AB|\r\n": length is 4 ("AB|\r"),
                            // seekSep returns 2, adjust = 4 - 2 + 1 - 1 = 2, and the value is
                            // "AB". Without a separator, "AB\r\n" gives length 3 and adjust 1,
                            // again "AB".
                            adjust = length - sep_length + sep_len - 1;
                        }
                        else {
                            adjust = line_sign_len;
                        }
                    }
                    else {
                        // A middle field covers the bytes up to and including the next sep, and
                        // adjust removes the separator. With sep "||", "a||" gives length 3 and
                        // the value "a".
                        length = seekSep(fis, src_buff, src_offset, sep_buff);
                        adjust = sep_len;
                    }
                    start_mark = src_offset;
                    len_mark = length - adjust;
                    // 根据数据类型进行转换
                    if (fld.isZONE()) {
                        double value = 0;
                        if (length > 0) {
                            value = NumberUtils.doubleValue(src_buff, src_offset, length - adjust);
                        }
                        PackUtils.put_zone_decimal(dst_buff, dst_offset, value, fld.byte_length, fld.scale);
                    }
                    else if (fld.isPack()) {
                        double value = 0;
                        if (length > 0) {
                            value = NumberUtils.doubleValue(src_buff, src_offset, length - adjust);
                        }
                        PackUtils.put_pack_decimal(dst_buff, dst_offset, value, fld.length, fld.scale);
                    }
                    else {
                        int dst_length = GBK2EBC(src_buff, src_offset, length - adjust, dst_buff, dst_offset, dst_buff.length);
                        // 判断是否超出该字段可容纳的字节长度
                        if (dst_length > fld.byte_length) {
                            throw new SystemException("GBK2EBC_LENGTH_IS_TOO_LONG").addScene("name", fld.name).addScene(
                                    "def_length", Integer.valueOf(fld.byte_length)).addScene("really_length",
                                    Integer.valueOf(dst_length));
                        }
                        // 判断是否比定义字段长度少，不足部分用0x40填充
                        if (dst_length < fld.byte_length) {
                            int fill_length = fld.byte_length - dst_length;
                            int fill_dst_offset = dst_offset + dst_length;
                            writeFillChar(dst_buff, fill_dst_offset, fill_length);
                        }
                    }
                    // src advances by the raw count, separator or terminator byte included. After
                    // a CR LF, the LF left at src_offset is overwritten by the next read.
                    src_offset += length;
                    dst_offset += fld.byte_length;
                }
                // 将填充域的字段填成0x40
                writeFillChar(dst_buff, dst_offset, fill_len);

                dst_offset += fill_len;
                count++;
                line_count++;
//              判断是否已读取dst_max_size行，最好能把buffer值入到文件
                if (count >= dst_max_size) {
                    fos.write(dst_buff, 0, dst_offset);
                    fos.flush();
                    dst_buff = new byte[dst_max_size * column_len];
                    // Both buffers are replaced with each batch, and src_offset restarts at 0.
                    src_buff = new byte[dst_max_size * column_len];
                    src_offset = 0;
                    dst_offset = 0;
                    count = 0;
                    batch++;
                }
            }
            // 将最后一部分数据保存入
            batch++;
            fos.write(dst_buff, 0, dst_offset);
            fos.flush();
        }
        catch (Exception e) {
            // Copies the failing field's raw bytes for the log, decoded with the platform charset,
            // then rethrows.
            byte[] error_bytes = new byte[len_mark];
            System.arraycopy(src_buff, start_mark, error_bytes, 0, len_mark);
            logger.error("转码失败，fld_name ： [" + fldname + "], line_count ：[" + line_count + "]" + "  text ："
                    + new String(error_bytes));
            throw e;
        }
        finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

    }

    /**
     * Returns a new array holding src followed by extend_len copies of extend_str. An extend_len
     * of 0 gives a plain copy.
     */
    private static String[] extendStringArray(String[] src, int extend_len, String extend_str) {
        String[] extend_src = new String[src.length + extend_len];
        for (int i = 0; i < src.length; i++) {
            extend_src[i] = src[i];
        }
        for (int i = src.length; i < extend_src.length; i++) {
            extend_src[i] = extend_str;
        }
        return extend_src;
    }

    /**
     * Removes trailing whitespace only. A "#" is prepended so String.trim cannot touch the front,
     * and then removed: " a " becomes "# a ", then "# a", then " a". Empty input is returned as
     * is.
     */
    private static String rightTrim(String s) {
        if (StringUtil.isEmpty(s)) {
            return s;
        }
        s = "#" + s;
        return s.trim().substring(1);
    }

    /**
     * Empty input is returned as is. In a Java regex, \s matches ASCII whitespace only unless
     * Unicode mode is set, which is why the ideographic space has to be listed on its own.
     */
    private static String leftTrim(String s) {
        if (StringUtil.isEmpty(s)) {
            return s;
        }
        // Leading ideographic spaces U+3000 and whitespace are stripped.
        return s.replaceAll("^[　\\s]*", "");
    }
    
    /**
     * Writes len fill bytes starting at start. A len of 0 or less writes nothing, and the caller
     * must ensure that start + len fits in the buffer.
     */
    private static void writeFillChar(byte[] buff, int start, int len) {
        for (int j = 0; j < len; j++) {
            buff[start + j] = ebcdic_fill_char;
        }
    }

    /**
     * Searches length bytes from src_start for sep. Returns the offset, relative to src_start, of
     * the separator's last byte, or -1 if there is none. "AB|\r" with sep "|" returns 2, and
     * "AB||" with sep "||" returns 3.
     */
    private static int seekSep(byte[] src, int src_start, int length, byte[] sep) {
        for (int i = 0; i < length; i++) {
            if (sep[0] == src[src_start + i]) {
                if (sep.length <= 1) {
                    return i + sep.length - 1;
                }
                byte[] compare_buff = new byte[sep.length];
                System.arraycopy(src, src_start + i, compare_buff, 0, sep.length);
                if (Arrays.equals(sep, compare_buff)) {
                    return i + sep.length - 1;
                }

            }
        }
        return -1;
    }
    
    /**
     * Reads one byte at a time into dst from dst_start until sep has been read, and returns the
     * count including the separator; at end of input it returns the count read so far. When the
     * first separator byte matches, the remaining sep bytes are read at once and compared. On a
     * mismatch those bytes stay as data and scanning resumes after them.
     */
    private static int seekSep(FileInputStream is, byte[] dst, int dst_start, byte[] sep) throws IOException {
        int offset = dst_start;
        while (is.read(dst, offset, 1) != -1) {
            if (sep[0] == dst[offset]) {
                if (sep.length > 1) {
                    is.read(dst, offset + 1, sep.length - 1);
                    byte[] compare_buff = new byte[sep.length];
                    System.arraycopy(dst, offset, compare_buff, 0, sep.length);
                    offset += sep.length;
                    if (Arrays.equals(sep, compare_buff)) {
                        return offset - dst_start;
                    }
                }
                else {
                    offset += 1;
                    return offset - dst_start;
                }
            }
            else {
                offset += 1;
            }
        }
        return offset - dst_start;
    }
    
    /**
     * 查询文件所在读取的位置,直至换行回车或只行换行符的位置
     * @param fis 输入文件流
     * @param buff 缓存
     * @param start 起始位置
     * @return 返回行的长度
     * @throws IOException
     */
    private static int seekLineSign(FileInputStream fis, byte[] buff, int start) throws IOException {
        int offset = start;
        // Bytes are read singly so that reading stops exactly at the terminator, leaving the
        // stream at the start of the next line.
        while (fis.available() > 0) {
            int count = fis.read(buff, offset, 1);
            if (count == -1) {
                return offset - start;
            }
            // For CR followed by LF, the returned count covers the data plus the CR, because
            // offset points at the LF when start is subtracted: "AB\r\n" gives 3.
            if (buff[offset] == 0x0D) {
                // check 0x0D 0x0A,buff[offset] 为回车
                offset++;
                fis.read(buff, offset, 1);
                if (buff[offset] == 0x0A) {
                    return offset - start;
                }
                else if (buff[offset] == 0xFFFFFFFF) {
                    // A 0xFF byte right after a CR raises SEEKLINESIGN_ERROR, since byte -1 equals
                    // 0xFFFFFFFF once promoted to int. Any other byte after a CR is kept as data
                    // and scanning goes on.
                    throw new SystemException("SEEKLINESIGN_ERROR");
                }
            }
            else if (buff[offset] == 0x0A) {
                // count for 0x0A
                return offset + 1 - start;
            }
            offset++;
        }
        // Reached when no bytes are left. The count then has no terminator, which is how the last
        // line of a file without a final line break ends.
        return offset - start;
    }


    // ########### public接口 ###########

    /**
     * gbk -> ebc。GBK中文部分前后加上EBCDIC起止标志。
     * 
	 * @param src
	 *            源文件
	 * @param dest
	 *            目标文件
	 */
    public static void GBK2EBC(File src, File dest) {
        if (src == null) {
            return;
        }
        if (!src.exists()) {
            throw new SystemException("SYS_SRC_FILE_NOT_EXISTED").addScene("SrcFile", src);
        }
        // The file length is cast to int and becomes the total GBKReadBuffer will read. An empty
        // source returns before dest is opened, so no dest file is created.
        int src_length = (int) src.length();
        if (src_length == 0) {
            return;
        }
        // 转换buffer
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
        	// If opening dest fails, the already opened source is closed before the
        	// SystemException is thrown.
        	bis = new BufferedInputStream(new FileInputStream(src));
	        bos = new BufferedOutputStream(new FileOutputStream(dest));
        } catch (IOException ioe) {
        	FileUtil.close(bis);
        	throw new SystemException("SYS_GET_STREAM_ERROR", ioe).addScene("SrcFile", src).addScene("DestFile", dest);
        }
        
        // Chunks are up to CONVERT_BUFFER_SIZE bytes. The output buffer is twice that, which
        // covers the worst case of a lone double-byte character (2 bytes in, 4 out).
        GBKReadBuffer read_buffer = new GBKReadBuffer(src_length);
        byte[] write_buffer = new byte[2 * CONVERT_BUFFER_SIZE];
        try {
	        while (read_buffer.hasData()) {
	        	int gbk_end = read_buffer.readToBuffer(bis);
	            // The whole chunk is converted at once. If the chunk boundary split a double-byte
	            // character, its lead byte was converted as a single byte and is the last byte of
	            // the output.
	            int ebc_count = GBK2EBC(read_buffer.getBuffer(), 0, gbk_end, write_buffer, 0, write_buffer.length);
	            // In that case the lead byte is carried into the next chunk and its one output
	            // byte is dropped with ebc_count--, so the pair is converted together next time.
	            if (read_buffer.needTruncate(write_buffer, ebc_count)) {
	                if (print_log) {
	                    // Prints samples from the start and end of the chunk when tracing is on.
	                    logBuffer(21, read_buffer.getBuffer(), gbk_end, write_buffer, ebc_count);
	                }
	                read_buffer.truncate();
	                ebc_count--;
	            } else {
	            	if (print_log) {
	                    logBuffer(20, read_buffer.getBuffer(), gbk_end, write_buffer, ebc_count);
	                }
	            }
	            bos.write(write_buffer, 0, ebc_count);
	        }
	        bos.flush();
        } catch (IOException ioe) {
        	// IO failures during conversion become SYS_CONVERT_FILE_IO_ERROR with both file names.
        	// Failures while closing in finally are ignored.
        	throw new SystemException("SYS_CONVERT_FILE_IO_ERROR", ioe).addScene("SrcFile", src).addScene("DestFile", dest);
        } finally {
        	try {
	        	if (bis != null) {
	            	bis.close();
	            }
	        	if (bos != null) {
	            	bos.close();
	            }
        	} catch (IOException ioe) {
        	}
        }
    }

    /**
     * Prints the first and last len GBK bytes and the last len EBCDIC bytes as hex, but only when
     * the chunk has at least len GBK bytes.
     */
    private static void logBuffer(int len, byte[] gbk_buffer, int gbk_end, byte[] ebc_buffer, int ebc_end) {
        if (gbk_end >= len) {
            System.out.println("gbk start = [" + new String(gbk_buffer, 0, len) + "]");
            System.out.println("gbk end = [" + new String(gbk_buffer, gbk_end - len, len) + "]");
            System.out.println("ebc end = [" + StringUtil.bytesToHexString(ebc_buffer, ebc_end - len, len) + "]");
        }
    }

    /**
     * gbk -> ebc。GBK中文部分前后加上EBCDIC起止标志。
	 * 
	 * @param src
	 * @param dst
	 * @return 写入dst的字节数
	 */
    public static int GBK2EBC(byte[] src, byte[] dst) {
        // Converts all of src, using the whole of dst as the available space.
        return GBK2EBC(src, 0, src.length, dst, 0, dst.length);
    }

    /**
     * gbk -> ebc。GBK中文部分前后加上EBCDIC起止标志。
	 * 
	 * @param src
	 * @param src_start
	 * @param src_len
	 * @param dst
	 * @param dst_start
	 * @param dst_len
	 * @return 写入dst的字节数
	 */
    public static int GBK2EBC(byte[] src, int src_start, int src_len, byte[] dst, int dst_start, int dst_len) {
    	if (src_len == 0) {
    		return 0;
    	}
        // The scan keeps one pending run at a time. ascii_start marks a pending single-byte run
        // and gbk_start a pending double-byte run, and a run is converted when the other kind
        // begins or the input ends.
        int src_end = src_start + src_len;
        int dst_end = dst_start + dst_len;
        int ascii_start = src_start;
        int dst_offset = dst_start;
        int gbk_start = -1;
        boolean is_current_gbk;
        // The step is two bytes after a GBK pair and one byte otherwise.
        for (int i = src_start; i < src_end; i += is_current_gbk ? 2 : 1) {
            int remains = dst_end - dst_offset;
            // Scanning stops once dst is full, and a run still pending at that point is not
            // written.
            if (remains <= 0) {
            	break;
            }
            int code = 0;
            // Two bytes are combined big-endian. The last byte alone becomes a code whose high
            // part is 0, so isGBK rejects it and it is treated as a single byte.
            if (i < src_end - 1) {
            	code = byte2int(src[i], src[i + 1]);
            } else {
            	code = src[i] & 0xFF;
            }
            // A pair is GBK when its lead is 0x81..0xFE and its trail 0x40..0xFE. For example, "a"
            // followed by a lead byte gives a code with high byte 0x61, so "a" stays single.
            is_current_gbk = isGBK(code);
            boolean is_end = i + (is_current_gbk ? 2 : 1) >= src_end;
            if (gbk_start < 0) {
            	if (is_current_gbk) {
	            	// 找到GBK编码字串起始位置
	                if (i != src_start) {
	                	// 将之前的ASCII转码输出
		                dst_offset += ascii2Ebcdic(src, ascii_start, i, dst, dst_offset, dst_end);
	                }
                    // The pending single-byte run before this pair was flushed above, and this
                    // pair opens a new double-byte run.
                    gbk_start = i;
                	ascii_start = -1;
	            }
            } else {
            	if (!is_current_gbk) {
            		// 找到GBK编码结束位置
	                // 将之前的GBK字符转码输出
	                dst_offset += gbk2Ebcdic(src, gbk_start, i, dst, dst_offset, dst_end);
	                // The double-byte run [gbk_start, i) has been flushed with its flags, and this
	                // byte opens a new single-byte run.
	                ascii_start = i;
	                gbk_start = -1;
            	}
            }
            // Trace of "a", one GBK pair, "b" (4 bytes): at i=0 "a" is single; at i=1 the pair
            // flushes "a" (1 byte) and opens a run; at i=3 the pair is flushed as 0x0E + 2 + 0x0F
            // (4 bytes), then is_end flushes "b". The result is 6 bytes.
            if (is_end) {
            	if (is_current_gbk) {
            		// gbk_start is always set here: either the run was already open, or the branch
            		// above has just opened it.
            		dst_offset += gbk2Ebcdic(src, gbk_start, i + 2, dst, dst_offset, dst_end);
            	} else {
            		dst_offset += ascii2Ebcdic(src, ascii_start, i + 1, dst, dst_offset, dst_end);
            	}
            }
        }
        // The result is the number of bytes written, shift flags included.
        return dst_offset - dst_start;
    }

    /**
     * 将EBC文件转换成GBK文件。
     * 
     * @param src
     *            源文件
     * @param dest
     *            对应目标文件
	 */
    public static void EBC2GBK(File src, File dest) {
        if (src == null) {
            return;
        }
        if (!src.exists()) {
            throw new SystemException("SYS_SRC_FILE_NOT_EXISTED").addScene("SrcFile", src);
        }
        // An empty source returns before dest is opened, so no dest file is created.
        int src_length = (int) src.length();
        if (src_length == 0) {
            return;
        }
        // 转换buffer
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
        	bis = new BufferedInputStream(new FileInputStream(src));
	        bos = new BufferedOutputStream(new FileOutputStream(dest));
        } catch (IOException ioe) {
        	FileUtil.close(bis);
        	throw new SystemException("SYS_GET_STREAM_ERROR", ioe).addScene("SrcFile", src).addScene("DestFile", dest);
        }
        
        // EBCReadBuffer carries up to 3 bytes. GBK output never exceeds the EBCDIC input length,
        // so a write buffer of CONVERT_BUFFER_SIZE holds one chunk's output.
        EBCReadBuffer read_buffer = new EBCReadBuffer(src_length);
        byte[] write_buffer = new byte[CONVERT_BUFFER_SIZE];
        try {
	        while (read_buffer.hasData()) {
	        	read_buffer.readToBuffer(bis);
	        	int convert_length = 0;
	        	// When more input remains and the chunk ends inside an open 0x0E run, truncate
	        	// closes the run in this chunk and carries its tail to the next one. Otherwise the
	        	// whole chunk is converted.
	        	if (read_buffer.needTruncate()) {
	        		convert_length = read_buffer.truncate();
	        	} else {
	        		convert_length = read_buffer.getConvertLength();
	            }
	            int gbk_count = EBC2GBK(read_buffer.getBuffer(), 0, convert_length, write_buffer, 0, write_buffer.length);
	            bos.write(write_buffer, 0, gbk_count);
	        }
	        bos.flush();
        } catch (IOException ioe) {
        	throw new SystemException("SYS_CONVERT_FILE_IO_ERROR", ioe).addScene("SrcFile", src).addScene("DestFile", dest);
        } finally {
        	try {
	        	if (bis != null) {
	            	bis.close();
	            }
	        	if (bos != null) {
	            	bos.close();
	            }
        	} catch (IOException ioe) {
        	}
        }
    }

    /**
	 * 将EBC编码字串转换成GBK编码字串。
	 * 
	 * @param src
	 *            源字串
	 * @param dst
	 *            对应目标字串
	 * @return 写入dst的字节数
	 */
    public static int EBC2GBK(byte[] src, byte[] dst) {
        // Converts all of src, using the whole of dst as the available space.
        return EBC2GBK(src, 0, src.length, dst, 0, dst.length);
    }

    /**
     * 将EBC编码字串的指定位置转换成GBK编码字串。
     * 
	 * @param src
	 *            源字串
     * @param src_start
	 * @param src_len
	 * @param dst
	 *            对应目标字串
     * @param dst_start
	 * @param dst_len
	 * @return 写入dst的字节数
     */
    public static int EBC2GBK(byte[] src, int src_start, int src_len, byte[] dst, int dst_start, int dst_len) {
    	if (src_len == 0) {
    		return 0;
    	}
        // ascii_start marks the pending single-byte run. ebcdic_start is the first byte after an
        // open 0x0E, or -1 when no run is open. The flag bytes themselves are never written.
        int src_end = src_start + src_len;
        int dst_end = dst_start + dst_len;
        int ascii_start = src_start;
        int dst_offset = dst_start;
        int ebcdic_start = -1;
        for (int i = src_start; i < src_end; i++) {
        	int remains = dst_end - dst_offset;
            byte b = src[i];
            if (b == EBCDIC_START_FLAG) {
                // A second 0x0E before a closing 0x0F throws SYS_EBCDIC_START_OVERLAP.
                if (ebcdic_start > 0) {
                    throw new SystemException("SYS_EBCDIC_START_OVERLAP").addScene("offset", Integer.valueOf(i));
                }
                // Single bytes pending before the flag are converted first. When the flag directly
                // follows a 0x0F, the span is empty and nothing is written.
                if (i > src_start) {
                    dst_offset += ebcdic2Ascii(src, ascii_start, i, dst, dst_offset, dst_end);
                }
                ebcdic_start = i + 1;
            }
            else if (b == EBCDIC_END_FLAG) {
                // A 0x0F with no open run throws. Otherwise the run between the flags is converted
                // pair by pair.
                if (ebcdic_start < 0) {
                    throw new SystemException("SYS_CANNOT_FOUND_EBCDIC_START_MATCHES_EBCDIC_END").addScene("Offset",
                            Integer.valueOf(i));
                }
                // 将EBC转换成GBK
                dst_offset += ebcdic2GBK(src, ebcdic_start, i, dst, dst_offset, dst_end);
                ascii_start = i + 1;
                ebcdic_start = -1;
            }
            else {
            	// Ordinary bytes are only collected, and the last byte of the input flushes
            	// whatever is pending.
            	if (i + 1 >= src_end) {
            		// For an unterminated run, an even tail is converted as pairs, and an odd tail
            		// as pairs plus its final byte converted singly. A 5-byte run gives 4 bytes as
            		// pairs and 1 single byte.
            		if (ebcdic_start > 0) {
	                	int srclen = i + 1 - ebcdic_start;
		                if (srclen % 2 == 0) {
		                    dst_offset += ebcdic2GBK(src, ebcdic_start, i + 1, dst, dst_offset, dst_end);
		                } else {
		                    dst_offset += ebcdic2GBK(src, ebcdic_start, i, dst, dst_offset, dst_end);
		                    dst_offset += ebcdic2Ascii(src, i, i + 1, dst, dst_offset, dst_end);
		                }
	                } else {
		                dst_offset += ebcdic2Ascii(src, ascii_start, i + 1, dst, dst_offset, dst_end);
	                }
            	}
            }
        }
        // Trace of s1 s2 0x0E d1 d2 0x0F s3: s1 s2 become 2 single bytes, d1 d2 become one 2-byte
        // code and s3 one byte, so 7 input bytes give 5.
        return dst_offset - dst_start;
    }

    /**
     * 将GBK文本文件转换成AS400的EBCDIC文件。
     * 
     * @param local
     *            GBK文本文件
     * @param conv_file
     *            对应转换后的AS400的EBCDIC文件
     * @param record_size
     *            AS400的记录大小
     */
    public static void as400GBK2EBC(File local, File conv_file, int record_size) {
        FileOutputStream out = null;
        BufferedReader reader = null;
        try {
            out = new FileOutputStream(conv_file);
            // Lines are decoded with the platform charset and then encoded as GBK below, so
            // GBK2EBC classifies GBK bytes.
            reader = new BufferedReader(new FileReader(local));
            byte[] buffer = new byte[record_size];
            String s = reader.readLine();
            while (s != null) {
                byte[] gb = s.getBytes("GBK");
                int len = gb.length;
                // The limit is checked against the GBK length. Shift flags can still make the
                // EBCDIC form longer than the record, and GBK2EBC then throws for lack of space.
                if (len > buffer.length) {
                    throw new SystemException("SYS_CONV_AS400_EBCDIC_LINE_EXCEED_RECORD_SIZE").addScene("LineLength",
                            Integer.valueOf(len));
                }
                int conv_len = GBK2EBC(gb, buffer);
                // 将EBCDIC的末尾补足4040
                if (conv_len < buffer.length) {
                    // The record tail is filled with the low byte of EBCDIC_4040, 0x40. The whole
                    // buffer is written each time, so every record is exactly record_size bytes,
                    // no line terminator is added, and the fill overwrites what the previous line
                    // left behind.
                    int fill_size = buffer.length - conv_len;
                    for (int i = 0; i < fill_size; i++) {
                        buffer[conv_len + i] = (byte) (EBCDIC_4040 & 0xFF);
                    }
                }
                out.write(buffer);
                s = reader.readLine();
            }
        }
        catch (IOException e) {
            // Only IOException is wrapped. A SystemException from the converter passes through
            // unchanged, and close failures in finally are ignored.
            throw new SystemException("SYS_CONV_AS400_EBCDIC_ERROR", e);
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    /**
     * 将AS400的EBCDIC文件转换成GBK文本文件。
     * 
     * @param local
     *            AS400的EBCDIC文件
     * @param conv_file
     *            对应转换后的GBK文本文件
     * @param record_size
     *            AS400的记录大小
     */
    public static void as400EBC2GBK(File local, File conv_file, int record_size) {
        FileInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // readed is compared with this length to decide whether a CRLF follows a record.
            long file_length = local.length();
            in = new FileInputStream(local);
            out = new BufferedOutputStream(new FileOutputStream(conv_file));
            byte[] buffer = new byte[record_size];
            int readed = 0;
            int offset = 0;
            int read_len = in.read(buffer, offset, record_size - offset);
            // Reads accumulate in buffer until a full record of record_size bytes is present,
            // since one read may return fewer bytes than asked.
            while (read_len > 0) {
                offset += read_len;
                readed += read_len;
                if (offset == record_size) {
                    // Trailing 0x40 bytes are stripped. i ends at the last other byte, or at -1
                    // when the record is all 0x40, which gives an empty line.
                    int i = record_size - 1;
                    for (; i >= 0; i--) {
                        if (buffer[i] == 0x40) {
                            continue;
                        }
                        else {
                            break;
                        }
                    }
                    byte[] ebcb = new byte[i + 1];
                    // Converts from buffer into an array the size of the trimmed record. That is
                    // enough because EBC2GBK writes at most one byte per input byte.
                    int conv_len = EBC2GBK(buffer, 0, ebcb.length, ebcb, 0, ebcb.length);
                    out.write(ebcb, 0, conv_len);
                    // CRLF separates records. It is written only while bytes remain after this
                    // record, so the last full record gets none.
                    if (readed < file_length) {
                        out.write(CRLN_BYTES);
                    }
                    offset = 0;
                }
                // The bytes of a final record shorter than record_size are read but never
                // converted or written.
                read_len = in.read(buffer, offset, record_size - offset);
            }
            out.flush();
        }
        catch (IOException e) {
            throw new SystemException("SYS_CONV_AS400_EBCDIC_ERROR", e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    // ########### private实现 ###########

    private static class GBKReadBuffer extends ReadBuffer {
    	/**
    	 * Carries at most one byte: the lead byte of a GBK pair split by the chunk boundary.
    	 */
    	private GBKReadBuffer(int total) {
    		super(total, 1);
    	}
    	/**
    	 * True when all of these hold: the output does not end with 0x0F (so the last unit was
    	 * converted as a single byte), the last input byte lies in the lead range 0x81..0xFE, and
    	 * more input remains. With 1 output byte or fewer there is no truncation.
    	 */
    	boolean needTruncate(byte[] ebc_buffer, int ebc_end) {
    		if (ebc_end <= 1) {
    			return false;
    		}
    		byte last_byte = ebc_buffer[ebc_end - 1];
			int last_gbk_value = buffer[end - 1] & 0xFF;
			if (last_byte != EBCDIC_END_FLAG && last_gbk_value >= GBK_START_BLOCK && last_gbk_value <= GBK_END_BLOCK && remain > 0) {
    			return true;
    		}
    		return false;
    	}
    	/**
    	 * 将Buffer的最后一个字符放到临时队列中
    	 *
    	 */
    	void truncate() {
    		// The carried byte is copied back to buffer[0] by the next readToBuffer. end is left
    		// as is, because the caller drops that byte's output instead.
    		read_start = 1;
			tmp_buffer[0] = buffer[end - 1];
			if (print_log) {
				System.out.println("read start = " + read_start);
			}
    	}
    }

    private static class EBCReadBuffer extends ReadBuffer {
        /**
         * Carries up to 3 bytes: a 0x0E flag and at most one code pair.
         */
        private EBCReadBuffer(int total) {
        	super(total, 3);
        }
    	boolean needTruncate() {
    		if (!hasRemain()) {
    			return false;
    		}
    		// Scans back from the chunk end. The run is open when a 0x0E is met before any 0x0F,
    		// and trunc_offset records where. A chunk with no source left after it is never
    		// truncated.
    		trunc_offset = -1;
            for (int i = end - 1; i >= 0; i--) {
	    		if (buffer[i] == EBCDIC_START_FLAG) {
	    			trunc_offset = i;
	    			break;
	    		} else if (buffer[i] == EBCDIC_END_FLAG) {
	    			break;
	    		}
	    	}
    		if (print_log) {
				System.out.println("trunc offset = " + trunc_offset);
			}
    		if (trunc_offset >= 0) {
    			return true;
    		}
    		return false;
    	}
        /**
         * 在最后一个start flag处截断，并把其后的数据放到临时队列中
         *
         */
        int truncate() {
        	if (trunc_offset >= 0) {
	        	// When the flag is the last byte, it is dropped from this chunk and carried on its
	        	// own.
	        	if (trunc_offset == end - 1) {
	        		end--;
	        		read_start = 1;
	    			tmp_buffer[0] = EBCDIC_START_FLAG;
	        	} else {
		            // The last byte slot is reused for a closing 0x0F, so the code bytes it
		            // displaces are carried behind a new 0x0E.
		            int right_size = end - trunc_offset - 1;
		            boolean odd = (right_size % 2 != 0);
		            // Odd tail, e.g. 0x0E a1 a2 b1: b1 is carried, and the chunk becomes 0x0E a1
		            // a2 0x0F.
		            if (odd) {
		            	read_start = 2;
		    			tmp_buffer[0] = EBCDIC_START_FLAG;
		    			tmp_buffer[1] = buffer[end - 1];
		    			buffer[end - 1] = EBCDIC_END_FLAG;
		    		} else {
		            	// Even tail, e.g. 0x0E a1 a2 b1 b2: the whole pair b1 b2 is carried, end
		            	// shrinks by one, and 0x0E a1 a2 0x0F remains, so no pair is split across
		            	// chunks.
		            	read_start = 3;
		    			tmp_buffer[0] = EBCDIC_START_FLAG;
		    			tmp_buffer[1] = buffer[end - 2];
		    			tmp_buffer[2] = buffer[end - 1];
		    			end--;
		            	buffer[end - 1] = EBCDIC_END_FLAG;
		            }
	        	}
        	} else {
        		// No open run, so nothing is carried.
        		read_start = 0;
        	}
            if (print_log) {
    			System.out.println("read start = " + read_start + ", end = " + end);
    		}
        	// The possibly shortened end is the length to convert.
        	return end;
        }
    }

    /**
     * Holds one chunk of input plus a small carry-over queue. Subclasses decide what to carry by
     * setting read_start and tmp_buffer, and readToBuffer puts those bytes back in front of the
     * next read.
     */
    private static class ReadBuffer {
    	protected final byte[] buffer, tmp_buffer;
    	protected final int total;
    	/**
    	 * remain counts source bytes not yet read, end is the valid length of buffer, and
    	 * read_start is the number of carried bytes.
    	 */
    	protected int remain, read_start = 0, end, trunc_offset = -1;
    	protected ReadBuffer(int total, int tmp_buffer_size) {
    		// The chunk size is the smaller of the source length and CONVERT_BUFFER_SIZE.
    		this.buffer = new byte[total < CONVERT_BUFFER_SIZE ? total : CONVERT_BUFFER_SIZE];
    		this.tmp_buffer = new byte[tmp_buffer_size];
    		this.end = buffer.length;
    		this.total = total;
    		this.remain = total;
    	}
    	byte[] getBuffer() {
    		return buffer;
    	}
    	/**
    	 * Carried bytes are copied to the front first, then the rest of buffer is filled from the
    	 * stream. A read may return fewer bytes than requested, and end then marks a shorter
    	 * chunk.
    	 */
    	int readToBuffer(BufferedInputStream bis) throws IOException {
    		if (read_start > 0) {
    			// 将临时队列中存放的数据返回到Buffer中
    			System.arraycopy(tmp_buffer, 0, buffer, 0, read_start);
    		}
    		if (hasRemain()) {
    			int readed = bis.read(buffer, read_start, buffer.length - read_start);
	    		end = read_start + readed;
	    		remain -= readed;
	    		if (print_log) {
					System.out.println("readed = " + readed + ", src offset = " + (total - remain) + ", remain = " + remain);
				}
    		} else {
    			// With no source left, the chunk consists of the carried bytes only.
    			end = read_start;
    		}
    		// Resetting read_start means a carry is consumed exactly once. Only a subclass's
    		// truncate sets it again.
    		read_start = 0;
    		if (print_log) {
    			System.out.println("end = " + end);
    		}
    		return end;
    	}
    	boolean hasData() {
    		if (hasRemain() || hasTmpData()) {
    			return true;
    		}
    		return false;
    	}
    	boolean hasRemain() {
    		if (remain > 0) {
    			return true;
    		}
    		return false;
    	}
    	boolean hasTmpData() {
    		if (read_start > 0) {
    			return true;
    		}
    		return false;
    	}
    	int getConvertLength() {
    		if (print_log) {
				System.out.println("convert end = " + end);
			}
    		return end;
    	}
    }

    private static int gbk2Ebcdic(byte[] src, int gbk_start, int gbk_end, byte[] dst, int dst_start, int dst_end) {
    	return gbk2Ebcdic(src, gbk_start, gbk_end, dst, dst_start, dst_end, true);
    }
    
    private static int gbk2Ebcdic(byte[] src, int gbk_start, int gbk_end, byte[] dst, int dst_start, int dst_end, boolean append) {
    	int remains = dst_end - dst_start;
    	// The required space is the span plus 2 for the flags when append is set, so 3 pairs need
    	// 8 bytes.
    	int length = (append ? gbk_end - gbk_start + 2 : gbk_end - gbk_start);
        if (remains < length) {
            throw new SystemException("SYS_DST_ARRAY_HAS_NO_ENOUGH_SPACE")
            	.addScene("SrcStart", Integer.valueOf(gbk_start))
            	.addScene("SrcEnd", Integer.valueOf(gbk_end))
            	.addScene("DstStart", Integer.valueOf(dst_start))
            	.addScene("DstEnd", Integer.valueOf(dst_end))
            	.addScene("RequiredLength", Integer.valueOf(length));
        }
        // An odd length means the span holds half a pair.
        if (length % 2 != 0) {
            throw new SystemException("SYS_FOUND_HALF_CHINESE_CHAR")
            	.addScene("SrcStart", Integer.valueOf(gbk_start))
            	.addScene("SrcEnd", Integer.valueOf(gbk_end));
        }
        // 在字串前添加EBCDIC_START_FLAG
        int dst_offset = dst_start;
        if (append) {
        	dst[dst_offset++] = EBCDIC_START_FLAG;
        }
        for (int i = gbk_start; i < gbk_end; i += 2) {
        	// The row is lead - 0x81 and the column trail - 0x40, so the pair 0x81 0x40 reads
        	// g2e_table[0][0].
        	int x = (src[i] & 0xFF) - GBK_START_BLOCK, y = (src[i + 1] & 0xFF) - GBK_CODE_START;
            if (x < 0 || y < 0 || x >= g2e_table.length || y >= g2e_table[0].length) {
                throw new SystemException("SYS_GBK_CHAR_OUT_OF_RANGE").addScene("Offset", Integer.valueOf(i)).addScene(
                        "HighByte", Byte.valueOf(src[i])).addScene("LowByte", Byte.valueOf(src[i + 1]));
            }
            int ebc_num = g2e_table[x][y];
            // The table value is written high byte first. A pair that the table file never listed
            // yields the default 0, as two zero bytes.
            dst[dst_offset] = (byte) (ebc_num >> 8);
        	dst[dst_offset + 1] = (byte) (ebc_num & 0xFF);
        	dst_offset += 2;
        }
        // 在字串末尾添加EBCDIC_END_FLAG
        if (append) {
        	dst[dst_offset++] = EBCDIC_END_FLAG;
        }
        // Returns the bytes written, flags included.
        return length;
    }
    
    private static int ascii2Ebcdic(byte[] src, int ascii_start, int ascii_end, byte[] dst, int dst_start, int dst_end) {
    	int remains = dst_end - dst_start;
    	int length = ascii_end - ascii_start;
        if (remains < length) {
            throw new SystemException("SYS_DST_ARRAY_HAS_NO_ENOUGH_SPACE")
            	.addScene("SrcStart", Integer.valueOf(ascii_start))
            	.addScene("SrcEnd", Integer.valueOf(ascii_end))
            	.addScene("DstStart", Integer.valueOf(dst_start))
            	.addScene("DstEnd", Integer.valueOf(dst_end))
            	.addScene("RequiredLength", Integer.valueOf(length));
        }
        try {
        	// Decodes with the platform default charset, encodes the result as cp935, then copies
        	// exactly length bytes. The encoded form must therefore be at least as long as the
        	// input, and any extra bytes are dropped.
        	byte[] cp935_bytes = new String(src, ascii_start, length).getBytes("cp935");
	        System.arraycopy(cp935_bytes, 0, dst, dst_start, length);
        } catch (UnsupportedEncodingException uee) {
        	// A JRE without the cp935 charset fails here.
        	throw new SystemException("SYS_CP935_NOT_IMPLEMENTED_IN_THIS_JRE", uee);
        }
        return length;
    }

    private static int ebcdic2Ascii(byte[] src, int ascii_start, int ascii_end, byte[] dst, int dst_start, int dst_end) {
    	int remains = dst_end - dst_start;
    	int length = ascii_end - ascii_start;
        if (remains < length) {
            throw new SystemException("SYS_DST_ARRAY_HAS_NO_ENOUGH_SPACE")
            	.addScene("SrcStart", Integer.valueOf(ascii_start))
            	.addScene("SrcEnd", Integer.valueOf(ascii_end))
            	.addScene("DstStart", Integer.valueOf(dst_start))
            	.addScene("DstEnd", Integer.valueOf(dst_end))
            	.addScene("RequiredLength", Integer.valueOf(length));
        }
        // 源中的0x6A改为0xBB后再按cp935解码
        for (int i = ascii_start; i < ascii_end; i++) {
        	// The caller's src array is modified in place, so a source array converted a second
        	// time already holds the rewritten bytes.
        	if (src[i] == 0x6A) {
				src[i] = -69;
			}
        }
        try {
        	// Decodes as cp935 and re-encodes with the platform default charset, copying exactly
        	// length bytes.
        	byte[] gbk_bytes = new String(src, ascii_start, length, "cp935").getBytes();
	        System.arraycopy(gbk_bytes, 0, dst, dst_start, length);
        } catch (UnsupportedEncodingException uee) {
        	throw new SystemException("SYS_CP935_NOT_IMPLEMENTED_IN_THIS_JRE", uee);
        }
        return length;
    }

    private static int ebcdic2GBK(byte[] src, int gbk_start, int gbk_end, byte[] dst, int dst_start, int dst_end) {
        int remains = dst_end - dst_start;
    	int length = gbk_end - gbk_start;//结束的长度 减去开始的长度
        if (remains < length) {
            throw new SystemException("SYS_DST_ARRAY_HAS_NO_ENOUGH_SPACE")
            	.addScene("SrcStart", Integer.valueOf(gbk_start))
            	.addScene("SrcEnd", Integer.valueOf(gbk_end))
            	.addScene("DstStart", Integer.valueOf(dst_start))
            	.addScene("DstEnd", Integer.valueOf(dst_end))
            	.addScene("RequiredLength", Integer.valueOf(length));
        }
        int dst_offset = dst_start;
        
        for (int i = gbk_start; i < gbk_end; i++) {
        	// Each position is tried as a pair: the row is lead - 0x41, and the column is trail -
        	// 0x40, or -1 when no trail byte is left in the span.
        	int x = (src[i] & 0xFF) - EBCDIC_START_BLOCK, y = i + 1 < gbk_end ? (src[i + 1] & 0xFF) - GBK_CODE_START : -1;
            if (x < 0 || y < 0 || x >= e2g_table.length || y >= e2g_table[0].length) {
            	try {
            		// 虽在EBCDIC码表中找不到对应的码值，但是Ascii码字又是有效码字，则直接转成Ascii码
            		ebcdic2Ascii(src, i, i + 1, dst, dst_offset, dst_offset + 1);
        			dst_offset++;
                } catch (Exception e) {
	            	throw new SystemException("SYS_EBCDIC_CHAR_OUT_OF_RANGE").addScene("Offset", Integer.valueOf(i)).addScene(
	                    "HighByte", Byte.valueOf(src[i])).addScene("LowByte", Byte.valueOf(src[i + 1]));
            	}
            } else {
            	// Inside the table, the pair maps to a two-byte GBK code written high byte first,
            	// and i++ skips the trail byte.
            	int gbk_num = e2g_table[x][y];
            	dst[dst_offset] = (byte) (gbk_num >> 8);
            	dst[dst_offset + 1] = (byte) (gbk_num & 0xFF);
            	i++;
            	dst_offset += 2;
            }
        }
        // length equals the bytes written, because each single byte gives one byte and each pair
        // gives two.
        return length;
    }

    /**
     * 判断编码是否是Ascii编码码字。
     * 
     * @param code
     * @return
     */
    public static boolean isAscii(int code) {
        if (code >= 0x00 && code <= 0x7F) {
            return true;
        }
        return false;
    }

    /**
     * 判断编码是否不是Ascii、GBK编码，即扩展编码。
     * 
     * @param code
     * @return
     */
    public static boolean isExtendAscii(int code) {
        // True for codes above 0x7F that are not a GBK pair; for example, a single byte 0x81 has
        // high part 0, so isGBK rejects it and this returns true.
        return !isAscii(code) && !isGBK(code);
    }

    /**
     * 判断编码是否是GB2312编码码字。
     * 
     * @param code
     * @return
     */
    public static boolean isGB2312(int code) {
    	// The high byte must be 0xB0..0xF7 and the low byte 0xA1..0xFE, a subset of the isGBK
    	// ranges.
    	int high = code >> 8, low = code & 0xFF;
        if (high >= 0xB0 && high <= 0xF7 && low >= 0xA1 && low <= 0xFE) {
            return true;
        }
        return false;
    }

    /**
     * 判断编码是否是GBK编码码字，且不在GB2312编码范围内。
     * 
     * @param code
     * @return
     */
    public static boolean isGBKOnly(int code) {
        if (!isGB2312(code) && isGBK(code)) {
            return true;
        }
        return false;
    }

    /**
     * 判断编码是否是GBK编码码字。
     * 
     * @param code
     * @return
     */
    public static boolean isGBK(int code) {
    	// code is a big-endian pair. A single byte (code below 0x100) has high 0 and never counts
    	// as GBK, and a code wider than 16 bits has a high part above 0xFF and fails too.
    	int high = code >> 8, low = code & 0xFF;
        return isGBK(high, low);
    }

    /**
     * 判断编码的高低字节是否组成GBK编码码字
     * 
     * @param high
     * @param low
     * @return
     */
    public static boolean isGBK(int high, int low) {
        if (high >= GBK_START_BLOCK && high <= GBK_END_BLOCK && low >= GBK_CODE_START && low <= GBK_CODE_END) {
            return true;
        }
        return false;
    }

    private static int byte2int(byte high, byte low) {
        // Combines two bytes as unsigned and big-endian, so 0x81 and 0x40 give 0x8140. The masks
        // stop sign extension of bytes above 0x7F.
        return ((high & 0xFF) << 8) + (low & 0xFF);
    }

    /**
     * Fills g2e_table and e2g_table from GBK_CVT.txt, one mapping per line.
     */
    private static void initTableByFile() throws IOException {
    	// classpath中查找码表文件
    	URL url = GBKConvert.class.getResource("/" + GBK_FILE_NAME);
    	if (null == url) {
    		throw new SystemException("SYS_GBK_CVT_FILE_NOT_FOUND").addScene("ConvertTableFile", GBK_FILE_NAME);
    	}
		
        for (int i = 0; i < GBK_END_BLOCK - GBK_START_BLOCK; i++) {
            for (int j = 0; j < GBK_CODE_END - GBK_CODE_START; j++) {
                g2e_table[i][j] = 0;
            }
        }
        for (int i = 0; i < EBCDIC_END_BLOCK - EBCDIC_START_BLOCK; i++) {
            for (int j = 0; j < EBCDIC_CODE_END - EBCDIC_CODE_START; j++) {
                e2g_table[i][j] = 0;
            }
        }
        // Read through the URL's stream, so a table packed inside a jar is read as well as a plain
        // file; the platform charset is used, as FileReader does.
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        try {
            String s = reader.readLine();
            while(s != null) {
            	s = new String(s.getBytes("GBK"), "GBK");
            	// Fixed layout: characters 1..4 are the EBCDIC code in hex and characters 5..8 the
            	// GBK code, while character 0 is not read. A line shorter than 9 characters
            	// throws, which fails class initialization.
            	String ebcs = s.substring(1, 5);
            	String gbks = s.substring(5, 9);
            	byte[] ebc_bytes = new byte[2];
    			StringUtil.fromHex(ebcs, ebc_bytes);
    			byte[] gbk_bytes = new byte[2];
    			StringUtil.fromHex(gbks, gbk_bytes);
    			int gbk_num = byte2int(gbk_bytes[0], gbk_bytes[1]);
    			int ebc_num = byte2int(ebc_bytes[0], ebc_bytes[1]);
    			// Lines whose GBK code fails isGBK are skipped without notice. When a code appears
    			// twice, the later line wins.
    			if (isGBK(gbk_num)) {
    				// 初始化GBK到EBCDIC映射码表
    				int gx = (gbk_bytes[0] & 0xFF) - GBK_START_BLOCK, gy = (gbk_bytes[1] & 0xFF) - GBK_CODE_START;
	                if (gx < 0 || gy < 0 || gx >= g2e_table.length || gy >= g2e_table[0].length) {
	                    throw new SystemException("SYS_GBK_CODE_OUT_OF_RANGE").addScene("GBKCode", gbks).addScene("EBCDICCode", ebcs);
	                }
	        		g2e_table[gx][gy] = ebc_num;
    				// 初始化EBCDIC到GBK映射码表
    				int ex = (ebc_bytes[0] & 0xFF) - EBCDIC_START_BLOCK, ey = (ebc_bytes[1] & 0xFF) - EBCDIC_CODE_START;
	            	// EBCDIC为4040的行不建立EBCDIC到GBK的映射
	                if (ebc_num != EBCDIC_4040) {
		                // The 0x4040 line is skipped above because its lead of 0x40 gives row -1,
		                // which this check would reject; ebcdic2GBK handles 0x40 lead bytes singly
		                // instead.
		                if (ex < 0 || ey < 0 || ex >= e2g_table.length || ey >= e2g_table[0].length) {
		                    throw new SystemException("SYS_EBCDIC_CODE_OUT_OF_RANGE").addScene("Line", s).addScene(
		                            "GBKCode", gbks).addScene("EBCDICCode", ebcs);
		                }
		        		e2g_table[ex][ey] = gbk_num;
	                }
    			}
    			s = reader.readLine();
            }
        }finally {
            // The reader is closed even when parsing throws.
            reader.close();
        }
    }
}
