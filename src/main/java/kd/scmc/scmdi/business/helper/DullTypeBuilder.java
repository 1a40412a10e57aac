/*
 * Computes, for each org and material, a dull-type count from completed inventory bills booked in
 * a window that ends at the filter's deadline. The inbound range and the outbound range are each
 * built by looping over a map in the filter from bill type to inventory scheme ids. Each bill type
 * goes to a handler that picks the org and entry columns, and the results for all bill types are
 * unioned. Every bill query shares one status, initial-bill and book-date filter. The two ranges
 * are then mapped from strategy ids to materials, deduplicated, tagged 1 for inbound and 2 for
 * outbound, and summed.
 */
package kd.scmc.scmdi.business.helper;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.common.enums.BillRangeType;
import kd.scmc.scmdi.common.utils.DateUtils;

public class DullTypeBuilder {

	/**
	 * 计算出【存货-滞销类型数】这个指标所需要的结果数据集
	 *
	 * [存货物料 + 滞销类型数] -> (org - material -> dullTypeSum)
	 *
	 * @param filterInfo 过滤条件集
	 * @return 需要的结果数据集
	 */
	public static DataSet buildDullTypeDataSet(FilterInfo filterInfo) {
		//0.1 获取入库存单据数据集 [org, materialInvStrategy] -> 入库库存单(组织+存货策略)
		DataSet inInvRangeDataSet = buildInInvBillRangeDataSet(filterInfo);

		//0.2 获取出库存单据数据集 [org, materialInvStrategy] -> 出库库存单(组织+存货策略)
		DataSet outInvRangeDataSet = buildOutInvBillRangeDataSet(filterInfo);

		//1.1 用上述数据集，关联物料存储策略，获取出入库单的[org,material] -> 入/出库单
		//获取物料存储策略数据集
		String materStgyQueryFields = "id as materialInvStrategy,masterid as material";
		// Only strategy records that are enabled and in status C are loaded, so the inner joins
		// below drop bill rows whose strategy id matches none of them.
		QFilter materStgyQFilter = new QFilter("enable", "=", "1");
		materStgyQFilter.and("status", "=", "C");
		DataSet materialStrategySet = QueryServiceHelper.queryDataSet(getAlgoKey(),
				"bd_materialinventoryinfo",
				materStgyQueryFields,
				materStgyQFilter.toArray(), "");

		//汇总时使用的字段
		String selectFields = "org,material,dulltype as dullTypeSum";

		//1.2 关联，得到数据集 [org,material] -> 入/出库单
		inInvRangeDataSet = inInvRangeDataSet.join(materialStrategySet, JoinType.INNER).on("materialInvStrategy", "materialInvStrategy")
				.select(new String[] {"org", "material"}).finish();

		// The join replaces each strategy id with its masterid as material, so two strategies that
		// share a masterid fall into one org-material pair after the grouping below.
		outInvRangeDataSet = outInvRangeDataSet.join(materialStrategySet, JoinType.INNER).on("materialInvStrategy", "materialInvStrategy")
				.select(new String[] {"org", "material"}).finish();

		//1.3 将关联后数据集[org,material]去重汇总一下
		inInvRangeDataSet = inInvRangeDataSet.groupBy(new String[] {"org", "material"}).finish().addField("1", "dulltype");
		// Outbound pairs get 2, so after the sum a pair seen only inbound yields 1, only outbound
		// yields 2, and on both sides 1 + 2 = 3.
		outInvRangeDataSet = outInvRangeDataSet.groupBy(new String[] {"org", "material"}).finish().addField("2", "dulltype");

		//1.4 union，得到"业务时间范围内使用过的[org, material, dulltype]集合"的所有数据集
		DataSet billRangeDataSet = inInvRangeDataSet.union(outInvRangeDataSet);

		//1.5 根据去重之后的字段，再次汇总组织物料类型数
		billRangeDataSet = billRangeDataSet.select(selectFields)
				.groupBy(new String[] {"org", "material"}).sum("dullTypeSum").finish();

		//返回的字段：组织，物料ID，和滞销类型数
		return billRangeDataSet;
	}

	/**
	 * 获取入库单据范围内关联的存货策略数据集
	 *
	 * @param filterInfo 过滤条件
	 * @return 结果
	 */
	private static DataSet buildInInvBillRangeDataSet(FilterInfo filterInfo) {
		//获取所有单据类型的【存货策略】的【在业务时间范围内使用过的列表】数据集
		Map<String, Set<Long>> inBillToInvschemes = (Map<String, Set<Long>>) filterInfo.getValue("inBillToInvschemes");
		// The map stored under this key decides which bill entities are queried for the inbound
		// side, and which scheme ids restrict each of them.
		return buildBillRangeDataSet(filterInfo, inBillToInvschemes, BillRangeType.BILLRANGE_IN);
	}

