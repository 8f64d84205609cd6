/*
 * Turns a Java-serializable object into a printable string and back. serialize writes the object
 * with ObjectOutputStream and copies each byte; bytes outside printable ASCII 32–126, and the two
 * bracket characters, become "[HH]" with two uppercase hex digits. deserialize reverses this and
 * reads one object back. IOException in either direction is rethrown as RuntimeException.
 */
package device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectStringCodec {

    /**
     * Expects the format made by serialize: each '[' must be followed by two hex digits and one
     * more character, which is skipped unchecked. ClassNotFoundException passes through.
     */
    public static Object deserialize(String str) throws ClassNotFoundException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                int i = 0;
                int n = str.length();
                while (i < n) {
                    char c = str.charAt(i);
                    // 91 is '['. For "[0A]", the digits "0A" give byte 10, and i += 3 plus the i
                    // += 1 below moves past all four characters.
                    if (c == 91) {
                        int ch = Integer.parseInt(str.substring(i + 1, i + 3), 16);
                        bos.write(ch);
                        i += 3;
                    } else {
                        // Other characters are written as their low 8 bits; serialize emits only
                        // 32–126 unescaped, so these round-trip exactly.
                        bos.write(c);
                    }
                    i += 1;
                }
            } finally {
                bos.close();
            }
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex.toString());
        }
    }

    /**
     * The output has no line breaks, control characters or non-ASCII characters, so it can be
     * stored as plain text.
     */
    public static String serialize(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            try {
                oos.writeObject(obj);
            } finally {
                oos.close();
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex.toString());
        }
        byte[] bytes = bos.toByteArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int ch = bytes[i] & 0xFF;
            // 91 and 93 are '[' and ']', so literal brackets are always escaped and cannot be
            // mistaken for markers. Example: byte 0xAC becomes "[AC]".
            if (ch < 32 || ch > 126 || ch == 91 || ch == 93) {
                sb.append('[');
                char[] chars = new char[2];
                // For a negative byte, >> 4 sign-extends, but & 0xF keeps only the high nibble:
                // -84 >> 4 is -6, and -6 & 0xF is 10, giving 'A'.
                chars[0] = "0123456789ABCDEF".charAt(bytes[i] >> 4 & 0xF);
                chars[1] = "0123456789ABCDEF".charAt(bytes[i] & 0xF);
                sb.append(new String(chars));
                sb.append(']');
            } else {
                sb.append((char) ch);
            }
        }
        return sb.toString();
    }
}
