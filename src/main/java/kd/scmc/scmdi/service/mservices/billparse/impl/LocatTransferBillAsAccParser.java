/*
 * Reads location transfers with both sides taken from the same entry line; the issue side reads
 * outlocation in place of location, so a move changes only the location dimension.
 */
package kd.scmc.scmdi.service.mservices.billparse.impl;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 移库单：收货方为分录的仓位，发货方为分录的调出仓位outlocation
 */
public class LocatTransferBillAsAccParser extends AbstractBillAsAccParser {

    public LocatTransferBillAsAccParser(String billType, QFilter timeQFilter) {
        super(billType, timeQFilter);
    }

    @Override
    public DataSet buildBillDataSet() {
        Map<String, String> outPaths = entryFields("billentry.", "");
        outPaths.put("location", "billentry.outlocation");
        return querySpecialBill(entryFields("billentry.", ""), outPaths);
    }
}
