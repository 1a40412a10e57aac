// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.utils;

import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * A new array with the elements of first followed by those of second, of first's component
     * type. A null array counts as empty; null when both are null.
     */
    @SafeVarargs
    public static <T> T[] addAll(T[] first, T... second) {
        if (first == null) {
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
