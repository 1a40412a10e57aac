// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper;

import java.util.List;

import host.AlgoDataSet;
import host.EntityQuery;
import host.Expr;
import host.HostDb;
import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/** Flat queries over an entity: one SELECT from the select list, the filters and the order. */
public class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
        String orderBys) {
        return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1);
    }

    /**
     * This stub ignores algoKey, while the platform uses it to tag the DataSet it returns.
     */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
        String orderBys, int top) {
        EntityQuery query = new EntityQuery(entityName);
        String sql = query.build(Expr.splitList(selectFields), filters, orderBys, top);
        return AlgoDataSet.of(sql, query.params());
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
        String orderBys) {
        EntityQuery query = new EntityQuery(entityName);
        List<String> items = Expr.splitList(selectFields);
        HostDb.Result result = HostDb.query(query.build(items, filters, orderBys, -1), query.params());
        DynamicObjectType type = new DynamicObjectType(entityName);
        result.labels.forEach(type::addProperty);
        DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
        for (Object[] values : result.rows) {
            DynamicObject row = new DynamicObject(type);
            for (int i = 0; i < values.length; i++) {
                row.set(i, values[i]);
            }
            rows.add(row);
        }
        return rows;
    }
}
