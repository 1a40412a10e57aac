/*
 * Reads opening bills as receipt rows from the entry lines only; passing null out paths makes
 * querySpecialBill union no issue half.
 */
package kd.scmc.scmdi.service.mservices.billparse.impl;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

/**
 * 期初单：只有收货方（分录）
 */
public class InitBillAsAccParser extends AbstractBillAsAccParser {

    public InitBillAsAccParser(String billType, QFilter timeQFilter) {
        super(billType, timeQFilter);
    }

    @Override
    public DataSet buildBillDataSet() {
        return querySpecialBill(entryFields("billentry.", ""), null);
    }
}
