/*
 * Reads direct transfers with both sides from the same entry line: the receipt side keeps the
 * line's fields, using the in-lot and in-project, while the issue side takes its organization,
 * warehouse, location, owner, keeper, status and type from the out fields.
 */
package kd.scmc.scmdi.service.mservices.billparse.impl;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 直接调拨单：收货方为调入组织（调入批号、调入项目），发货方为调出组织及其调出字段
 */
public class TransDirBillAsAccParser extends AbstractBillAsAccParser {

    public TransDirBillAsAccParser(String billType, QFilter timeQFilter) {
        super(billType, timeQFilter);
    }

    @Override
    public DataSet buildBillDataSet() {
        Map<String, String> inPaths = entryFields("billentry.", "");
        // Only the lot and the project differ from the default entry paths on the receipt side.
        inPaths.put("lotnumber", "billentry.inlotnumber");
        inPaths.put("project", "billentry.inproject");
        Map<String, String> outPaths = entryFields("billentry.", "");
        // The issue organization comes from the header's outorg, while the other issue fields come
        // from the entry line.
        outPaths.put("org", "outorg");
        outPaths.put("warehouse", "billentry.outwarehouse");
        outPaths.put("location", "billentry.outlocation");
        outPaths.put("ownertype", "billentry.outownertype");
        outPaths.put("owner", "billentry.outowner");
        outPaths.put("keepertype", "billentry.outkeepertype");
        outPaths.put("keeper", "billentry.outkeeper");
        outPaths.put("invstatus", "billentry.outinvstatus");
        outPaths.put("invtype", "billentry.outinvtype");
        return querySpecialBill(inPaths, outPaths);
    }
}
