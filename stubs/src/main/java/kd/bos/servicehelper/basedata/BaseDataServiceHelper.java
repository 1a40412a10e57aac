// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.Map;

import host.HostDb;

/**
 * Base data services, from host table host_accountinginfo (org, name, val).
 */
public final class BaseDataServiceHelper {

    private BaseDataServiceHelper() {
    }

    /** The accounting info of a company, e.g. "baseCurrencyID" to the id of its base currency. */
    public static Map<String, Long> getBaseAccountingInfo(Long orgId) {
        Map<String, Long> info = new HashMap<>();
        for (Object[] row : HostDb.query("select name, val from host_accountinginfo where org = ?", orgId).rows) {
            info.put((String) row[0], row[1] == null ? null : ((Number) row[1]).longValue());
        }
        return info;
    }
}
