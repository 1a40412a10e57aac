// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.request;

import java.io.Serializable;

/**
 * A dimension to group a metric query by, named by the model field.
 */
public class Dimension implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dimensionName;

    public Dimension() {
    }

    public Dimension(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    @Override
    public String toString() {
        return "Dimension{" + dimensionName + "}";
    }
}
