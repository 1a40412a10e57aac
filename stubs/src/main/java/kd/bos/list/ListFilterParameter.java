// Stand-in for the platform API, written from this project's calls.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * The conditions a list applies: one main filter, plus any number of further filters, all of
 * which must hold.
 */
public class ListFilterParameter {

    private QFilter filter;
    private final List<QFilter> qFilters = new ArrayList<>();

    /** The main filter, or null. */
    public QFilter getFilter() {
        return filter;
    }

    /** Replaces the main filter. */
    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    /** The further filters; callers add to this list directly. */
    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
