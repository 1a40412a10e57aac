// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One member of a dimension member group: the value shown for it and the filters that select
 * the rows it covers.
 */
public class DimMemberCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayFieldValue;
    private List<ModelFilterItem> filters = new ArrayList<>();

    public DimMemberCondition() {
    }

    public String getDisplayFieldValue() {
        return displayFieldValue;
    }

    public void setDisplayFieldValue(String displayFieldValue) {
        this.displayFieldValue = displayFieldValue;
    }

    public List<ModelFilterItem> getFilters() {
        return filters;
    }

    public void setFilters(List<ModelFilterItem> filters) {
        this.filters = filters;
    }

    @Override
    public String toString() {
        return "DimMemberCondition{" + displayFieldValue + ", filters=" + filters + "}";
    }
}
