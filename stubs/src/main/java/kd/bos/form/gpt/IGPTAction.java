// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.gpt;

import java.util.Map;

/**
 * An action the AI assistant calls by name with string parameters; it answers string values.
 */
public interface IGPTAction {

    Map<String, String> invokeAction(String action, Map<String, String> params);
}
