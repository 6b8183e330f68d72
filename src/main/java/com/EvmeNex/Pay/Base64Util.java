/*
 * Converts bytes to and from standard Base64 text. Encoding uses the 65-character alphabet, and
 * decoding uses the reverse lookup table; both are built once when the class loads and are only
 * read afterwards. Encoding pads output to whole four-character groups, while decoding skips every
 * character outside the table.
 */
package com.EvmeNex.Pay;

public class Base64Util {

    /**
     * Index 64 is the padding character, which encode picks for each slot that has no input byte
     * behind it.
     */
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
                    .toCharArray();


    /**
     * Maps each char code below 256 to its 6-bit value, or to -1; '=' stays -1, so decode ignores
     * padding.
     */
    private static byte[] codes = new byte[256];
    static {
        for (int i = 0; i < 256; i++)
            codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++)
            codes[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            codes[i] = (byte) (26 + i - 'a');
        for (int i = '0'; i <= '9'; i++)
            codes[i] = (byte) (52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
    }


    public static String encode(byte[] dataByte) {
        return encode(dataByte, dataByte.length);
    }


    /**
     * Only the first byteNum bytes are read, so byteNum must not exceed the array length, and zero
     * gives an empty string. Example: bytes 0x4D,0x61 form val 0x4D6100, which gives the groups
     * 19, 22 and 4 plus a padded last slot: "TWE=".
     */
    public static String encode(byte[] dataByte, int byteNum) {
        char[] out = new char[((byteNum + 2) / 3) * 4];

        for (int i = 0, index = 0; i < byteNum; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;

            int val = (0xFF & dataByte[i]);
            val <<= 8;
            if ((i + 1) < byteNum) {
                val |= (0xFF & dataByte[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < byteNum) {
                val |= (0xFF & dataByte[i + 2]);
                quad = true;
            }
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }
        return new String(out);
    }


    public static byte[] decode(String s) {
        int delta = s.length();
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) > 255 || codes[s.charAt(i)] < 0)
                --delta;

        // The size comes from the count of valid characters: each four give three bytes, and a
        // leftover three gives two, two gives one and one gives none. "TWE=" counts three valid
        // characters and so needs two bytes.
        int bytesNeeded = (delta / 4) * 3;
        switch (delta % 4) {
            case 3: {
                bytesNeeded += 2;
                break;
            }
            case 2: {
                bytesNeeded += 1;
                break;
            }
        }
        byte[] b = new byte[bytesNeeded];

        int from = 0;
        int to = 0;
        int state = 0;
        int val = 0;

        while (from < s.length()) {
            byte code = (s.charAt(from) > 255) ? -1 : codes[s
                    .charAt(from)];
            if (code >= 0) {
                state += 6;
                // val keeps shifting left and may overflow, but only its lowest state+8 bits are
                // ever read, so the lost high bits do not matter.
                val <<= 6;
                val |= code;
                if (state >= 8) {
                    state -= 8;
                    b[to++] = (byte) ((val >> state) & 0xFF);
                }
            }
            ++from;
        }
        if (to != b.length) {
            return new byte[0];
        }
        return b;
    }
}
