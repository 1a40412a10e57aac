// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * What an axis measures: named categories or numeric values.
 */
public enum AxisType {
    category,
    value
}
