/*
 * Encodes bytes as Base64-style text using the 64-character table in alphabet. Each 3 input bytes
 * become 4 characters, and a last 1 or 2 bytes become 2 or 3 characters followed by a stored
 * suffix. Empty input skips both stages and gives "".
 */
package com.ab.ads.device;

import com.StringDecoder3;

public class Base64Encoder {
    private static final char[] alphabet =
            StringDecoder3.decode(new byte[]{}, "").toCharArray();

    public static String encode(final byte[] raw) {
        int length = raw.length;
        StringBuffer buffer =
                new StringBuffer(raw.length * 3 / 2);
        // This is the last index where a full 3-byte block can start, and it is negative for
        // inputs shorter than 3 bytes, so the loop is skipped.
        int minBar = length - 3;
        int i = 0;
        int j = 0;
        // Full 3-byte blocks
        while (i <= minBar) {
            // Masking with 255 stops sign extension: byte 0xFF is -1 in Java but becomes 255 here.
            // The four 6-bit slices below then index alphabet.
            int block = ((raw[i] & 255) << 16) | ((raw[i + 1] & 255) << 8) | (raw[i + 2] & 255);
            buffer.append(alphabet[block >> 18 & 63]);
            buffer.append(alphabet[block >> 12 & 63]);
            buffer.append(alphabet[block >> 6 & 63]);
            buffer.append(alphabet[block & 63]);
            i += 3;
            if (j >= 14) {
                buffer.append("");
                j = 0;
            } else {
                j++;
            }
        }
        // Remaining one or two bytes
        if (i == length - 2) {
            int block = ((raw[i] & 255) << 16) | ((raw[i + 1] & 255) << 8);
            buffer.append(alphabet[block >> 18 & 63]);
            buffer.append(alphabet[block >> 12 & 63]);
            buffer.append(alphabet[block >> 6 & 63]);
            buffer.append(StringDecoder3.decode(new byte[]{}, ""));
        } else if (i == length - 1) {
            // One leftover byte holds only 8 bits, so two characters are emitted.
            int block = (raw[i] & 255) << 16;
            buffer.append(alphabet[block >> 18 & 63]);
            buffer.append(alphabet[block >> 12 & 63]);
            buffer.append(StringDecoder3.decode(new byte[]{}, ""));
        }
        return buffer.toString();
    }
}
