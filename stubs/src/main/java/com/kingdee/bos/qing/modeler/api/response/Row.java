// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api.response;

import com.kingdee.bos.qing.modeler.api.exception.ModelException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a metric query result: the field names of the result and this row's values, in the
 * same order. Typed accessors convert the value and throw {@link ModelException} for an unknown
 * field, an index out of range or a value that does not convert.
 */
public class Row implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> fieldNames = new ArrayList<>();
    private List<Object> values = new ArrayList<>();

    public Row() {
    }

    public Row(List<String> fieldNames, List<Object> values) {
        if (fieldNames.size() != values.size()) {
            throw new IllegalArgumentException("row has " + fieldNames.size() + " field names but "
                    + values.size() + " values");
        }
        this.fieldNames = new ArrayList<>(fieldNames);
        this.values = new ArrayList<>(values);
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public String getString(int index) throws ModelException {
        return toStringValue(valueAt(index));
    }

    public Long getLong(String fieldName) throws ModelException {
        Object value = valueOf(fieldName);
        if (value == null) {
            return null;
        }
        try {
            if (value instanceof Long) {
                return (Long) value;
            }
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return ((Number) value).longValue();
            }
            return toBigDecimal(value).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new ModelException("field " + fieldName + " value " + value + " is not a long", e);
        }
    }

    public BigDecimal getBigDecimal(String fieldName) throws ModelException {
        Object value = valueOf(fieldName);
        if (value == null) {
            return null;
        }
        try {
            return toBigDecimal(value);
        } catch (NumberFormatException e) {
            throw new ModelException("field " + fieldName + " value " + value + " is not a number", e);
        }
    }

    private Object valueAt(int index) throws ModelException {
        if (index < 0 || index >= values.size()) {
            throw new ModelException("column index " + index + " out of range, row has " + values.size()
                    + " columns");
        }
        return values.get(index);
    }

    private Object valueOf(String fieldName) throws ModelException {
        int index = fieldNames.indexOf(fieldName);
        if (index < 0) {
            throw new ModelException("field " + fieldName + " not in row " + fieldNames);
        }
        return valueAt(index);
    }

    private static String toStringValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException("not a finite number: " + value);
            }
            return BigDecimal.valueOf(d);
        }
        if (value instanceof String) {
            return new BigDecimal(((String) value).trim());
        }
        throw new NumberFormatException("not a number: " + value.getClass().getName());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Row{");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(i < fieldNames.size() ? fieldNames.get(i) : String.valueOf(i)).append('=').append(values.get(i));
        }
        return sb.append('}').toString();
    }
}