    /**
     * 获取出库单据范围内关联的存货策略数据集
     *
     * @param filterInfo 过滤条件
     * @return 结果
     */
	private static DataSet buildOutInvBillRangeDataSet(FilterInfo filterInfo) {
		//获取所有单据类型的【存货策略】的【在业务时间范围内使用过的列表】数据集
		Map<String, Set<Long>> outBillToInvschemes = (Map<String, Set<Long>>) filterInfo.getValue("outBillToInvschemes");
		// Same as the inbound case, but it reads the outbound map and passes the outbound
		// direction, which changes the columns some handlers read.
		return buildBillRangeDataSet(filterInfo, outBillToInvschemes, BillRangeType.BILLRANGE_OUT);
	}

	/**
	 * 按照“入|出库范围类型”,构建数据集
	 * @param filterInfo 过滤信息
	 * @param billToInvSchemes  单据与库存策略集合
	 * @param billRangeType 枚举，入|出库类型
	 * @return DataSet 结果
	 */
	private static DataSet buildBillRangeDataSet(FilterInfo filterInfo, Map<String, Set<Long>> billToInvSchemes, BillRangeType billRangeType) {
		// The accumulator stays null until the first bill type is handled, so an empty map returns
		// null without running any query.
		DataSet billSet = null;

		for (Map.Entry<String, Set<Long>> billToInvScheme : billToInvSchemes.entrySet()) {
			String billType = billToInvScheme.getKey();
			Set<Long> invSchemesSet = billToInvScheme.getValue();
			QFilter invSchemeQFilter = null;
			// An empty scheme set adds no scheme condition, so that bill type is queried across
			// all schemes rather than none.
			if (!invSchemesSet.isEmpty()) {
				invSchemeQFilter = new QFilter("invscheme", "in", invSchemesSet);
			}

			DataSet dataSet = null;
			// Bill types that keep the material or org for a direction in another column get their
			// own handler; any other bill type reads header org and billentry.material.
			switch (billType) {
			case "im_adjustbill":
				dataSet = handleAdjustBillDataSet(filterInfo, billType, invSchemeQFilter, billRangeType);
				break;
			case "im_assembbill":
				dataSet = handleAssembBillDataSet(filterInfo, billType, invSchemeQFilter, billRangeType);
				break;
			case "im_disassemblebill":
				dataSet = handleDisassBillDataSet(filterInfo, billType, invSchemeQFilter, billRangeType);
				break;
			case "im_locationtransfer":
				dataSet = handleLocatTransferBillDataSet(filterInfo, billType, invSchemeQFilter);
				break;
			case "im_transdirbill":
				dataSet = handleTransDirBillDataSet(filterInfo, billType, invSchemeQFilter, billRangeType);
				break;
			default:
				dataSet = handleGeneralBillDataSet(filterInfo, billType, invSchemeQFilter);
				break;
			}

			// The first result seeds the accumulator and later ones are appended with union; every
			// handler yields the same [org, materialInvStrategy] columns, which the union relies
			// on.
			if (billSet == null) {
				billSet = dataSet;
			} else {
				billSet = billSet.union(dataSet);
			}
		}

		return billSet;
	}

	/**
	 * @param filterInfo 过滤条件集
	 * @param billType 单据类型
	 * @param invSchemeQFilter 存货策略过滤
	 * @return DataSet
	 */
	private static DataSet handleTransDirBillDataSet(FilterInfo filterInfo, String billType, QFilter invSchemeQFilter, BillRangeType billRangeType) {
		QFilter billFilter = buildBillQFilter(filterInfo, billType);

		if (invSchemeQFilter != null) {
			billFilter.and(invSchemeQFilter);
		}

		DataSet billDataSet = null;
		// For transfer bills the direction picks the org column: inbound reads org and outbound
		// reads outorg renamed to org. Both read the strategy from billentry.material.
		if (BillRangeType.BILLRANGE_IN == billRangeType) {
			//[org, materialInvStrategy]
			String inInvFields = getTransDirBillInInvCols();
			billDataSet = QueryServiceHelper.queryDataSet(getAlgoKey(), billType, inInvFields, billFilter.toArray(), "");
		} else {
			//[outorg, materialInvStrategy]
			String outInvFields = getTransDirBillOutInvCols();
			billDataSet = QueryServiceHelper.queryDataSet(getAlgoKey(), billType, outInvFields, billFilter.toArray(), "");
		}

		return billDataSet;
	}

