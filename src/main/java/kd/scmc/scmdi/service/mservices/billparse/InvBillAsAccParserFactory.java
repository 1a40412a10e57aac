/*
 * Maps a bill type key to the parser that converts that bill into the account-dimension view. Six
 * inventory bill types get dedicated parsers, each built with the same key and time filter. The
 * two manufacturing bill keys return null, so callers must check for it. Any other key falls
 * through to the generic parser.
 */
package kd.scmc.scmdi.service.mservices.billparse;

import kd.bos.orm.query.QFilter;
import kd.scmc.scmdi.service.mservices.billparse.impl.AdjustBillAsAccParser;
import kd.scmc.scmdi.service.mservices.billparse.impl.AssembBillAsAccParser;
import kd.scmc.scmdi.service.mservices.billparse.impl.DisassBillAsAccParser;
import kd.scmc.scmdi.service.mservices.billparse.impl.InitBillAsAccParser;
import kd.scmc.scmdi.service.mservices.billparse.impl.InvTplBillAsAccParser;
import kd.scmc.scmdi.service.mservices.billparse.impl.LocatTransferBillAsAccParser;
import kd.scmc.scmdi.service.mservices.billparse.impl.TransDirBillAsAccParser;

/**
 * 创建库存单据（账表维度）
 */
public class InvBillAsAccParserFactory {

    /**
    * 根据单据类型获取对应的解析器
    *
    */
    public static IInvBillAsAccParser buildBillAsAccParser(String billType, QFilter timeQFilter) {
        // A null billType makes this switch throw NullPointerException instead of reaching the
        // default branch.
        switch (billType) {
            case "im_locationtransfer":
                // 移库单
                return new LocatTransferBillAsAccParser(billType, timeQFilter);
            case "im_initbill":
                // 期初单
                return new InitBillAsAccParser(billType, timeQFilter);
            case "im_assembbill":
                // 组合单
                return new AssembBillAsAccParser(billType, timeQFilter);
            case "im_disassemblebill":
                // 拆卸单
                return new DisassBillAsAccParser(billType, timeQFilter);
            case "im_transdirbill":
                // 调拨单
                return new TransDirBillAsAccParser(billType, timeQFilter);
            case "im_adjustbill":
                // 调整单
                return new AdjustBillAsAccParser(billType, timeQFilter);
            // No parser is built for this type; callers must test the result for null before
            // calling any parser method on it.
            case "mdc_mftmanuinbill":
                // 生产入库单
                return null;
            case "mdc_mftreqoutbill":
                // 领料单
                return null;
            // Any key not listed above, including a misspelled one, gets the generic parser rather
            // than an error.
            default:
                // 进销存通用单据
                return new InvTplBillAsAccParser(billType, timeQFilter);
        }
    }
}
