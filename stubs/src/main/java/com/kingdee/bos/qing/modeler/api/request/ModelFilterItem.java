// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.request;

import java.io.Serializable;

/**
 * One condition of a metric query: field, operator and value, with bracket counts around it.
 * An IN value is a JSON array of strings, e.g. ["7","8"]; an EQUAL value is the plain text.
 */
public class ModelFilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum CompareOp {
        EQUAL,
        IN
    }

    private String fieldName;
    private int leftBrackets;
    private CompareOp compareOp;
    private String value;
    private int rightBrackets;

    public ModelFilterItem() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getLeftBrackets() {
        return leftBrackets;
    }

    public void setLeftBrackets(int leftBrackets) {
        this.leftBrackets = leftBrackets;
    }

    public CompareOp getCompareOp() {
        return compareOp;
    }

    public void setCompareOp(CompareOp compareOp) {
        this.compareOp = compareOp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getRightBrackets() {
        return rightBrackets;
    }

    public void setRightBrackets(int rightBrackets) {
        this.rightBrackets = rightBrackets;
    }

    @Override
    public String toString() {
        return "ModelFilterItem{" + "(".repeat(Math.max(0, leftBrackets)) + fieldName + " " + compareOp + " "
                + value + ")".repeat(Math.max(0, rightBrackets)) + "}";
    }
}
