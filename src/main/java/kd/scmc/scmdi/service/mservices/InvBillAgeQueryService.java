package kd.scmc.scmdi.service.mservices;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;

/**
 * Placeholder so the build compiles; written under the stock age report issue.
 */
public class InvBillAgeQueryService extends AbstractReportListDataPlugin {

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o) {
        throw new UnsupportedOperationException("not yet");
    }
}
