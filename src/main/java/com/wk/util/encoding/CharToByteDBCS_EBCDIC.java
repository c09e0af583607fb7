/*
 * Converts UTF-16 chars into a mixed single- and double-byte stream. Each char goes through a
 * two-level table lookup (index1, then index2 or index2a) to a 16-bit code. Codes with a zero high
 * byte are written as one byte. The rest are written as byte pairs inside a run that begins with
 * OPEN and ends with CLOSE. Subclasses must fill the tables, masks and shift before convert is
 * called. The run state lives only inside one convert call, so each call starts and ends outside a
 * double-byte run.
 */
package com.wk.util.encoding;

abstract public class CharToByteDBCS_EBCDIC {

    /**
     * Written before the first pair of a double-byte run; CLOSE is written when a single-byte char
     * follows, or when input or output runs out.
     */
    private static final byte OPEN = 0xe;
    private static final byte CLOSE = 0xf;

    /**
     * Emitted for chars the tables do not map and for every surrogate pair.
     */
    protected byte        subByte = (byte)0x6f;
    /**
     * index1 is indexed by (char & mask1) >> shift and gives a base offset, to which char & mask2
     * is added; entries below 0x3a98 are read from index2 and the rest from index2a.
     */
    protected short[]     index1;
    protected String      index2, index2a;
    protected int         mask1,  mask2, shift;

    public int convert(char[] input, byte[] output) {
        return convert(input, 0, input.length, output, 0, output.length);
    }

    /**
     * Returns the number of bytes written to output starting at outOff. It stops early when the
     * next char would not fit in outEnd.
     */
    public int convert(char[] input, int charOff, int inEnd, byte[] output, int outOff, int outEnd) {
        char   inputChar;
        byte   outputByte1 = 0, outputByte2 = 0;
        int    theBytes    = 0;
        boolean DBCS_STATE = false;

        // Index into the byte array
        int byteOff = outOff;

        // Iterate thru all of the characters.
        while (charOff < inEnd) {

            // Get a character to convert.
            inputChar = input[charOff++];

            int outputSize = 1;   // default

            // Check for a high surrogate.
            if (inputChar >= 0xd800 && inputChar <= 0xdbff) {
                // A lone high surrogate at the end of input ends conversion. An open run is still
                // closed first, so the output does not end inside a run.
                if (charOff >= inEnd) {  // Nothing after the surrogate
                    if (DBCS_STATE) {
                        output[byteOff++] = CLOSE;
                    }
                    break;
                }

                inputChar = input[charOff++];
                if (inputChar >= 0xdc00 && inputChar <= 0xdfff) {
                    // The whole pair becomes one substitute byte, and outputSize stays 1, so it
                    // also ends any open run.
                    outputByte1 = subByte;
                }
                else {
                    throw new RuntimeException("malformed surrogate pair");
                }
            }
            // Check for a low surrogate.
            else if (inputChar >= 0xdc00 && inputChar <= 0xdfff) {
                throw new RuntimeException("unaccompanied surrogate pair");
            }
            else {
                // Apply the conversion algorithm.
                int index = index1[((inputChar & mask1) >> shift)] + (inputChar & mask2);

                if (index < 0x3a98)
                    theBytes = index2.charAt(index);
                else
                    theBytes = index2a.charAt(index - 0x3a98);

                // A zero table entry means unmapped, except for char 0, which maps to byte 0.
                if (theBytes == 0 && inputChar != 0) {
                    outputByte1 = subByte;
                }
                else {
                    // if a single byte conversion
                    outputByte1 = (byte)((theBytes & 0xff00) >> 8);
                    // A zero high byte marks a single-byte code; a nonzero high byte makes this a
                    // two-byte code.
                    if (outputByte1 == 0) {
                        outputByte1 = (byte)(theBytes & 0xff);
                    }
                    else {
                        outputByte2 = (byte)(theBytes & 0xff);
                        outputSize++;
                    }
                }
            }

            // Moving from a pair back to a single byte closes the current run before the byte is
            // stored.
            if (DBCS_STATE && outputSize == 1) {
                output[byteOff++] = CLOSE;
                DBCS_STATE = false;
            }
            else if (!DBCS_STATE && outputSize == 2) {
                // Opening a run needs room for OPEN, two code bytes and a final CLOSE, so 4 bytes.
                // Without that room the char is not written.
                if (byteOff + 4 > outEnd)
                    break;     // not enough room for this pair
                DBCS_STATE = true;
                output[byteOff++] = OPEN;
            }

            // store the bytes to the output
            if (DBCS_STATE) {
                // Keeps one byte free after the pair so a CLOSE can always be written later.
                if (byteOff + 3 <= outEnd) {
                    output[byteOff++] = outputByte1;
                    output[byteOff++] = outputByte2;
                    if (charOff >= inEnd)
                        output[byteOff++] = CLOSE;  // end of input closes the run
                }
                else {
                    // There is no room for another pair, so the run is closed with the reserved
                    // byte and conversion stops.
                    output[byteOff++] = CLOSE;  // MBCS to SBCS
                    break;
                }
            }
            else {
                if (byteOff + 1 <= outEnd) {
                    output[byteOff++] = outputByte1;
                    // When the buffer is exactly full after a single byte, the loop ends.
                    if (byteOff < outEnd) continue;
                }
                break;
            }
        }
        return (byteOff - outOff);
    }

    /**
     * Worst case for one char is OPEN, two code bytes and CLOSE.
     */
    public int getMaxBytesPerChar() {
        return 4;
    }
}
