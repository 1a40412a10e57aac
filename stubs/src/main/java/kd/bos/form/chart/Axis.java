// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An axis of a chart: its name and type, the category names for a category axis, where it sits,
 * and further display properties by name.
 */
public class Axis {

    private final String name;
    private final AxisType type;
    private final List<String> categorys = new ArrayList<>();
    private Position position;
    private final Map<String, Object> propValues = new LinkedHashMap<>();

    public Axis(String name, AxisType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public AxisType getType() {
        return type;
    }

    public List<String> getCategorys() {
        return Collections.unmodifiableList(categorys);
    }

    /** Replaces the category names, in order. */
    public void setCategorys(List<String> categorys) {
        this.categorys.clear();
        if (categorys != null) {
            this.categorys.addAll(categorys);
        }
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /** Sets one display property ("show", "nameGap", "axisTick", ...); the value is kept as given. */
    public void setPropValue(String prop, Object value) {
        propValues.put(prop, value);
    }
}
