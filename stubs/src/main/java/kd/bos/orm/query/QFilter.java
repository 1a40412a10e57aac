// Stand-in for the platform API, written from this project's calls.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A condition "property cp value" with the conditions and-ed or or-ed to it, in the order they
 * were added. toString() gives an expression that DataSet.filter/where accept.
 */
public class QFilter {

    /** A condition joined to this one by "and" or "or". */
    public static final class Nest {
        private final String op;
        private final QFilter filter;

        Nest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }

    private String property;

    private final String cp;

    private final Object value;

    private final List<Nest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Nest("and", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Nest("or", filter));
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<Nest> getNests() {
        return nests;
    }

    /** The values of an "in" condition, from a collection, an array or one value. */
    public static List<Object> values(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!nests.isEmpty()) {
            sb.append('(');
        }
        sb.append(property).append(' ');
        if ("in".equals(cp) || "not in".equals(cp)) {
            List<Object> list = values(value);
            if (list.isEmpty()) {
                sb.setLength(sb.length() - property.length() - 1);
                sb.append("in".equals(cp) ? "1 = 0" : "1 = 1");
            } else {
                sb.append(cp).append(" (");
                for (int i = 0; i < list.size(); i++) {
                    sb.append(i > 0 ? "," : "").append(literal(list.get(i)));
                }
                sb.append(')');
            }
        } else if (cp.startsWith("is ")) {
            sb.append(cp);
        } else {
            sb.append(cp).append(' ').append(literal(value));
        }
        if (!nests.isEmpty()) {
            sb.append(')');
        }
        for (Nest nest : nests) {
            sb.append(' ').append(nest.op).append(" (").append(nest.filter).append(')');
        }
        return sb.toString();
    }

    private static String literal(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number) {
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "true" : "false";
        }
        if (value instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
