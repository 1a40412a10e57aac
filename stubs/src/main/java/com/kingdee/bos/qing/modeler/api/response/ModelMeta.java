// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description of one model: its id, name, and the names of its dimensions and metrics.
 */
public class ModelMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private String modelId;
    private String modelName;
    private List<String> dimensionNames = new ArrayList<>();
    private List<String> metricNames = new ArrayList<>();

    public ModelMeta() {
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setDimensionNames(List<String> dimensionNames) {
        this.dimensionNames = dimensionNames;
    }

    public void setMetricNames(List<String> metricNames) {
        this.metricNames = metricNames;
    }

    @Override
    public String toString() {
        return "ModelMeta{" + modelId + " " + modelName + ", dimensions=" + dimensionNames + ", metrics="
                + metricNames + "}";
    }
}
