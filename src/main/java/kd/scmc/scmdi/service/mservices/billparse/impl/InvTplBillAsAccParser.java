package kd.scmc.scmdi.service.mservices.billparse.impl;

import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.scmc.scmdi.service.mservices.billparse.IInvBillAsAccParser;

/**
 * Placeholder so the build compiles; written under the dull material report issue.
 */
public class InvTplBillAsAccParser implements IInvBillAsAccParser {

    public InvTplBillAsAccParser(String billType, QFilter timeQFilter) {
    }

    @Override
    public Set<String> buildInInvAsAccFields() {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public Set<String> buildOutInvAsAccFields() {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public Set<String> getAllFields() {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public DataSet buildBillDataSet() {
        throw new UnsupportedOperationException("not yet");
    }
}
