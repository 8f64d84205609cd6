/*
 * Static string checks for the SDK, such as the empty impression-URL test in ImpressionSender.
 */
package device;

import java.util.regex.Pattern;

public final class TextUtils {
    
    private static final Pattern whitespacePattern = Pattern.compile("^\\s*$");
    
    /**
     * True only for null or zero length. Whitespace-only strings count as non-empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    
}
