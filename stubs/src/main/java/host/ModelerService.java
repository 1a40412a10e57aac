// Stand-in for the platform's BI modeler service (host side, not platform API), written from this project's calls.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import com.alibaba.fastjson.JSON;
import com.kingdee.bos.qing.modeler.api.ApiResponse;
import com.kingdee.bos.qing.modeler.api.request.DimMemberCondition;
import com.kingdee.bos.qing.modeler.api.request.DimMemberGroup;
import com.kingdee.bos.qing.modeler.api.request.Dimension;
import com.kingdee.bos.qing.modeler.api.request.ModelFilterItem;
import com.kingdee.bos.qing.modeler.api.request.OrderItem;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricParams;
import com.kingdee.bos.qing.modeler.api.response.AbstractNode;
import com.kingdee.bos.qing.modeler.api.response.FolderNode;
import com.kingdee.bos.qing.modeler.api.response.ModelDataSet;
import com.kingdee.bos.qing.modeler.api.response.ModelMeta;
import com.kingdee.bos.qing.modeler.api.response.Row;

/**
 * The service "qing_modeler/QingModelerExternalService". Folders and models are the rows of
 * host_qing_node(id, parentid, number, name, type, seq, dimensions, querysql): a node of type
 * "data_table_model" is a model whose querysql is an SQL query over host and project tables and
 * whose dimensions are the comma-separated columns of it a request may group or filter by. Its
 * metrics are the rows of host_qing_metric(modelid, name, expression, seq), SQL aggregate
 * expressions over the query's columns.
 */
public class ModelerService {

    /**
     * Groups the model's rows that pass the filters by the dimensions, then applies order and limit.
     * With dimension member groups it answers instead one row per condition: the display value,
     * then the metrics over the rows that pass the filters and the condition's own filters.
     */
    public ApiResponse<ModelDataSet> getMetricDataSet(QueryMetricParams params) {
        Model model = Model.load(params.getModelId());
        if (model == null) {
            return ApiResponse.error(ApiResponse.ApiCode.NOT_FOUND, "no model " + params.getModelId());
        }
        try {
            List<Object> binds = new ArrayList<>();
            String where = model.condition(params.getFilters(), binds);
            List<Row> rows = params.getDimGroupMembers().isEmpty() ? model.grouped(params, where, binds)
                : model.members(params.getDimGroupMembers(), where, binds);
            return ApiResponse.success(new ModelDataSet(rows));
        } catch (IllegalArgumentException e) {
            return ApiResponse.error(ApiResponse.ApiCode.PARAM_ERROR, e.getMessage());
        }
    }

    /** The folder tree under a root node: the nodes without a parent are its children. */
    public ApiResponse<AbstractNode> getUsableModelList() {
        FolderNode root = new FolderNode("root", "root", "root", "root");
        Map<String, FolderNode> nodes = new LinkedHashMap<>();
        List<Object[]> rows = HostDb.query("select id, parentid, number, name, type from host_qing_node"
            + " order by seq, id").rows;
        for (Object[] row : rows) {
            nodes.put((String) row[0],
                new FolderNode((String) row[0], (String) row[2], (String) row[3], (String) row[4]));
        }
        for (Object[] row : rows) {
            FolderNode parent = row[1] == null ? root : nodes.get(row[1]);
            if (parent != null) {
                parent.getChildren().add(nodes.get(row[0]));
            }
        }
        return ApiResponse.success(root);
    }

    public ApiResponse<ModelMeta> getModelMeta(String modelId) {
        Model model = Model.load(modelId);
        if (model == null) {
            return ApiResponse.error(ApiResponse.ApiCode.NOT_FOUND, "no model " + modelId);
        }
        ModelMeta meta = new ModelMeta();
        meta.setModelId(model.id);
        meta.setModelName(model.name);
        meta.setDimensionNames(new ArrayList<>(model.dimensions));
        meta.setMetricNames(new ArrayList<>(model.metrics.keySet()));
        return ApiResponse.success(meta);
    }

    private static final class Model {

        private String id;
        private String name;
        private String sql;
        private List<String> dimensions;
        private final Map<String, String> metrics = new LinkedHashMap<>();

