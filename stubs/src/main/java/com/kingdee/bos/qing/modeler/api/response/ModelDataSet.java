// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a metric query: its rows, each carrying the result's field names.
 */
public class ModelDataSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Row> datas = new ArrayList<>();

    public ModelDataSet() {
    }

    public ModelDataSet(List<Row> datas) {
        this.datas = datas;
    }

    public List<Row> getDatas() {
        return datas;
    }

    @Override
    public String toString() {
        return "ModelDataSet{datas=" + datas + "}";
    }
}
