/*
 * Converts between byte arrays and hex text, two digits per byte.
 */
package com.dralero.oversea.libposaidl.util;

/**
 * Hex text to bytes and back.
 */
public class HexUtil {

    /**
     * Two upper-case hex digits per byte, e.g. {0x7E, 0x0A} gives "7E0A".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF keeps a negative byte to two digits, e.g. -1 gives "FF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Each pair of hex digits, in either case, gives one byte.
     */
    public static byte[] hexStringToByte(String hex) {
        // Half the length, so a last odd digit is ignored.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast wraps values above 7F, e.g. "FF" gives 255 and then -1; a non-hex pair
            // throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
