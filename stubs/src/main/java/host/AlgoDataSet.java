// Host side of the stand-in (not platform API): the platform's DataSet on the H2 database.
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Input;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;

/**
 * A data set is a table of its own, in row order; every operation runs one SQL statement that
 * makes the table of the data set it answers. Groups come in ascending key order.
 */
public final class AlgoDataSet implements DataSet {

    private static final AtomicLong NEXT = new AtomicLong();

    private final String table;

    private final RowMeta rowMeta;

    private List<Object[]> rows;

    private int cursor;

    private AlgoDataSet(String table) {
        this.table = table;
        HostDb.Result result = HostDb.query("select * from " + table + " where 1 = 0");
        Field[] fields = new Field[result.labels.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Field(result.labels.get(i), result.types.get(i));
        }
        this.rowMeta = new RowMeta(fields);
    }

    /** Makes a data set of the rows that a select statement answers, in its order. */
    public static AlgoDataSet of(String selectSql, Object... params) {
        String table = "ds_" + NEXT.incrementAndGet();
        HostDb.execute("create table " + table + " as " + selectSql, params);
        return new AlgoDataSet(table);
    }

    public static AlgoDataSet fromInputs(Input[] inputs) {
        RowMeta meta = inputs[0].getRowMeta();
        String table = "ds_" + NEXT.incrementAndGet();
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner marks = new StringJoiner(", ");
        for (Field field : meta.getFields()) {
            columns.add(HostDb.quote(field.getName()) + " " + field.getSqlType());
            marks.add("?");
        }
        HostDb.execute("create table " + table + " (" + columns + ")");
        for (Input input : inputs) {
            HostDb.executeBatch("insert into " + table + " values (" + marks + ")",
                new ArrayList<>(((CollectionInput) input).getRows()));
        }
        return new AlgoDataSet(table);
    }

    private String from() {
        return " from " + table + " t";
    }

    private String ordered() {
        return " order by t._rowid_";
    }

    /** The quoted column of a field name, compared without case; null when there is none. */
    String column(String prefix, String name) {
        int index = rowMeta.getFieldIndex(name);
        return index < 0 ? null : prefix + HostDb.quote(rowMeta.getFields()[index].getName());
    }

    private Function<String, String> resolver() {
        return name -> column("t.", name);
    }

    private String allColumns() {
        StringJoiner all = new StringJoiner(", ");
        for (String name : rowMeta.getFieldNames()) {
            all.add("t." + HostDb.quote(name));
        }
        return all.toString();
    }

    private String selectList(List<String> items, Function<String, String> resolver) {
        StringJoiner list = new StringJoiner(", ");
        Set<String> names = new LinkedHashSet<>();
        for (String text : items) {
            Expr.Item item = Expr.item(text, resolver);
            if (names.add(item.alias.toLowerCase(Locale.ROOT))) {
                list.add(item.sql + " as " + HostDb.quote(item.alias));
            }
        }
        return list.toString();
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public JoinDataSet join(DataSet right, JoinType type) {
        return new Join(this, (AlgoDataSet) right, type);
    }

    @Override
    public JoinDataSet leftJoin(DataSet right) {
        return join(right, JoinType.LEFT);
    }

    @Override
    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupBy(this, fields == null ? new String[0] : fields);
    }

    @Override
    public DataSet union(DataSet other) {
        AlgoDataSet that = (AlgoDataSet) other;
        if (that.rowMeta.getFieldCount() != rowMeta.getFieldCount()) {
            throw new IllegalArgumentException("union of data sets with different fields: "
                + Arrays.toString(rowMeta.getFieldNames()) + " and " + Arrays.toString(that.rowMeta.getFieldNames()));
        }
        return of("select * from (select " + allColumns() + ", 0 as \"__part\", t._rowid_ as \"__row\"" + from()
            + " union all select " + that.allColumns() + ", 1, t._rowid_" + that.from() + ") u order by \"__part\", \"__row\"")
            .removeFields(new String[] {"__part", "__row"});
    }

    @Override
    public DataSet filter(String expression) {
        return of("select " + allColumns() + from() + " where " + Expr.translate(expression, resolver()) + ordered());
    }

    @Override
    public DataSet where(String expression) {
        return filter(expression);
    }

    @Override
    public DataSet select(String fields) {
        return select(new String[] {fields});
    }

