/*
 * Sizes the buffer at exactly two characters per byte, high nibble first.
 */
package device;

/**
 * Turns bytes into text of two lower-case hex digits per byte. Example: {0x0A, (byte) 0xFF}
 * becomes "0aff".
 */
public final class ByteEncoder {

    public static String encode(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The shift binds tighter than the mask, and the mask drops the sign bits. For (byte)
            // 0xFF, which is -1: -1 >> 4 stays -1, and -1 & 0xF is 15, giving f.
            sb.append("0123456789abcdef".charAt(bytes[i] >> 4 & 0xF));
            sb.append("0123456789abcdef".charAt(bytes[i] & 0xF));
        }
        return sb.toString();
    }
}
