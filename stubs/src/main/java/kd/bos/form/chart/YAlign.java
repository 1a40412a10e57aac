// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * Vertical alignment, as for the legend.
 */
public enum YAlign {
    top,
    center
}
