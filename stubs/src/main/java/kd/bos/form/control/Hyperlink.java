// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

/**
 * A link to a URL.
 */
public class Hyperlink extends Control {

    private String url;

    public Hyperlink(String key) {
        super(key);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
