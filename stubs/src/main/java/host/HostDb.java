// Host side of the stand-in (not platform API): the one in-memory H2 database.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

/** Opens the database, runs SQL scripts and plain statements with bound values. */
public final class HostDb {

    /** Rows read by a query: the column labels and the values. */
    public static final class Result {
        public final List<String> labels = new ArrayList<>();
        public final List<String> types = new ArrayList<>();
        public final List<Object[]> rows = new ArrayList<>();
    }

    private static Connection connection;

    private static final Map<String, Map<String, String>> COLUMNS = new LinkedHashMap<>();

    /** The table that a create, drop or alter table statement names, without schema or quotes. */
    private static final Pattern TABLE_DDL = Pattern.compile(
        "(?:create|drop|alter)\\s+table\\s+(?:if\\s+(?:not\\s+)?exists\\s+)?(?:\\w+\\.)?\"?(\\w+)");

    private HostDb() {
    }

    public static synchronized Connection connection() {
        try {
            if (connection == null || connection.isClosed()) {
                connection = DriverManager.getConnection("jdbc:h2:mem:host;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops every table: a fresh database for the next script. */
    public static synchronized void reset() {
        execute("drop all objects");
        COLUMNS.clear();
    }

    public static void runScript(Reader reader) {
        try {
            RunScript.execute(connection(), reader);
            COLUMNS.clear();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a script from a file, or else from the class path. */
    public static void runScript(String location) {
        try {
            Path path = Path.of(location);
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    runScript(reader);
                }
                return;
            }
            InputStream in = HostDb.class.getClassLoader().getResourceAsStream(location);
            if (in == null) {
                throw new IllegalArgumentException("no script " + location);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                runScript(reader);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int execute(String sql, Object... params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            bind(ps, params);
            boolean hasResult = ps.execute();
            String statement = sql.trim().toLowerCase(Locale.ROOT);
            if (statement.matches("(?s)(create|drop|alter)\\b.*")) {
                Matcher table = TABLE_DDL.matcher(statement);
                if (table.lookingAt()) {
                    COLUMNS.remove(table.group(1));
                } else {
                    COLUMNS.clear();
                }
            }
            return hasResult ? 0 : ps.getUpdateCount();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n  in: " + sql, e);
        }
    }

    public static void executeBatch(String sql, List<Object[]> rows) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (Object[] row : rows) {
                bind(ps, row);
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n  in: " + sql, e);
        }
    }

    public static Result query(String sql, Object... params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                Result result = new Result();
                ResultSetMetaData meta = rs.getMetaData();
                int count = meta.getColumnCount();
                for (int i = 1; i <= count; i++) {
                    result.labels.add(meta.getColumnLabel(i));
                    result.types.add(typeOf(meta, i));
                }
                while (rs.next()) {
                    Object[] row = new Object[count];
                    for (int i = 0; i < count; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    result.rows.add(row);
                }
                return result;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n  in: " + sql, e);
        }
    }

    /** The distinct values of a query's first column as longs, in row order; null stays null. */
    public static List<Long> longs(String sql, Object... params) {
        List<Long> values = new ArrayList<>();
        for (Object[] row : query(sql, params).rows) {
            Long value = row[0] == null ? null : ((Number) row[0]).longValue();
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    /** The columns of a table, lower-case name to name as created; empty when there is none. */
    public static synchronized Map<String, String> columns(String table) {
        return COLUMNS.computeIfAbsent(table.toLowerCase(Locale.ROOT), t -> {
            Map<String, String> columns = new LinkedHashMap<>();
            for (Object[] row : query("select column_name from information_schema.columns where table_schema = 'public' "
                + "and lower(table_name) = ? order by ordinal_position", t).rows) {
                columns.put(row[0].toString().toLowerCase(Locale.ROOT), row[0].toString());
            }
            return columns;
        });
    }

    public static long nextId() {
        return ((Number) query("select next value for host_id_seq").rows.get(0)[0]).longValue();
    }

    public static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object value = params[i];
            if (value instanceof Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp)) {
                value = new Timestamp(((Date) value).getTime());
            }
            ps.setObject(i + 1, value);
        }
    }

    private static String typeOf(ResultSetMetaData meta, int column) throws SQLException {
        String type = meta.getColumnTypeName(column);
        if ("NUMERIC".equals(type) || "DECIMAL".equals(type)) {
            return "DECIMAL(" + Math.max(meta.getPrecision(column), 1) + "," + meta.getScale(column) + ")";
        }
        if (type.startsWith("CHARACTER") || type.contains("VARCHAR")) {
            return "VARCHAR";
        }
        if ("NULL".equals(type)) {
            return "VARCHAR";
        }
        return type;
    }

    /** Makes sure the id sequence exists. */
    public static void ensureSequence() {
        execute("create sequence if not exists host_id_seq start with 100000000");
    }
}
