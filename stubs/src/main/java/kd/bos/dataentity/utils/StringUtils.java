// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** True when value holds a character other than whitespace. */
    public static boolean isNotBlank(String value) {
        return value != null && !value.isBlank();
    }
}
