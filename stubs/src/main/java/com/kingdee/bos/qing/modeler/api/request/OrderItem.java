// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.request;

import java.io.Serializable;

/**
 * Sort of a metric query result by one field.
 */
public class OrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Order {
        ASC,
        DESC
    }

    private String fieldName;
    private Order sort;

    public OrderItem() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Order getSort() {
        return sort;
    }

    public void setSort(Order sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "OrderItem{" + fieldName + " " + sort + "}";
    }
}
