// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

/**
 * Where a form opens.
 */
public enum ShowType {
    MainNewTabPage
}
