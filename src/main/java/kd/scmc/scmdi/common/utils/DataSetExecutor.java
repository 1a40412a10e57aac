package kd.scmc.scmdi.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

/**
 * 数据集分批处理
 */
public class DataSetExecutor {

    private DataSetExecutor() {
    }

    /**
     * 逐行转换数据集，按批次交给处理方，最后关闭数据集
     * <p>Each batch is a new list of at most batchSize rows, in data set order; the last one may
     * be shorter, and an empty data set gives no call.</p>
     *
     * @param batchSize 每批行数
     * @param dataSet 数据集
     * @param rowMapper 行转换
     * @param batchConsumer 批次处理
     */
    public static void execute(int batchSize, DataSet dataSet, Function<Row, Object[]> rowMapper,
                               Consumer<List<Object[]>> batchConsumer) {
        try {
            List<Object[]> batch = new ArrayList<>(batchSize);
            while (dataSet.hasNext()) {
                batch.add(rowMapper.apply(dataSet.next()));
                if (batch.size() == batchSize) {
                    batchConsumer.accept(batch);
                    batch = new ArrayList<>(batchSize);
                }
            }
            if (!batch.isEmpty()) {
                batchConsumer.accept(batch);
            }
        } finally {
            dataSet.close();
        }
    }
}