	/**
	 * @param filterInfo 过滤条件集
	 * @param billType 单据类型
	 * @param invSchemeQFilter 存货策略过滤
	 * @return DataSet
	 */
	private static DataSet handleGeneralBillDataSet(FilterInfo filterInfo, String billType, QFilter invSchemeQFilter) {
		return handleBillDataSet(filterInfo, billType, invSchemeQFilter);
	}

	/**
	 *
	 * @param filterInfo   过滤信息
	 * @param billType     单据类型
	 * @param invSchemeQFilter 存货策略过滤
	 * @return DataSet 结果
	 */
	private static DataSet handleBillDataSet(FilterInfo filterInfo, String billType, QFilter invSchemeQFilter) {
		QFilter billFilter = buildBillQFilter(filterInfo, billType);
		if (invSchemeQFilter != null) {
			billFilter.and(invSchemeQFilter);
		}
		//[org, materialInvStrategy]
		String selectedFields = getInvBillCols();
		// These are the same two columns that the direction-specific handlers return, so the
		// results can be unioned with theirs.
		DataSet dataSet = QueryServiceHelper.queryDataSet(getAlgoKey(), billType, selectedFields, billFilter.toArray(), "");
		
		return dataSet;
	}

	/**
	 *
	 * @param filterInfo   过滤条件集
	 * @param billType     单据名称
	 * @param invSchemeQFilter   存货策略过滤器
	 * @return DataSet   结果
	 */
	private static DataSet handleLocatTransferBillDataSet(FilterInfo filterInfo, String billType, QFilter invSchemeQFilter) {
		// The query does not depend on direction, so this bill type gives the same rows to the
		// inbound and the outbound range.
		return handleBillDataSet(filterInfo, billType, invSchemeQFilter);
	}

	/**
	 * 增加调整单查询条件
	 *
	 * @param filterInfo       过滤条件
	 * @param billType         单据类型
	 * @param invSchemeQFilter 存货策略过滤器
	 * @return DataSet 结果
	 */
	private static DataSet handleAdjustBillDataSet(FilterInfo filterInfo, String billType, QFilter invSchemeQFilter, BillRangeType billRangeType) {

		QFilter billFilter = buildBillQFilter(filterInfo, billType);

		if (invSchemeQFilter != null) {
			billFilter.and(invSchemeQFilter);
		}

		DataSet billDataSet = null;

		// For adjustment bills the inbound side reads the material from afterentity and the
		// outbound side reads it from billentry.
		if (BillRangeType.BILLRANGE_IN == billRangeType) {
			billDataSet = handleAfterEntityDataSet(billType, billFilter);
		} else {
			billDataSet = handleBillEntryDataSet(billType, billFilter);
		}

		return billDataSet;
	}

	/**
	 * 增加拆卸单查询条件
	 * @param filterInfo 过滤条件
	 * @param billType 单据类型
	 * @param invSchemeQFilter 存货策略过滤器
	 * @return DataSet 结果
	 */
	private static DataSet handleDisassBillDataSet(FilterInfo filterInfo, String billType, QFilter invSchemeQFilter, BillRangeType billRangeType) {
		QFilter billFilter = buildBillQFilter(filterInfo, billType);

		if (invSchemeQFilter != null) {
			billFilter.and(invSchemeQFilter);
		}

		DataSet billDataSet = null;

		// Uses the same direction mapping as adjustment bills: afterentity for inbound, billentry
		// for outbound.
		if (BillRangeType.BILLRANGE_IN == billRangeType) {
			billDataSet = handleAfterEntityDataSet(billType, billFilter);
		} else {
			billDataSet = handleBillEntryDataSet(billType, billFilter);
		}
		return billDataSet;
	}

	/**
	 * 查询组织和拆卸后分录（afterentity）中的物料
	 *
	 * @param billType
	 * @param billFilter
	 * @return
	 */
	private static DataSet handleAfterEntityDataSet(String billType, QFilter billFilter) {
		String afterEntityFields = getAfterEntityCols();
		DataSet billDataSet = QueryServiceHelper.queryDataSet(getAlgoKey(), billType, afterEntityFields, billFilter.toArray(), "");
		return billDataSet;
	}

