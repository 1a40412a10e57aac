/*
 * Reads general inventory bills as one row per entry line, carrying both quantities and the line's
 * inventory scheme for the direction.
 */
package kd.scmc.scmdi.service.mservices.billparse.impl;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 进销存通用单据：一行一分录，收发方向取自收发货方案
 */
public class InvTplBillAsAccParser extends AbstractBillAsAccParser {

    public InvTplBillAsAccParser(String billType, QFilter timeQFilter) {
        super(billType, timeQFilter);
    }

    @Override
    public DataSet buildBillDataSet() {
        return queryGeneralBill(entryFields("billentry.", ""));
    }
}
