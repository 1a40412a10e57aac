// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.basedata;

import java.util.Map;

/**
 * Base data services. Compile-level only for now.
 */
public final class BaseDataServiceHelper {

    private BaseDataServiceHelper() {
    }

    /** The accounting info of a company, e.g. "baseCurrencyID" to the id of its base currency. */
    public static Map<String, Long> getBaseAccountingInfo(Long orgId) {
        throw new UnsupportedOperationException("later");
    }
}
