// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

/**
 * A chart control. It keeps what the plug-in gives it: axes and series (its data), tooltip
 * settings, legend placement and display switches. clearData drops the data only; refresh marks
 * the current state as sent to the client.
 */
public abstract class Chart extends Control {

    private final List<Axis> xAxes = new ArrayList<>();
    private final List<Axis> yAxes = new ArrayList<>();
    private final List<Series> series = new ArrayList<>();
    private final Map<String, Object> tooltip = new LinkedHashMap<>();
    private XAlign legendXAlign;
    private YAlign legendYAlign;
    private boolean legendVertical;
    private boolean showTitle;
    private boolean showTooltip;
    private boolean showLegend;
    private int refreshCount;

    protected Chart(String key) {
        super(key);
    }

    /** Sets one tooltip property ("trigger", "axisPointer", ...); the value is kept as given. */
    public void addTooltip(String prop, Object value) {
        tooltip.put(prop, value);
    }

    /** Removes all axes and series; tooltip, legend and display settings stay. */
    public void clearData() {
        xAxes.clear();
        yAxes.clear();
        series.clear();
    }

    public void setLegendAlign(XAlign xAlign, YAlign yAlign) {
        this.legendXAlign = xAlign;
        this.legendYAlign = yAlign;
    }

    public void setLegendVertical(boolean legendVertical) {
        this.legendVertical = legendVertical;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    /** Sends the chart's current state to the client. */
    public void refresh() {
        refreshCount++;
    }

    protected Axis addXAxis(Axis axis) {
        xAxes.add(axis);
        return axis;
    }

    protected Axis addYAxis(Axis axis) {
        yAxes.add(axis);
        return axis;
    }

    protected <S extends Series> S addSeries(S s) {
        series.add(s);
        return s;
    }

    public List<Axis> getXAxes() {
        return Collections.unmodifiableList(xAxes);
    }

    public List<Series> getSeries() {
        return Collections.unmodifiableList(series);
    }
}
