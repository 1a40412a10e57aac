// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What to open: the form id, custom parameters handed to the opened form, and the open style.
 */
public class FormShowParameter {

    private String formId;
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private final OpenStyle openStyle = new OpenStyle();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /** The custom parameter under the key, or null. */
    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    /** Adds every entry of the map to the custom parameters; later keys replace earlier ones. */
    public void setCustomParams(Map<String, Object> params) {
        if (params != null) {
            customParams.putAll(params);
        }
    }

    /** All custom parameters, for the runtime that opens the form. */
    public Map<String, Object> getCustomParams() {
        return Collections.unmodifiableMap(customParams);
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }
}
