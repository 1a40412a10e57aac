package kd.scmc.scmdi.service.mservices.billparse;

import java.util.Set;

import kd.bos.algo.DataSet;

/**
 * 解析库存单据（账表维度）
 */
public interface IInvBillAsAccParser {
    /**
    * 获取入字段集合
    */
    Set<String> buildInInvAsAccFields();

    /**
    *  获取出字段集合
    */
    Set<String> buildOutInvAsAccFields();

    /**
    * 获取全部字段
    */
    Set<String> getAllFields();

    /**
    * 转换为库存单据账表维度
    */
    DataSet buildBillDataSet();
}
