/*
 * Reads stock adjustment bills through querySpecialBill: receipt rows come from the afterentity
 * sub-entries (fields with suffix 1), and issue rows come from the entry lines.
 */
package kd.scmc.scmdi.service.mservices.billparse.impl;


import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 库存调整单：收货方为调整后子分录afterentity，发货方为调整前分录
 */
public class AdjustBillAsAccParser extends AbstractBillAsAccParser {

    public AdjustBillAsAccParser(String billType, QFilter timeQFilter) {
        super(billType, timeQFilter);
    }

    @Override
    public DataSet buildBillDataSet() {
        return querySpecialBill(entryFields("billentry.afterentity.", "1"), entryFields("billentry.", ""));
    }
}
