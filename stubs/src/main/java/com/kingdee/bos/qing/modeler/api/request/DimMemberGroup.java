// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A computed dimension whose members are given by conditions rather than by a model field.
 */
public class DimMemberGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String alias;
    private String fieldName;
    private List<DimMemberCondition> conditions = new ArrayList<>();

    public DimMemberGroup() {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public List<DimMemberCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<DimMemberCondition> conditions) {
        this.conditions = conditions;
    }

    @Override
    public String toString() {
        return "DimMemberGroup{" + alias + "/" + fieldName + ", conditions=" + conditions + "}";
    }
}
