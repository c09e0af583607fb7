/*
 * Converts UTF-16 chars to a double-byte encoding with no shift codes. Chars below 0x80 pass
 * through as one byte. Other chars are looked up through getNative and written as a high/low byte
 * pair. Unmapped chars and surrogate pairs become subByte. Conversion stops at the first char
 * whose bytes would not fit.
 */
package com.wk.util.encoding;

abstract public class CharToByteDoubleByte {

   /**
    * Substitute byte for unmapped chars and for surrogate pairs.
    */
   protected byte        subByte = (byte)0x3f;
   protected short[]     index1;
   protected String[]    index2;

   public int convert(char[] input, byte[] output) {
      return convert(input, 0, input.length, output, 0, output.length);
   }

   /**
    * Returns the number of bytes written from outOff. Each char is written whole or not at all.
    */
   public int convert(char[] input, int charOff, int inEnd, byte[] output, int outOff, int outEnd) {
      char   inputChar;
      byte   outputByte1 = 0, outputByte2 = 0;

      // Index into the byte array
      int byteOff = outOff;

      // Iterate thru all of the characters.
      while (charOff < inEnd) {

         // Get a character to convert.
         inputChar = input[charOff++];

         int outputSize = 1;   // default

         // Check for a high surrogate.
         if (inputChar >= 0xd800 && inputChar <= 0xdbff) {
             // A trailing lone high surrogate produces no output and ends conversion.
             if (charOff >= inEnd) {  // Nothing after the surrogate
                 break;
             }

             inputChar = input[charOff++];
             if (inputChar >= 0xdc00 && inputChar <= 0xdfff) {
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
            // 一个汉字占2个字节
            if (inputChar < 0x80) {
               outputByte1 = (byte)inputChar;
            }
            else {
               // A zero table value means the char has no mapping.
               int ncode = getNative(inputChar);
               if (ncode == 0) {
                  outputByte1 = subByte;
               }
               else {
                  outputSize    = 2;
                  outputByte1   = (byte)((ncode & 0xff00) >> 8);
                  outputByte2   = (byte)(ncode & 0xff);
               }
            }
         }

         // A pair that would cross outEnd is not split; conversion stops before it.
         if (byteOff + outputSize > outEnd) {
            break;
         }

         // store the bytes to the output
         if (outputSize == 1) {
            output[byteOff++] = outputByte1;
         }
         else {
            output[byteOff++] = outputByte1;
            output[byteOff++] = outputByte2;
         }

         if (byteOff >= outEnd) break;
      }
      return (byteOff - outOff);
   }

   public int getMaxBytesPerChar() {
       return 2;
   }

   protected int getNative(char ch) {
      // index1 picks the 256-entry block for the high byte. For example, if ch is 0x4E2D and
      // index1[0x4E] is 0x13, then offset is 0x1300. That selects index2[1] at position 0x300 +
      // 0x2D = 0x32D, so each string holds 16 blocks.
      int offset = index1[(ch & 0xff00) >> 8] << 8;
      return index2[(offset >> 12)].charAt((offset & 0xfff) + (ch & 0xff));
   }
}
