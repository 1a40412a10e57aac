// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * Horizontal alignment, as for the legend.
 */
public enum XAlign {
    center,
    right
}
