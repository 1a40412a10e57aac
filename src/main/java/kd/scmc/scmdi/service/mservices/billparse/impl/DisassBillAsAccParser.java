/*
 * Reads disassembly bills through querySpecialBill: receipt rows come from the afterentity
 * sub-entries (fields with suffix 1), and issue rows come from the entry lines.
 */
package kd.scmc.scmdi.service.mservices.billparse.impl;


import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 拆卸单：收货方为子分录afterentity（子件），发货方为分录（组件）
 */
public class DisassBillAsAccParser extends AbstractBillAsAccParser {

    public DisassBillAsAccParser(String billType, QFilter timeQFilter) {
        super(billType, timeQFilter);
    }

    @Override
    public DataSet buildBillDataSet() {
        return querySpecialBill(entryFields("billentry.afterentity.", "1"), entryFields("billentry.", ""));
    }
}
