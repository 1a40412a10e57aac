// Host side of the stand-in (not platform API): runs the project's jobs from a command script.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Reads commands, one a line, from a file or standard input, and prints what each returns:
 * load, user, task, report, action, call, sql, and the form commands open, set, f7, click, select, op,
 * show. Lines starting with # are comments.
 */
public class Runner {

    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?");

    private final PrintStream out;

    private final FormCommands forms;

    public Runner(PrintStream out) {
        this.out = out;
        this.forms = new FormCommands(out);
    }

    public static void main(String[] args) throws IOException {
        boot();
        Runner runner = new Runner(System.out);
        try (Reader reader = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
            : new InputStreamReader(System.in, StandardCharsets.UTF_8)) {
            BufferedReader lines = new BufferedReader(reader);
            String line;
            while ((line = lines.readLine()) != null) {
                runner.run(line);
            }
        }
    }

    /** A fresh database with the host's sequence and every schema.sql on the class path. */
    public static void boot() {
        // the address chart links start with: -Ddomain.contextUrl=..., else this machine
        System.setProperty("domain.contextUrl", System.getProperty("domain.contextUrl", "http://localhost:8080/ierp"));
        HostDb.reset();
        HostDb.ensureSequence();
        try {
            Enumeration<URL> schemas = Runner.class.getClassLoader().getResources("schema.sql");
            while (schemas.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(schemas.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    HostDb.runScript(reader);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one command line; a failure is printed and the script goes on. */
    public void run(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) {
            return;
        }
        out.println("> " + text);
        String[] parts = text.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        try {
            switch (parts[0]) {
                case "load":
                    load(rest);
                    break;
                case "user":
                    String[] ids = rest.split("\\s+");
                    RequestContext.set(new RequestContext(Long.parseLong(ids[0]), Long.parseLong(ids[1]), "session-" + ids[0]));
                    out.println("user " + ids[0] + " org " + ids[1]);
                    break;
                case "task":
                    AbstractTask task = (AbstractTask) Class.forName(rest).getDeclaredConstructor().newInstance();
                    task.execute(RequestContext.get(), new HashMap<>());
                    out.println("done");
                    break;
                case "report":
                    report(rest);
                    break;
                case "action":
                    action(rest);
                    break;
                case "call":
                    call(rest);
                    break;
                case "sql":
                    print(AlgoDataSet.of(rest));
                    break;
                case "open":
                case "set":
                case "f7":
                case "click":
                case "select":
                case "op":
                case "show":
                    forms.run(parts[0], rest);
                    break;
                default:
                    out.println("unknown command " + parts[0]);
            }
        } catch (InvocationTargetException e) {
            fail(e.getCause());
        } catch (Throwable e) {
            fail(e);
        }
    }

    private void fail(Throwable e) {
        out.println("error: " + e);
    }

    private void load(String rest) {
        if (rest.endsWith(".sql")) {
            HostDb.runScript(rest);
            out.println("loaded " + rest);
        } else {
            out.println(HostDb.execute(rest) + " rows");
        }
    }

    private void report(String rest) throws Throwable {
        String[] parts = rest.split("\\s+", 2);
        FilterInfo filter = new FilterInfo();
        for (Map.Entry<String, Object> item : arguments(parts.length > 1 ? parts[1] : "").entrySet()) {
            filter.addFilterItem(item.getKey(), filterValue(item.getValue()));
        }
        ReportQueryParam param = new ReportQueryParam();
        param.setFilter(filter);
        AbstractReportListDataPlugin plugin = (AbstractReportListDataPlugin) Class.forName(parts[0])
            .getDeclaredConstructor().newInstance();
        print(plugin.query(param, null));
    }

    /** A report's filter value: a date text gives a date, a JSON object a map whose lists of numbers are sets of longs. */
    private static Object filterValue(Object value) throws java.text.ParseException {
        if (value instanceof String && DATE.matcher((String) value).matches()) {
            String text = (String) value;
            return new java.text.SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> item : ((JSONObject) value).entrySet()) {
                Object inner = item.getValue();
                boolean numbers = inner instanceof JSONArray && ((JSONArray) inner).stream().allMatch(Number.class::isInstance);
                map.put(item.getKey(), numbers ? ((JSONArray) inner).stream().map(n -> ((Number) n).longValue())
                    .collect(Collectors.toCollection(LinkedHashSet::new)) : inner);
            }
            return map;
        }
        return value;
    }

    private void action(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 3);
        Map<String, String> params = new HashMap<>();
        arguments(parts.length > 2 ? parts[2] : "").forEach((key, value) -> params.put(key, String.valueOf(value)));
        IGPTAction action = (IGPTAction) Class.forName(parts[0]).getDeclaredConstructor().newInstance();
        out.println(JSON.toJSONString(action.invokeAction(parts[1], params)));
    }

    private void call(String rest) throws Exception {
        String[] parts = rest.split("\\s+", 2);
        int dot = parts[0].lastIndexOf('.');
        Class<?> type = Class.forName(parts[0].substring(0, dot));
        List<Object> args = new ArrayList<>();
        if (parts.length > 1) {
            for (Object arg : JSON.parseArray("[" + parts[1] + "]")) {
                args.add(value(arg));
            }
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(parts[0].substring(dot + 1)) && method.getParameterCount() == args.size()) {
                Object target = Modifier.isStatic(method.getModifiers()) ? null
                    : type.getDeclaredConstructor().newInstance();
                Object[] values = args.toArray();
                for (int i = 0; i < values.length; i++) {
                    Class<?> wanted = method.getParameterTypes()[i];
                    if (values[i] instanceof JSON && !wanted.isInstance(values[i])) {
                        values[i] = JSON.parseObject(values[i].toString(), wanted);
                    } else if (values[i] instanceof Number && (wanted == Long.class || wanted == long.class)) {
                        values[i] = ((Number) values[i]).longValue();
                    }
                }
                Object result = method.invoke(target, values);
                if (result instanceof DataSet) {
                    print((DataSet) result);
                } else {
                    out.println(result instanceof DynamicObject || result instanceof String ? String.valueOf(result)
                        : JSON.toJSONString(result));
                }
                return;
            }
        }
        out.println("no method " + parts[0] + " taking " + args.size() + " arguments");
    }

