// Stand-in for the platform API, written from this project's calls.
package kd.bos.db;

import java.util.List;

import host.AlgoDataSet;
import host.HostDb;
import kd.bos.algo.DataSet;

/** Plain JDBC on the host database. */
public class DB {

    private DB() {
    }

    public static boolean execute(DBRoute route, String sql) {
        HostDb.execute(sql);
        return true;
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        HostDb.executeBatch(sql, params);
        // Gives all-zero counts here, unlike the platform, which returns each statement's update
        // count.
        return new int[params.size()];
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return AlgoDataSet.of(sql);
    }

    public static long[] genLongIds(String tableName, int count) {
        HostDb.ensureSequence();
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = HostDb.nextId();
        }
        return ids;
    }
}
