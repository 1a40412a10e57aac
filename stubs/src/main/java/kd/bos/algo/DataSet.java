// Stand-in for the platform API, written from this project's calls.
package kd.bos.algo;

import java.util.Iterator;

/**
 * Rows with a row meta. Every operation answers a new data set; expressions are those of
 * the platform's algo (field names, literals, arithmetic, case when, and/or, "x = null").
 */
public interface DataSet extends Iterator<Row>, Iterable<Row>, AutoCloseable {

    RowMeta getRowMeta();

    JoinDataSet join(DataSet right, JoinType type);

    JoinDataSet leftJoin(DataSet right);

    GroupbyDataSet groupBy(String[] fields);

    DataSet union(DataSet other);

    DataSet filter(String expression);

    DataSet where(String expression);

    DataSet select(String fields);

    DataSet select(String[] fields);

    DataSet addField(String expression, String alias);

    DataSet removeFields(String[] fields);

    DataSet orderBy(String[] fields);

    DataSet top(int count);

    DataSet copy();

    int count(String field, boolean distinct);

    DataSet[] splitByGroup(String[] fields);

    boolean isEmpty();

    @Override
    void close();
}