    @Override
    public DataSet select(String[] fields) {
        return of("select " + selectList(Expr.splitList(fields), resolver()) + from() + ordered());
    }

    @Override
    public DataSet addField(String expression, String alias) {
        return of("select " + allColumns() + ", " + Expr.translate(expression, resolver()) + " as " + HostDb.quote(alias)
            + from() + ordered());
    }

    @Override
    public DataSet removeFields(String[] fields) {
        Set<String> removed = new LinkedHashSet<>();
        for (String field : fields) {
            removed.add(field.toLowerCase(Locale.ROOT));
        }
        StringJoiner kept = new StringJoiner(", ");
        for (String name : rowMeta.getFieldNames()) {
            if (!removed.contains(name.toLowerCase(Locale.ROOT))) {
                kept.add("t." + HostDb.quote(name));
            }
        }
        return of("select " + kept + from() + ordered());
    }

    @Override
    public DataSet orderBy(String[] fields) {
        StringJoiner order = new StringJoiner(", ");
        for (String field : fields) {
            String[] parts = field.trim().split("\\s+");
            String column = column("t.", parts[0]);
            if (column == null) {
                throw new IllegalArgumentException("unknown field " + parts[0]);
            }
            order.add(column + (parts.length > 1 ? " " + parts[1] : ""));
        }
        return of("select " + allColumns() + from() + " order by " + order + ", t._rowid_");
    }

    @Override
    public DataSet top(int count) {
        return of("select " + allColumns() + from() + ordered() + " limit " + count);
    }

    @Override
    public DataSet copy() {
        return new AlgoDataSet(table);
    }

    @Override
    public int count(String field, boolean distinct) {
        String column = column("t.", field);
        return ((Number) HostDb.query("select count(" + (distinct ? "distinct " : "") + column + ")" + from()).rows
            .get(0)[0]).intValue();
    }

    @Override
    public DataSet[] splitByGroup(String[] fields) {
        StringJoiner keys = new StringJoiner(", ");
        for (String field : fields) {
            keys.add(column("t.", field));
        }
        List<DataSet> parts = new ArrayList<>();
        for (Object[] key : HostDb.query("select distinct " + keys + from() + " order by " + keys).rows) {
            StringJoiner condition = new StringJoiner(" and ");
            for (String field : fields) {
                condition.add(column("t.", field) + " is not distinct from ?");
            }
            parts.add(of("select " + allColumns() + from() + " where " + condition + ordered(), key));
        }
        return parts.toArray(new DataSet[0]);
    }

    @Override
    public boolean isEmpty() {
        return HostDb.query("select 1" + from() + " limit 1").rows.isEmpty();
    }

