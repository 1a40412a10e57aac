// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

/**
 * How a form is opened.
 */
public class OpenStyle {

    private ShowType showType;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }
}
