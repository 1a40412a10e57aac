/*
 * Opens scmdi_itochart with no parameters and checks the turnover figure, its year-on-year change,
 * which arrows show, the six-point line series and the list hyperlink.
 */
package kd.scmc.scmdi.plugin.form.gpt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.FormRuntime;
import host.FormView;
import host.Runner;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.control.Hyperlink;
import kd.bos.form.control.Label;

/** J15: the chart card shows its figures, a rising arrow, the six-point line and the list link. */
class ChartDisplayPluginTest {

    @Test
    void opensTheCard() {
        Runner.boot();
        FormView view = new FormRuntime().open("scmdi_itochart", Collections.emptyMap());

        assertEquals("100", ((Label) view.getControl("ito")).getText());
        assertEquals("12", ((Label) view.getControl("ito_yoy")).getText());
        // A change of 12 shows both increase controls and hides the decrease one.
        assertEquals(Map.of("ito_yoy_increase", true, "ito_yoy1", true, "ito_yoy_decreases", false), view.getVisible());
        PointLineChart chart = view.getControl("pointlinechartap");
        assertEquals(6, chart.getXAxes().get(0).getCategorys().size());
        // Series values are compared as ints, so any decimal part is dropped before the
        // comparison.
        assertArrayEquals(new Number[] {50, 40, 55, 100, 35, 110},
            Arrays.stream(((LineSeries) chart.getSeries().get(0)).getData()).map(Number::intValue).toArray());
        // The link is built on the domain.contextUrl system property and opens bos_list for
        // scmdi_wwb_list.
        assertEquals(System.getProperty("domain.contextUrl") + "?formId=bos_list&billFormId=scmdi_wwb_list&type=list",
            ((Hyperlink) view.getControl("hyperlinkap")).getUrl());
    }
}
