package com.quanorix.www.answersdk.answertoolsh44.utils;

/**
 * Hex text and byte-order helpers for the receiver frames. Hex text is upper case with no
 * separators; the boolean of the int forms picks little-endian byte order, otherwise big-endian.
 */
public class HexDump {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte b) {
        return toHexString(new byte[]{b});
    }

    public static String toHexString(byte[] array) {
        return toHexString(array, 0, array.length);
    }

    public static String toHexString(byte[] array, int offset, int length) {
        char[] buf = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Masked to 0..255 so negative bytes index correctly, e.g. (byte) 0xFA -> 250.
            int b = array[offset + i] & 0xFF;
            // High nibble first: 0xFA -> "FA".
            buf[i * 2] = HEX_DIGITS[b >>> 4];
            buf[i * 2 + 1] = HEX_DIGITS[b & 0x0F];
        }
        return new String(buf);
    }

    public static byte[] toByteArray(short s) {
        // Big-endian: 0x1234 -> {0x12, 0x34}.
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static byte[] toByteArray(int i, boolean littleEndian) {
        byte[] array = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Byte k carries bits 8k to 8k+7, e.g. 0x12345678 -> 78 56 34 12 little-endian, 12 34
            // 56 78 otherwise.
            array[littleEndian ? k : 3 - k] = (byte) (i >> (8 * k));
        }
        return array;
    }

    public static int bytesToInt(byte[] bytes, boolean littleEndian) {
        int value = 0;
        for (int k = 0; k < 4; k++) {
            // Needs at least 4 bytes and undoes toByteArray with the same flag.
            value |= (bytes[littleEndian ? k : 3 - k] & 0xFF) << (8 * k);
        }
        return value;
    }

    /** "01000001" -> 0x41 */
    public static byte bitToByte(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }

    /** the highest n bits of b, e.g. (0x83, 1) -> 1 */
    public static int getHigNBit(byte b, int n) {
        return (b & 0xFF) >> (8 - n);
    }
}