        static Model load(String id) {
            List<Object[]> rows = HostDb.query("select id, name, querysql, dimensions from host_qing_node"
                + " where id = ? and type = 'data_table_model'", id).rows;
            if (rows.isEmpty()) {
                return null;
            }
            Model model = new Model();
            model.id = (String) rows.get(0)[0];
            model.name = (String) rows.get(0)[1];
            model.sql = (String) rows.get(0)[2];
            String dimensions = (String) rows.get(0)[3];
            model.dimensions = dimensions == null || dimensions.isBlank() ? Collections.emptyList()
                : Arrays.asList(dimensions.trim().split("\\s*,\\s*"));
            for (Object[] metric : HostDb.query("select name, expression from host_qing_metric where modelid = ?"
                + " order by seq", id).rows) {
                model.metrics.put((String) metric[0], (String) metric[1]);
            }
            return model;
        }

        private String dimension(String name) {
            if (!dimensions.contains(name)) {
                throw new IllegalArgumentException("model " + id + " has no dimension " + name);
            }
            return HostDb.quote(name);
        }

        /** The filters as one condition, "1 = 1" for none; items are joined by and. */
        String condition(List<ModelFilterItem> filters, List<Object> binds) {
            StringJoiner sql = new StringJoiner(" and ");
            int depth = 0;
            for (ModelFilterItem item : filters) {
                String column = dimension(item.getFieldName());
                String test;
                if (item.getCompareOp() == ModelFilterItem.CompareOp.IN) {
                    List<String> values = JSON.parseArray(item.getValue(), String.class);
                    test = values.isEmpty() ? "1 = 0"
                        : column + " in (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
                    binds.addAll(values);
                } else {
                    test = column + " = ?";
                    binds.add(item.getValue());
                }
                depth += item.getLeftBrackets() - item.getRightBrackets();
                if (depth < 0) {
                    throw new IllegalArgumentException("a bracket closes before it opens in filters " + filters);
                }
                sql.add("(".repeat(item.getLeftBrackets()) + test + ")".repeat(item.getRightBrackets()));
            }
            if (depth != 0) {
                throw new IllegalArgumentException("brackets do not match in filters " + filters);
            }
            return sql.length() == 0 ? "1 = 1" : sql.toString();
        }

        private String metricList() {
            StringJoiner list = new StringJoiner(", ");
            metrics.forEach((name, expression) -> list.add("(" + expression + ") as " + HostDb.quote(name)));
            return list.toString();
        }

        List<Row> grouped(QueryMetricParams params, String where, List<Object> binds) {
            List<String> names = new ArrayList<>();
            StringJoiner dims = new StringJoiner(", ");
            for (Dimension dimension : params.getDimensions()) {
                dims.add(dimension(dimension.getDimensionName()));
                names.add(dimension.getDimensionName());
            }
            names.addAll(metrics.keySet());
            StringJoiner order = new StringJoiner(", ");
            for (OrderItem item : params.getOrderItems()) {
                if (!names.contains(item.getFieldName())) {
                    throw new IllegalArgumentException("cannot order by " + item.getFieldName() + ", not in " + names);
                }
                order.add(HostDb.quote(item.getFieldName())
                    + (item.getSort() == OrderItem.Order.DESC ? " desc" : " asc"));
            }
            String select = dims.length() == 0 ? metricList() : dims + ", " + metricList();
            String sql = "select " + select + " from (" + this.sql + ") m where " + where
                + (dims.length() == 0 ? "" : " group by " + dims) + (order.length() == 0 ? "" : " order by " + order);
            List<Object> values = new ArrayList<>(binds);
            if (params.getLimit() != null) {
                sql += " limit ?";
                values.add(params.getLimit());
            }
            List<Row> rows = new ArrayList<>();
            for (Object[] row : HostDb.query(sql, values.toArray()).rows) {
                rows.add(new Row(names, Arrays.asList(row)));
            }
            return rows;
        }

        /** One row per condition: its display value, then the metrics over the rows it lets through. */
        List<Row> members(List<DimMemberGroup> groups, String where, List<Object> binds) {
            List<Row> rows = new ArrayList<>();
            for (DimMemberGroup group : groups) {
                List<String> names = new ArrayList<>();
                names.add(group.getAlias());
                names.addAll(metrics.keySet());
                for (DimMemberCondition condition : group.getConditions()) {
                    List<Object> values = new ArrayList<>(binds);
                    String test = condition(condition.getFilters(), values);
                    Object[] metricValues = HostDb.query("select " + metricList() + " from (" + sql + ") m where ("
                        + where + ") and (" + test + ")", values.toArray()).rows.get(0);
                    List<Object> row = new ArrayList<>();
                    row.add(condition.getDisplayFieldValue());
                    row.addAll(Arrays.asList(metricValues));
                    rows.add(new Row(names, row));
                }
            }
            return rows;
        }
    }
}
