package com.elnenia.peakmeter.app.util;

/**
 * Hex text of bytes: two upper-case digits a byte, so 0x0A gives "0A" and {0x52, 0x24} "5224".
 */
public class ByteUtils {

    public static String toHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String byteToHex(byte b) {
        return toHexString(b);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(toHexString(b));
        }
        return builder.toString();
    }
}
