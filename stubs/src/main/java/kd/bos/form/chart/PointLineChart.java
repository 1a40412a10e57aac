// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A line chart, with margins around its plot area.
 */
public class PointLineChart extends Chart {

    private final Map<Position, String> margins = new EnumMap<>(Position.class);

    public PointLineChart(String key) {
        super(key);
    }

    public Axis createXAxis(String name, AxisType type) {
        return addXAxis(new Axis(name, type));
    }

    public Axis createYAxis(String name, AxisType type) {
        return addYAxis(new Axis(name, type));
    }

    public LineSeries createLineSeries(String name) {
        return addSeries(new LineSeries(name));
    }

    /** Sets the margin on one side, such as "5%". */
    public void setMargin(Position position, String value) {
        margins.put(position, value);
    }
}
