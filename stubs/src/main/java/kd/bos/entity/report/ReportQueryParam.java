// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.report;

/**
 * What a report query is asked with: its filter.
 */
public class ReportQueryParam {

    private FilterInfo filter;

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }
}
