// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A metric query on one model: the dimensions to group by, filters, dimension member groups,
 * order and an optional row limit (null means no limit).
 */
public class QueryMetricParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String modelId;
    private List<Dimension> dimensions = new ArrayList<>();
    private List<ModelFilterItem> filters = new ArrayList<>();
    private List<DimMemberGroup> dimGroupMembers = new ArrayList<>();
    private List<OrderItem> orderItems = new ArrayList<>();
    private Integer limit;

    public QueryMetricParams() {
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
    }

    public List<ModelFilterItem> getFilters() {
        return filters;
    }

    public void setFilters(List<ModelFilterItem> filters) {
        this.filters = filters;
    }

    public List<DimMemberGroup> getDimGroupMembers() {
        return dimGroupMembers;
    }

    public void setDimGroupMembers(List<DimMemberGroup> dimGroupMembers) {
        this.dimGroupMembers = dimGroupMembers;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "QueryMetricParams{modelId=" + modelId + ", dimensions=" + dimensions + ", filters=" + filters
                + ", dimGroupMembers=" + dimGroupMembers + ", orderItems=" + orderItems + ", limit=" + limit + "}";
    }
}
