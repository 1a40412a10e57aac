// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.report;

import kd.bos.algo.DataSet;

/**
 * A report's data plug-in: answers the rows of the report for a query.
 */
public abstract class AbstractReportListDataPlugin {

    public abstract DataSet query(ReportQueryParam reportQueryParam, Object selectedObj) throws Throwable;
}
