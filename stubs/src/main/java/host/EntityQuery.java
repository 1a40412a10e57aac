// Host side of the stand-in (not platform API): one SELECT over an entity's table.
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;

import kd.bos.orm.query.QFilter;

/**
 * Entity X is table X; its columns are the property names ("billentry.material"). A path past a
 * reference ("billentry.material.masterid") joins the target table that host_ref names.
 */
public final class EntityQuery {

    private final String entity;

    private final StringBuilder joins = new StringBuilder();

    private final Map<String, String> joinAliases = new LinkedHashMap<>();

    private final List<Object> params = new ArrayList<>();

    /** The deepest column of the entity's own table that the query reads: 0 header, 1 entry, 2 sub-entry. */
    private String deepestRead = "id";

    public EntityQuery(String entity) {
        if (HostDb.columns(entity).isEmpty()) {
            throw new IllegalArgumentException("no entity " + entity);
        }
        this.entity = entity;
    }

    /** The entity that a reference property of an entity points at, or null. */
    public static String refTarget(String entity, String property) {
        if (HostDb.columns("host_ref").isEmpty()) {
            return null;
        }
        List<Object[]> rows = HostDb.query("select target from host_ref where lower(entity) = ? and lower(prop) = ?",
            entity.toLowerCase(Locale.ROOT), property.toLowerCase(Locale.ROOT)).rows;
        return rows.isEmpty() ? null : rows.get(0)[0].toString();
    }

    /** The SQL of a property path from the alias of a table of the given entity, or null. */
    private String resolve(String tableEntity, String alias, String path) {
        Map<String, String> columns = HostDb.columns(tableEntity);
        String lower = path.toLowerCase(Locale.ROOT);
        if (columns.containsKey(lower)) {
            if ("b".equals(alias) && depth(columns, lower) > depth(columns, deepestRead)) {
                deepestRead = lower;
            }
            return alias + "." + HostDb.quote(columns.get(lower));
        }
        for (int dot = lower.lastIndexOf('.'); dot > 0; dot = lower.lastIndexOf('.', dot - 1)) {
            String prefix = lower.substring(0, dot);
            String target = columns.containsKey(prefix) ? refTarget(tableEntity, prefix) : null;
            if (target != null) {
                String key = alias + "." + prefix;
                String joined = joinAliases.get(key);
                if (joined == null) {
                    joined = "j" + (joinAliases.size() + 1);
                    joinAliases.put(key, joined);
                    joins.append(" left join ").append(target).append(' ').append(joined).append(" on ").append(joined)
                        .append(".\"id\" = ").append(alias).append('.').append(HostDb.quote(columns.get(prefix)));
                }
                return resolve(target, joined, path.substring(dot + 1));
            }
        }
        return null;
    }

    private Function<String, String> resolver() {
        return path -> resolve(entity, "b", path);
    }

    /** A select statement and its bound values. */
    public String build(List<String> selectItems, QFilter[] filters, String orderBy, int top) {
        StringJoiner select = new StringJoiner(", ");
        for (String text : selectItems) {
            Expr.Item item = Expr.item(text, resolver());
            select.add(item.sql + " as " + HostDb.quote(item.alias));
        }
        StringJoiner where = new StringJoiner(" and ");
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                where.add(condition(filter));
            }
        }
        StringJoiner order = new StringJoiner(", ");
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                order.add(Expr.translate(words[0], resolver()) + (words.length > 1 ? " " + words[1] : ""));
            }
        }
        String firstRow = firstRowOfLevelRead();
        if (firstRow != null) {
            where.add(firstRow);
        }
        return "select " + select + " from " + entity + " b" + joins + (where.length() == 0 ? "" : " where " + where)
            + (order.length() == 0 ? " order by b._rowid_" : " order by " + order) + (top > 0 ? " limit " + top : "");
    }

    /** How many entry levels a column lies in: "org" 0, "billentry.qty" 1, "billentry.afterentity.qty1" 2. */
    private static int depth(Map<String, String> columns, String column) {
        int depth = 0;
        for (int dot = column.indexOf('.'); dot > 0 && !columns.containsKey(column.substring(0, dot));
            dot = column.indexOf('.', dot + 1)) {
            depth++;
        }
        return depth;
    }

    /**
     * A query that reads nothing below a level answers one row per row of that level, as on the
     * platform, though the table holds a row per innermost entry row: the condition that keeps
     * the first of them (by header id and the entry's "id"), or null when nothing lies below.
     */
    private String firstRowOfLevelRead() {
        Map<String, String> columns = HostDb.columns(entity);
        int level = depth(columns, deepestRead);
        if (!columns.containsKey("id") || columns.keySet().stream().noneMatch(column -> depth(columns, column) > level)) {
            return null;
        }
        String same = "s.\"id\" = b.\"id\"";
        if (level > 0) {
            String entryId = columns.get(deepestRead.substring(0, deepestRead.indexOf('.')) + ".id");
            if (entryId == null) {
                return null;
            }
            same += " and s." + HostDb.quote(entryId) + " = b." + HostDb.quote(entryId);
        }
        return "b._rowid_ = (select min(s._rowid_) from " + entity + " s where " + same + ")";
    }

    public Object[] params() {
        return params.toArray();
    }

    private String condition(QFilter filter) {
        String cp = filter.getCP();
        String left = Expr.translate(filter.getProperty(), resolver());
        String sql;
        if ("in".equals(cp) || "not in".equals(cp)) {
            List<Object> values = QFilter.values(filter.getValue());
            if (values.isEmpty()) {
                sql = "in".equals(cp) ? "1 = 0" : "1 = 1";
            } else {
                StringJoiner marks = new StringJoiner(",", "(", ")");
                for (Object value : values) {
                    marks.add("?");
                    params.add(value);
                }
                sql = left + " " + cp + " " + marks;
            }
        } else if (cp.startsWith("is ")) {
            sql = left + " " + cp;
        } else if (filter.getValue() == null) {
            sql = left + ("=".equals(cp) ? " is null" : " is not null");
        } else {
            params.add(filter.getValue());
            sql = left + " " + cp + " ?";
        }
        if (filter.getNests().isEmpty()) {
            return sql;
        }
        StringBuilder sb = new StringBuilder("(").append(sql).append(')');
        for (QFilter.Nest nest : filter.getNests()) {
            sb.append(' ').append(nest.getOp()).append(" (").append(condition(nest.getFilter())).append(')');
        }
        return "(" + sb + ")";
    }
}