    private List<Object[]> rows() {
        if (rows == null) {
            rows = HostDb.query("select " + allColumns() + from() + ordered()).rows;
        }
        return rows;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows().size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new ArrayRow(rowMeta, rows().get(cursor++));
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public void close() {
        rows = null;
    }

    /** A join being built: its keys and the fields it keeps from each side. */
    private static final class Join implements JoinDataSet {
        private final AlgoDataSet left;
        private final AlgoDataSet right;
        private final JoinType type;
        private final List<String[]> keys = new ArrayList<>();
        private String[] leftFields;
        private String[] rightFields;
        private boolean eitherSide;

        Join(AlgoDataSet left, AlgoDataSet right, JoinType type) {
            this.left = left;
            this.right = right;
            this.type = type;
        }

        @Override
        public JoinDataSet on(String leftField, String rightField) {
            keys.add(new String[] {leftField, rightField});
            return this;
        }

        /** One list of names, each taken from the left side when it has it, else from the right. */
        @Override
        public JoinDataSet select(String[] fields) {
            select(fields, new String[0]);
            eitherSide = true;
            return this;
        }

        @Override
        public JoinDataSet select(String[] leftFields, String[] rightFields) {
            this.leftFields = leftFields;
            this.rightFields = rightFields;
            this.eitherSide = false;
            return this;
        }

        @Override
        public DataSet finish() {
            List<String> items = new ArrayList<>();
            items.addAll(leftFields == null ? Arrays.asList(left.rowMeta.getFieldNames()) : Expr.splitList(leftFields));
            int leftCount = items.size();
            items.addAll(rightFields == null ? Arrays.asList(right.rowMeta.getFieldNames()) : Expr.splitList(rightFields));
            StringJoiner list = new StringJoiner(", ");
            Set<String> names = new LinkedHashSet<>();
            for (int i = 0; i < items.size(); i++) {
                AlgoDataSet side = i < leftCount ? left : right;
                String prefix = i < leftCount ? "l." : "r.";
                Expr.Item item = Expr.item(items.get(i), eitherSide
                    ? name -> left.column("l.", name) != null ? left.column("l.", name) : right.column("r.", name)
                    : name -> side.column(prefix, name));
                if (names.add(item.alias.toLowerCase(Locale.ROOT))) {
                    list.add(item.sql + " as " + HostDb.quote(item.alias));
                }
            }
            String join;
            if (type == JoinType.CROSS) {
                join = " cross join ";
            } else {
                join = " " + type.name().toLowerCase(Locale.ROOT) + (type == JoinType.INNER ? "" : " outer") + " join ";
            }
            StringJoiner on = new StringJoiner(" and ", " on ", "");
            for (String[] key : keys) {
                on.add(left.column("l.", key[0]) + " = " + right.column("r.", key[1]));
            }
            return of("select " + list + " from " + left.table + " l" + join + right.table + " r"
                + (type == JoinType.CROSS ? "" : on.toString()) + " order by l._rowid_, r._rowid_");
        }
    }

    /** A group-by being built: its keys and aggregates. */
    private static final class GroupBy implements GroupbyDataSet {
        private final AlgoDataSet source;
        private final String[] fields;
        private final List<String> aggregates = new ArrayList<>();

        GroupBy(AlgoDataSet source, String[] fields) {
            this.source = source;
            this.fields = fields;
        }

        private GroupbyDataSet add(String function, String field) {
            aggregates.add(function + "\u0000" + field);
            return this;
        }

        @Override
        public GroupbyDataSet sum(String field) {
            return add("sum", field);
        }

        @Override
        public GroupbyDataSet min(String field) {
            return add("min", field);
        }

        @Override
        public GroupbyDataSet max(String field) {
            return add("max", field);
        }

        @Override
        public DataSet finish() {
            StringJoiner keys = new StringJoiner(", ");
            StringJoiner list = new StringJoiner(", ");
            Set<String> names = new LinkedHashSet<>();
            for (String field : fields) {
                String column = source.column("t.", field);
                if (column == null) {
                    throw new IllegalArgumentException("unknown field " + field);
                }
                keys.add(column);
                if (names.add(field.toLowerCase(Locale.ROOT))) {
                    list.add(column);
                }
            }
            for (String aggregate : aggregates) {
                String[] parts = aggregate.split("\u0000");
                String column = source.column("t.", parts[1]);
                if (column == null) {
                    throw new IllegalArgumentException("unknown field " + parts[1]);
                }
                if (names.add(parts[1].toLowerCase(Locale.ROOT))) {
                    list.add(parts[0] + "(" + column + ") as " + column.substring(2));
                }
            }
            String group = keys.length() == 0 ? "" : " group by " + keys + " order by " + keys;
            return of("select " + list + source.from() + group);
        }
    }

    /** A row of values in the order of the row meta. */
    private static final class ArrayRow implements Row {
        private final RowMeta meta;
        private final Object[] values;

        ArrayRow(RowMeta meta, Object[] values) {
            this.meta = meta;
            this.values = values;
        }

        @Override
        public Object get(int index) {
            return values[index];
        }

        @Override
        public Object get(String field) {
            int index = meta.getFieldIndex(field);
            if (index < 0) {
                throw new IllegalArgumentException("no field " + field);
            }
            return values[index];
        }

        @Override
        public String getString(String field) {
            Object value = get(field);
            return value == null ? null : value.toString();
        }

        @Override
        public Long getLong(String field) {
            Object value = get(field);
            return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
        }

        @Override
        public Integer getInteger(String field) {
            Object value = get(field);
            return value == null ? null : value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
        }

        @Override
        public BigDecimal getBigDecimal(String field) {
            Object value = get(field);
            return value == null ? null : value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
        }

        @Override
        public Boolean getBoolean(String field) {
            Object value = get(field);
            if (value == null || value instanceof Boolean) {
                return (Boolean) value;
            }
            return "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
        }

        @Override
        public Date getDate(String field) {
            Object value = get(field);
            return value == null ? null : new Date(((Date) value).getTime());
        }
    }
}