	/**
	 * 查询组织和明细字段（单据体）中的物料
	 *
	 * @param billType
	 * @param billFilter
	 * @return
	 */
	private static DataSet handleBillEntryDataSet(String billType, QFilter billFilter) {
		String billentryFields = getBillEntryCols();
		DataSet billDataSet = QueryServiceHelper.queryDataSet(getAlgoKey(), billType, billentryFields, billFilter.toArray(), "");
		return billDataSet;
	}

	/**
	 * 增加组装单查询条件
	 * @param filterInfo 过滤条件
	 * @param billType 单据类型
	 * @param invSchemeQFilter 存货策略过滤器
	 * @return DataSet 结果
	 */
	private static DataSet handleAssembBillDataSet(FilterInfo filterInfo, String billType, QFilter invSchemeQFilter, BillRangeType billRangeType) {
		QFilter billFilter = buildBillQFilter(filterInfo, billType);

		if (invSchemeQFilter != null) {
			billFilter.and(invSchemeQFilter);
		}

		DataSet billDataSet = null;
		// Assembly bills use the reverse of the disassembly mapping: inbound reads billentry and
		// outbound reads afterentity.
		if (BillRangeType.BILLRANGE_IN == billRangeType) {
			billDataSet = handleBillEntryDataSet(billType, billFilter);
		} else {
			billDataSet = handleAfterEntityDataSet(billType, billFilter);
		}
		return billDataSet;
	}

	/**
	 *
	 * @param filterInfo 过滤条件
	 * @param billType 单据类型
	 * @return QFilter
	 */
	private static QFilter buildBillQFilter(FilterInfo filterInfo, String billType) {
		// Only bills in status C are counted. The book-date window is always added, while the
		// initial-bill exclusion is added only for the bill types listed in getNotInitBillFilter.
		QFilter billFilter = new QFilter("billstatus", "=", "C");
		QFilter notInitFilter = getNotInitBillFilter(billType);

		if (notInitFilter != null) {
			billFilter.and(notInitFilter);

		}
		return billFilter.and(getDullTimeFilter(filterInfo));
	}

	private static QFilter getDullTimeFilter(FilterInfo filterInfo) {
		String dullanalyseobj = filterInfo.getString("dullanalyseobj");
		int dullDays = filterInfo.getInt("dulldays");

		//滞销时间范围
		Date startDate = null;
		Date endDate = null;

		endDate = filterInfo.getDate("deadline");

		// A dulldays of 0 narrows the window to the deadline itself. Otherwise, for example, 30
		// dull days gives bookdate from the deadline minus 30 days through the deadline, with both
		// ends inclusive.
		if (dullDays == 0) {			
			startDate = endDate;
		} else {
			startDate = DateUtils.addDay(endDate, -1 * dullDays);
		}

		QFilter billTypeFilter = new QFilter("bookdate", ">=", startDate);
		
		return billTypeFilter.and("bookdate", "<=", endDate);
	}

	/**
	 *
	 * @param billtype 单据名称
	 * @return QFilter
	 */
	private static QFilter getNotInitBillFilter(String billtype) {
		// Only im_saloutbill and im_purinbill exclude rows with isinitbill set. Other types return
		// null, so buildBillQFilter adds no such condition for them.
		switch (billtype) {
		case "im_saloutbill":
		case "im_purinbill":
			return new QFilter("isinitbill", "=", Boolean.FALSE);
		default:
			return null;
		}
	}

	/**
	 * 调拨单字段in
	 * @return String 字段
	 */
	private static String getTransDirBillInInvCols() {
		//组织，入
		return "org,billentry.material as materialInvStrategy";
	}

	/**
	 * 调拨单字段out
	 * @return String 字段
	 */
	private static String getTransDirBillOutInvCols() {
		//调出组织 出
		return "outorg as org,billentry.material as materialInvStrategy";
	}

	/**
	 * 组织，单据体物料关联存货策略
	 * @return
	 */
	private static String getInvBillCols() {
		//[org, materialInvStrategy]
		return "org,billentry.material as materialInvStrategy";
	}

	/**
	 * 单据体字段
	 * @return
	 */
	private static String getBillEntryCols() {
		return getInvBillCols();
	}

	/**
	 * 组织取单据头字段，存货策略取拆卸后分录字段
	 * @return
	 */
	private static String getAfterEntityCols() {
		// Org comes from the header, while the strategy comes from material1 in the afterentity
		// sub-entry under billentry. It is aliased to the same name the billentry queries use.
		return "org,billentry.afterentity.material1 as materialInvStrategy";
	}

	private static String getAlgoKey() {
		// The class name serves as the algo key passed to every dataset query in this helper.
		return DullTypeBuilder.class.getName();
	}
}