    /** key=value words: values in JSON, "@entity:id" for base data, a list of those for several. */
    static Map<String, Object> arguments(String text) {
        Map<String, Object> arguments = new HashMap<>();
        for (String word : text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+(?=[A-Za-z_][\\w.]*=)")) {
            int eq = word.indexOf('=');
            String raw = word.substring(eq + 1);
            Object value;
            try {
                value = JSON.parse(raw);
            } catch (RuntimeException e) {
                value = raw;
            }
            arguments.put(word.substring(0, eq), value(value));
        }
        return arguments;
    }

    private static Object value(Object value) {
        if (value instanceof String && ((String) value).startsWith("@")) {
            String[] ref = ((String) value).substring(1).split(":", 2);
            return BusinessDataServiceHelper.loadSingle(Long.valueOf(ref[1]), ref[0]);
        }
        if (value instanceof JSONArray && !((JSONArray) value).isEmpty()
            && String.valueOf(((JSONArray) value).get(0)).startsWith("@")) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType("refs"), null);
            for (Object item : (JSONArray) value) {
                rows.add((DynamicObject) value(item));
            }
            return rows;
        }
        return value;
    }

    /** Prints a data set: its field names, then one line a row. */
    public void print(DataSet dataSet) {
        out.println(String.join("\t", dataSet.getRowMeta().getFieldNames()));
        int count = 0;
        for (Row row : dataSet) {
            StringJoiner line = new StringJoiner("\t");
            for (int i = 0; i < dataSet.getRowMeta().getFieldCount(); i++) {
                line.add(format(row.get(i)));
            }
            out.println(line);
            count++;
        }
        out.println("(" + count + " rows)");
    }

    static String format(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (value instanceof Date) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        return String.valueOf(value);
    }
}
