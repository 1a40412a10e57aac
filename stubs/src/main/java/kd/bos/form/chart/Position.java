// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * A side of a chart, for axis placement and margins.
 */
public enum Position {
    left,
    bottom
}
