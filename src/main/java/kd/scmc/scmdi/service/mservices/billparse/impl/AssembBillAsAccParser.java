/*
 * Reads assembly bills through querySpecialBill: receipt rows come from the entry lines, and issue
 * rows come from the afterentity sub-entries (fields with suffix 1).
 */
package kd.scmc.scmdi.service.mservices.billparse.impl;


import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 组装单：收货方为分录（组件），发货方为子分录afterentity（子件）
 */
public class AssembBillAsAccParser extends AbstractBillAsAccParser {

    public AssembBillAsAccParser(String billType, QFilter timeQFilter) {
        super(billType, timeQFilter);
    }

    @Override
    public DataSet buildBillDataSet() {
        return querySpecialBill(entryFields("billentry.", ""), entryFields("billentry.afterentity.", "1"));
    }
}
