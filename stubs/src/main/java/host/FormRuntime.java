// Host side of the stand-in (not platform API): opens forms from their views.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.form.FormShowParameter;

/**
 * The forms of one session: a main page, and every form opened since, in order. A form's view is
 * read from forms/&lt;formId&gt;.json on the class path.
 */
public class FormRuntime {

    private final List<FormView> views = new ArrayList<>();
    private final FormView mainView;

    public FormRuntime() {
        mainView = new FormView(this, "page0", null, new FormShowParameter(), new JSONObject());
    }

    public FormView getMainView() {
        return mainView;
    }

    /** Every form opened, oldest first. */
    public List<FormView> getViews() {
        return Collections.unmodifiableList(views);
    }

    /** Opens a form from the main page with these custom parameters. */
    public FormView open(String formId, Map<String, Object> params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParams(params);
        return open(parameter, mainView);
    }

    FormView open(FormShowParameter parameter, FormView parent) {
        String location = "forms/" + parameter.getFormId() + ".json";
        JSONObject meta;
        try (InputStream in = FormRuntime.class.getClassLoader().getResourceAsStream(location)) {
            if (in == null) {
                throw new IllegalArgumentException("no form view " + location);
            }
            meta = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        FormView view = new FormView(this, "page" + (views.size() + 1), parent, parameter, meta);
        views.add(view);
        view.start();
        return view;
    }
}
