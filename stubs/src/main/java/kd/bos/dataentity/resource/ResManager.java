// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.resource;

/**
 * Multi-language texts. The stand-in has one language: it answers the given text.
 */
public final class ResManager {

    private ResManager() {
    }

    /**
     * Answers text. With params, each {0}, {1}, ... in the text is replaced by the matching
     * param; without params the text is answered as given, so any %s is left for the caller's
     * String.format.
     */
    public static String loadKDString(String text, String resourceId, String system, Object... params) {
        if (text == null || params == null || params.length == 0) {
            return text;
        }
        String result = text;
        for (int i = 0; i < params.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(params[i]));
        }
        return result;
    }
}
