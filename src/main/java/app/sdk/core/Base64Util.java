/*
 * Base64 helpers: encode gives standard Base64 with no line breaks, while both decode methods use
 * the MIME decoder, which skips line separators; the String overload decodes the string's UTF-8
 * bytes.
 */
package app.sdk.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        return decode(data.getBytes(StandardCharsets.UTF_8));
    }
}
