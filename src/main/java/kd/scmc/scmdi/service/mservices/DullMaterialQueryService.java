/*
 * Builds a stock-on-hand data set as of a deadline date for a report that marks materials by a
 * dull-type flag. query first combines the period balances that end before the deadline month with
 * the bills booked from the first day of that month through the deadline day, summing quantities
 * per inventory dimension. It then joins material classification, applies the group-standard and
 * group-range filters, reduces and regroups the columns by the chosen summary basis, and filters
 * by dull type. Bills come from parsers chosen per bill type from enabled dynamic account models.
 * parseBillData fills a shared parser map that handleReceiveSend then reads to pick inbound or
 * outbound fields, so it must run first.
 */
package kd.scmc.scmdi.service.mservices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.business.helper.DullMaterialHelper;
import kd.scmc.scmdi.business.helper.DullTypeBuilder;
import kd.scmc.scmdi.common.utils.DateUtils;
import kd.scmc.scmdi.service.mservices.billparse.IInvBillAsAccParser;
import kd.scmc.scmdi.service.mservices.billparse.InvBillAsAccParserFactory;

public class DullMaterialQueryService extends AbstractReportListDataPlugin {
	
	/**
	 * Dimension key for every quantity sum in buildDeadlineInvAccDataSet; the balance query
	 * aliases its columns to these names so balance and bill rows can be unioned.
	 */
	private static String[] INV_BALC_DIMENSION_FIELDS = new String[] {
	        "org",
	        "producedate",
	        "expirydate",
	        "warehouse",
	        "location",
	        "ownertype",
	        "owner",
	        "keepertype",
	        "keeper",
	        "invstatus",
	        "invtype",
	        "material",
	        "auxpty",
	        "lotnumber",
	        "project",
	        "unit",
	        "baseunit",
	        "unit2nd"
	    };
	
	/**
	 * Columns each bill row is trimmed to: the inventory dimensions, the three quantities and
	 * bookdate.
	 */
	private static String[] BILL_FIELDS = new String[] {
            "org",
            "producedate",
            "expirydate",
            "warehouse",
            "location",
            "ownertype",
            "owner",
            "keepertype",
            "keeper",
            "invstatus",
            "invtype",
            "material",
            "auxpty",
            "lotnumber",
            "project",
            "unit",
            "baseunit",
            "unit2nd",
            "qty",
            "baseqty",
            "qty2nd",
            "bookdate"
        };
	
	/**
	 * Standard used when the filter has no material group standard; reBuildDataSet also reads it
	 * as "no standard restriction".
	 */
	private static final Long INIT_MATERIALGROUPSTANDARD_ID = 730148448254487552L;
	
	/**
	 * Report entry point: stock at the deadline, then classification, grouping and dull-type
	 * filtering.
	 */
	@Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o)
            throws Throwable
    {
		FilterInfo filterInfo = reportQueryParam.getFilter();
		// 截止日期库存积存(含期初余额)
        DataSet dullMaterialDataSet =  buildDeadlineInvAccDataSet(filterInfo);
        // 整理数据
        return reBuildDataSet(filterInfo,dullMaterialDataSet);
    }
	
	/**
     * 组装截止日期库存积存
     * (截止日期之前的单据列表 + 截止日期所在时间段的期初余额)
     * @param filterInfo
     * @return
     */
    public DataSet buildDeadlineInvAccDataSet(FilterInfo filterInfo) {
    	// 期初余额(包含上个期间结束时的期初)
    	DataSet beforeDeadlineAccSet = this.getBeforeDeadlineAccSet(filterInfo);
    	// 截止日之前的单据列表
    	DataSet billDataSet = this.getBillDataSetBeforeEndTime(filterInfo);
    	// Four cases: both sets null returns null; only one present returns it summed by
    	// dimension; both present are each summed, unioned and summed again.
    	String[] invBalcDimensionField = INV_BALC_DIMENSION_FIELDS;
    	if(billDataSet == null) {
    		if(beforeDeadlineAccSet != null) {
    			// endperiod only served the balance filter and has no counterpart in the bill
    			// columns.
    			beforeDeadlineAccSet = beforeDeadlineAccSet.removeFields(new String[] {
    					"endperiod"
    			}).groupBy(invBalcDimensionField).sum("qty").sum("baseqty")
    			.sum("qty2nd").finish();
    		 }
    		return beforeDeadlineAccSet;
    	}
    	if(beforeDeadlineAccSet == null) {
    		return billDataSet.groupBy(invBalcDimensionField).sum("qty").sum("baseqty")
    				.sum("qty2nd").finish();
    	}
    	// Bill rows also carry bookdate; grouping first leaves only dimensions and the three sums,
    	// matching the balance columns for the union.
    	billDataSet = billDataSet.groupBy(invBalcDimensionField)
    			.sum("qty").sum("baseqty").sum("qty2nd").finish();
    	DataSet balanceDataSet = beforeDeadlineAccSet.removeFields(new String[] {
    			"endperiod"
    	}).union(billDataSet);
    	// Merges a balance row and a bill row that share all dimensions, e.g. balance qty 10 and
    	// bill qty 5 give one row with qty 15.
    	balanceDataSet = balanceDataSet.groupBy(invBalcDimensionField).sum("qty")
    			.sum("baseqty").sum("qty2nd").finish();
    	return balanceDataSet;
    }
    
    private DataSet reBuildDataSet(FilterInfo filterInfo,DataSet accInvDataSet) {
    	// 查询物料物料分类信息
    	DynamicObject materialgroupstandard = filterInfo.getDynamicObject("materialgroupstandard");
    	Long standardId = 0L;
    	if(materialgroupstandard == null) {
    		standardId = INIT_MATERIALGROUPSTANDARD_ID;
    	}else {
    		// Assumes the standard's primary key is a Long, as the comparison with the default
    		// constant needs.
    		standardId = (Long) materialgroupstandard.getPkValue();
    	}
    	// 根据物料分类信息找到对应的物料
    	DataSet classMaterialDataSet = getClassifiedMaterialDataSet(filterInfo);
    	// The left join keeps every stock row; a material with no classification under the chosen
    	// standard gets null standard, group, groupnumber and materialnumber.
    	accInvDataSet = accInvDataSet.leftJoin(classMaterialDataSet).on("material", "material")
    			.select(DullMaterialHelper.getDataSetFieldStrs(accInvDataSet, new String[] {
    					"standard",
    					"group",
    					"groupnumber",
    					"materialnumber"
    			})).finish();
    	// 添加物料分类约束
    	if(!INIT_MATERIALGROUPSTANDARD_ID.equals(standardId)) {
    		// With the default standard this step is skipped, so unclassified materials stay in
    		// the report with a null group; with any other standard they drop out because their
    		// standard is null.
    		accInvDataSet = accInvDataSet.where(new StringBuilder("standard = ").append(standardId).toString());
    	}
    	// 物料分组约束
    	QFilter materialGroupNumberFilter = DullMaterialHelper.getDynamicObjectFromToFilter(filterInfo, "groupnumber", "materialgroupfrom", "materialgroupto");
    	// The helper returns null when no group range is given; the range applies to groupnumber,
    	// which the later column select drops.
    	if(materialGroupNumberFilter != null) {
    		accInvDataSet = accInvDataSet.filter(materialGroupNumberFilter.toString());
    	}
    	// 补充出展示列表字段
    	accInvDataSet = accInvDataSet.select(this.getDullMaterialRptListCols())
    			.where("qty != 0 or qty2nd != 0");
    	// 按分组方式汇总，计算合计数量
    	accInvDataSet = accInvDataSet.groupBy(this.getGroupByFields(filterInfo)).sum("qty").sum("baseqty").sum("qty2nd").finish();
    	// Repeated after grouping because rows that were non-zero alone can cancel out once
    	// dimensions like warehouse are merged.
    	accInvDataSet = accInvDataSet.where("qty != 0 or qty2nd != 0");
    	// 是否呆滞标识
    	DataSet billDataSet = DullTypeBuilder.buildDullTypeDataSet(filterInfo);
    	// 依据输入框查询
    	String dulltype = filterInfo.getString("dulltype");
    	// Without dull-type data, types "0" and "2" return every row; any other value, null
    	// included, keeps rows passing the helper's ident-not-equal filter.
    	if(billDataSet == null) {
    		if("0".equals(dulltype) || "2".equals(dulltype)) {
    			return accInvDataSet;
    		}
    		return accInvDataSet.filter(DullMaterialHelper.getIdentNotEqQFilter().toString());
    	}
    	// 是否呆滞标识，0为正常，1为异常,为null代表正常，
    	accInvDataSet = accInvDataSet.leftJoin(billDataSet)
    			.select(DullMaterialHelper.getDataSetFieldStrs(accInvDataSet, new String[] {
    					"dullTypeSum"
    			})).on("org", "org").on("material", "material").finish();
    	// Rows that found no dull-type match carry a null dullTypeSum and count as normal.
    	String whereExp = null;
    	// A String switch needs dulltype to be non-null here.
    	switch(dulltype) {
    		case "0":
    			whereExp = "dullTypeSum = 0 or dullTypeSum is null";
    			break;
    		case "1":
    			whereExp = "dullTypeSum = 1";
    			break;
    		case "2":
    			// Type "2" keeps both normal and dull rows, dropping only rows whose dullTypeSum
    			// is not 0, 1 or null.
    			whereExp = "dullTypeSum = 1 or (dullTypeSum = 0 or dullTypeSum is null)";
    			break;
    		default:
    			// Any other type uses the helper's ident-equal filter.
    			whereExp = DullMaterialHelper.getIdentEqQFilter().toString();
    			break;
    	}
    	accInvDataSet = accInvDataSet.where(whereExp);
    	return accInvDataSet;
    }
    
    /**
     * 获取截止日期之前的期初余额
     * @param filterInfo
     * @return
     */
    private DataSet getBeforeDeadlineAccSet(FilterInfo filterInfo) {
    	// The deadline must be set; formatting as yyyyMM gives an integer that orders months
    	// correctly across years.
    	Date endTime = filterInfo.getDate("deadline");
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
    	// The filter below keeps balance rows whose period range covers the month before the
    	// deadline month: period earlier than it and endperiod at or after it. The deadline month
    	// itself is covered by bills from parseBillData.
    	Integer deadLine = Integer.parseInt(simpleDateFormat.format(endTime));
		// 条件
    	QFilter invBalcQFilter = new QFilter("period", "<", deadLine)
        	.and("endperiod", ">=", deadLine);
    	// Only the older balance entity is narrowed by balancetype; the newer one is queried
    	// without it.
    	if(!DullMaterialHelper.isNewPeriodBal()) {
    		invBalcQFilter.and("balancetype", "=", "1");
    	}
		// Shared report conditions come from the helper.
		invBalcQFilter.and(DullMaterialHelper.addCommonDataQFilter(filterInfo));
        // 批号文本起始到结束过滤
        QFilter lotNumberFilter = DullMaterialHelper.getTextFromToFilter(filterInfo,"lotnumber", "lotnumberfrom", "lotnumberto");
        // The helper returns null when no lot-number range is entered.
        if(lotNumberFilter != null) {
        	invBalcQFilter.and(lotNumberFilter);
        }
    	// 查询字段，为了方便和截止日期所在时间段的发生额汇总，需要字段别名和上面的商品积存对应
    	Set<String> accRecFieldSet = getAliasAccRecFields();
    	// 期间截止月
    	accRecFieldSet.add("endperiod");
    	// 将查询字段转化为字符串，方便使用queryDataSet
    	String accRecFields = DullMaterialHelper.collectionToStr(accRecFieldSet);
    	// 查询期初余额
		String entityInvbalance = "im_invbalance";
        // Uses the same isNewPeriodBal check as getAliasAccRecFields, so the aliased quantity
        // columns exist on the queried entity.
        if(DullMaterialHelper.isNewPeriodBal()) {
        	entityInvbalance = "im_inv_periodbalance";
        }
        // An empty order-by string leaves the result unsorted.
        DataSet invBalDataSet = QueryServiceHelper.queryDataSet("scmc-scmdi-themeanalysis", entityInvbalance, 
        		accRecFields, invBalcQFilter.toArray(), "");
        return invBalDataSet;
    }
    
    /**
     * 获取截止日期时间之前的单据(以积存角度看)
     * @param filterInfo
     * @return
     */
    private DataSet getBillDataSetBeforeEndTime(FilterInfo filterInfo) {
    	/*
		 * billToParser:各个单据对应的解析器，单据解析为积存由各个业务模型决定，所以需要各自的解析器，
		 * 该map存放单据类型与其解析器的键值对
		 */
		Map<String,IInvBillAsAccParser> billToParser = new HashMap<>();
		// 获取符合截止日期的单据数据
		DataSet billDataSet = this.parseBillData(filterInfo, billToParser);
		// Null when no bill type produced a parser with data.
		if(billDataSet == null) {
			return null;
		}
		// 单据对应的字段
		String[] billSelectFields = DullMaterialHelper.getDataSetFieldStrs(billDataSet);
		// 非更新出入库积存标识
		QFilter invSchemeQFilter = new QFilter("isnotupdate", "=", Boolean.FALSE);
		// 查询出可用的收发货方案
    	DataSet invSchemeDataSet = QueryServiceHelper.queryDataSet(this.getAlgoKey(), "im_invscheme", 
    			"id as invschemeId,transceivertype.transceiver as transceiver", invSchemeQFilter.toArray(), "");
    	// Bills whose scheme is missing, or has isnotupdate set, get a null transceiver and then
    	// match only the billtransceiver-based branches in handleReceiveSend.
    	billDataSet = billDataSet.join(invSchemeDataSet, JoinType.LEFT).on("billinvscheme", "invschemeId")
    			.select(billSelectFields,new String[] {
    					"transceiver"
    			}).finish();
		// 从单据中区分收货单据、发货单据、特殊单据，另外，特殊单据是收货的，有的是发货的，区分不仅方便接下来的逻辑的处理，也统一了单据的处理逻辑
		DataSet unionBillDataSet =  this.handleReceiveSend(billDataSet,billToParser);
		// 构造过滤条件
		QFilter billQFilter = this.buildBillQFilter(filterInfo);
		// 按过滤条件筛选单据数据
    	unionBillDataSet = unionBillDataSet.filter(billQFilter.toString());
    	// 二次联接物料对应的库存策略，得到物料
		String[] unionBillFields = DullMaterialHelper.getDataSetFieldStrs(unionBillDataSet);
		// 物料库存策略基础资料
		QFilter mainQFilter = DullMaterialHelper.getAuditedDataQFilter();
		// Maps inventory-strategy ids to the master material id, as the stock rows are keyed by
		// material.
		DataSet materialInvInfo = QueryServiceHelper.queryDataSet(this.getAlgoKey(), "bd_materialinventoryinfo", 
				"id as materialinvstgy,masterid as material", mainQFilter.toArray(), null);
		// Keeps the bill columns plus material, then drops the strategy id so the columns line up
		// with BILL_FIELDS.
		unionBillDataSet = unionBillDataSet.join(materialInvInfo, JoinType.LEFT)
				.select(DullMaterialHelper.addNewValsToSrcArr(unionBillFields, "material"))
				.on("materialinvstgy", "materialinvstgy").finish().removeFields(new String[] {
						"materialinvstgy"
				});
		// 处理其他特殊的条件
		unionBillDataSet = DullMaterialHelper.handleOtherFilter(filterInfo, BILL_FIELDS, unionBillDataSet);
		// Trims to BILL_FIELDS so the result can be grouped by the dimension fields in
		// buildDeadlineInvAccDataSet.
		return unionBillDataSet.select(BILL_FIELDS);
    }
    
    /**
     * 返回期初余额的查找字段别名
     * <p>原字段可能和已有的积存字段重复，所以需要起别名</p>
     * @return
     */
    private Set<String> getAliasAccRecFields() {
    	// Insertion order decides the selected column order; the dimensions match
    	// INV_BALC_DIMENSION_FIELDS.
    	Set<String> accRecFields = new LinkedHashSet<>(21);
    	accRecFields.add("org");
    	accRecFields.add("producedate");
    	accRecFields.add("expirydate");
    	accRecFields.add("warehouse");
    	accRecFields.add("location");
    	accRecFields.add("ownertype");
    	accRecFields.add("owner");
    	accRecFields.add("keepertype");
    	accRecFields.add("keeper");
    	accRecFields.add("invstatus");
    	accRecFields.add("invtype");
    	accRecFields.add("material");
        accRecFields.add("auxpty");
    	accRecFields.add("lotnumber");
        accRecFields.add("project");
    	accRecFields.add("unit");
    	accRecFields.add("baseunit");
    	accRecFields.add("unit2nd");
    	// The quantity columns differ between the two balance entities; both are aliased to qty,
    	// baseqty and qty2nd to match the bill columns.
    	if(DullMaterialHelper.isNewPeriodBal()) {
	    	accRecFields.add("qty_bal as qty");
	    	accRecFields.add("baseqty_bal as baseqty");
	    	accRecFields.add("qty2nd_bal as qty2nd");
    	}else {
    		accRecFields.add("endqty as qty");
	    	accRecFields.add("endbaseqty as baseqty");
			accRecFields.add("endqty2nd as qty2nd");
    	}
    	return accRecFields;
    }
    
    /**
     * 解析单据数据
     * <p>依据单据生成的日期进行过滤，单据类型由系统动态账户模型将设为积存的单据决定，解析器由该单据对应的解析器</p>
     * @param filterInfo
     * @param billToParser
     * @return
     */
    private DataSet parseBillData(FilterInfo filterInfo,Map<String,IInvBillAsAccParser> billToParser) {
    	// Bills are taken from the first day of the deadline month through the end of the deadline
    	// day, the span not covered by getBeforeDeadlineAccSet.
    	DataSet billDataSet = null;
    	// 从条件获取截止日期
    	Date endTime = filterInfo.getDate("deadline");
    	// 截止日期所在月的第一天作为日期下限值
    	Date beginDate = DateUtils.getFirstDayOfMonthByDate(endTime);
    	// 截止日期当天的结束时间作为日期上限值
    	Date endDate = DateUtils.getDayEndTime(endTime);
    	// 构造过滤条件
    	QFilter timeQFilter = new QFilter("bookdate", ">=", beginDate)
    		.and("bookdate", "<=", endDate);
    	// A bill type without a parser is skipped and never registered, so handleReceiveSend also
    	// ignores it.
    	Set<String> billTypes = this.getAccModelBillTypes();
    	for(String billType : billTypes) {
    		// 构建对应的单据解析器
            IInvBillAsAccParser accRecBillParser = InvBillAsAccParserFactory.buildBillAsAccParser(billType, timeQFilter);
            if(accRecBillParser == null) {
            	continue;
            }
            // The parser is registered even if this returns null; the accumulation below skips
            // null results.
            DataSet billDataSetTemp = accRecBillParser.buildBillDataSet();
            if(billDataSet == null) {
            	billDataSet = billDataSetTemp;
            }else {
            	if(billDataSetTemp != null) {
            		billDataSet = billDataSet.union(billDataSetTemp);
            	}
            }
            // 加入解析器
            billToParser.put(billType, accRecBillParser);
    	}
        return billDataSet;
    }
    
    /**
     * 获取积存单据类型标识
     * @return
     */
    private Set<String> getAccModelBillTypes(){
	   // enable is compared with the string "1".
	   QFilter dymAccQFilter = new QFilter("enable","=","1");
       // 从系统动态账户模型中获取积存单据类型
       DataSet dymAccdsDSet = QueryServiceHelper.queryDataSet(this.getAlgoKey(), "plat_dymaccds", 
    		   "srcbill.number as billType", dymAccQFilter.toArray(), "");
       Set<String> billTypeSet = new HashSet<>(10);
       // Duplicate bill type numbers collapse in the set; the data set is closed after reading.
       while(dymAccdsDSet.hasNext()) {
    	   String billType = dymAccdsDSet.next().getString("billType");
    	   billTypeSet.add(billType);
       }
       dymAccdsDSet.close();
    	return billTypeSet;
    }
    
    /**
     * 算法名，在构建数据集时需要使用该字符串
     * @return
     */
    private String getAlgoKey() {
    	// The class name serves as the algorithm key for the queries in this class.
    	return this.getClass().getName();
    }
    
    /**
     * 处理收付单据，区分收货单据、发货单据、特殊单据，另外，特殊单据是收货的，有的是发货的，区分不仅方便接下来的逻辑的处理，也统一了单据的处理逻辑
     * <p>解析后的字段是各个单据解析器中所定义的字段</p>
     * @param billDataSet
     * @param billToParser
     * @return
     * 
     */
    private DataSet handleReceiveSend(DataSet billDataSet,Map<String,IInvBillAsAccParser> billToParser) {
    	DataSet unionBillDataSet = null;
    	// Each registered parser handles only rows whose billType equals its key.
    	for(Map.Entry<String, IInvBillAsAccParser> billToParserEntry : billToParser.entrySet()) {
    		String billType = billToParserEntry.getKey();
            IInvBillAsAccParser accRecBillParser = billToParserEntry.getValue();
            // 入库积存字段
            String[] inInvFields = DullMaterialHelper.collectionToStrArr(accRecBillParser.buildInInvAsAccFields());
            // 出库积存字段
            String[] outInvFields = DullMaterialHelper.collectionToStrArr(accRecBillParser.buildOutInvAsAccFields());
            // 过滤出收货方单据,非收发货方案的收货单或忽略收发货方案但选择赋值给收货方的情况
			DataSet receiveBillDSet = billDataSet.filter(new StringBuilder()
					.append("((billinvscheme != 0 and transceiver = '0') or (billinvscheme = 0 and billtransceiver = '2_sub'))")
					.append(" and billType = '").append(billType).append("'").toString());
			// 过滤出发货方单据
			DataSet sendBillDSet = billDataSet.filter(new StringBuilder().append("billinvscheme != 0 and transceiver = '1'").append(" and billType = '").append(billType)
					.append("'").toString());
            // 收货时，取该单据的入库积存字段
			if(receiveBillDSet != null) {
				// Receiving rows take the parser's inbound fields.
				DataSet receiveDataDSet = receiveBillDSet.select(inInvFields);
				if(unionBillDataSet == null) {
					unionBillDataSet = receiveDataDSet;
				}else {
					unionBillDataSet = unionBillDataSet.union(receiveDataDSet);
				}
			}
			// 发货时，库存减少
			if(sendBillDSet != null) {
				// Sending rows take the parser's outbound fields.
				DataSet sendDataDSet = sendBillDSet.select(outInvFields);
				if(unionBillDataSet == null) {
					unionBillDataSet = sendDataDSet;
				}else {
					unionBillDataSet = unionBillDataSet.union(sendDataDSet);
				}
			}
			// Rows flagged '2' on either field are taken twice, once with inbound and once with
			// outbound fields.
			DataSet receSendSepcialBillDSet = billDataSet.filter(new StringBuilder().append("(billtransceiver = '2' or transceiver = '2')")
					.append(" and billType = '").append(billType).append("'").toString());
			if(receSendSepcialBillDSet != null) {
				// 收货时
				DataSet receSepcialBillDSet = receSendSepcialBillDSet.select(inInvFields);
				// 发货时
				DataSet sendSepcialBillDSet = receSendSepcialBillDSet.select(outInvFields);
				if(unionBillDataSet == null) {
					unionBillDataSet = receSepcialBillDSet;
				}else {
					unionBillDataSet = unionBillDataSet.union(receSepcialBillDSet);
				}
				// unionBillDataSet is non-null here because the lines above set it.
				unionBillDataSet = unionBillDataSet.union(sendSepcialBillDSet);
			}	
		}
    	// Null only when the parser map is empty.
    	return unionBillDataSet;
    }
    
    /**
     * 构造过滤条件，包含业务组织、货主类型、库存类型、库存状态、批号范围
     * @param filterInfo
     * @return
     */
    protected QFilter buildBillQFilter(FilterInfo filterInfo) {
    	// Starts from the helper's ident-equal filter; orghead must be set, as its primary key is
    	// read directly.
    	QFilter billQFilter = DullMaterialHelper.getIdentEqQFilter();
    	// 添加业务组织条件
        DynamicObject org = filterInfo.getDynamicObject("orghead");
        billQFilter.and(new QFilter("org", "=", org.getPkValue()));
        // 货主类型
        String ownerTypehead = filterInfo.getString("ownertypehead");
        QFilter ownerTypeFilter = null;
        // A blank owner type adds no condition.
        if(ownerTypehead != null && !ownerTypehead.trim().equals("")) {
        	ownerTypeFilter = new QFilter("ownertype", "=", ownerTypehead);
        	billQFilter.and(ownerTypeFilter);
        }
        // 库存类型过滤
        DynamicObjectCollection ivntypeheads = filterInfo.getDynamicObjectCollection("ivntypehead");
        // invtypeheads的库存类型对应的所有物料
    	if(ivntypeheads != null && ivntypeheads.size() > 0) {
    		// Duplicate ids collapse in the set.
    		Set<Object> ivntypeIds = new HashSet<>();
    		for(DynamicObject ivntype : ivntypeheads) {
    			ivntypeIds.add(ivntype.getPkValue());
    		}
    		// The "in" filter is added only when at least one inventory type is chosen.
    		QFilter ivntypeheadFilter = new QFilter("invtype", "in", ivntypeIds);
    		billQFilter.and(ivntypeheadFilter);
    	}
    	// 库存状态
    	DynamicObjectCollection invstatusheads = filterInfo.getDynamicObjectCollection("invstatushead");
    	// invstatusheads的库存状态对应的所有物料
    	if(invstatusheads != null && invstatusheads.size() > 0) {
    		Set<Object> invstatusIds = new HashSet<>();
    		for(DynamicObject invstatus : invstatusheads) {
    			invstatusIds.add(invstatus.getPkValue());
    		}
    		// The "in" filter is added only when at least one inventory status is chosen.
    		QFilter invstatusheadFilter = new QFilter("invstatus", "in", invstatusIds);
    		billQFilter.and(invstatusheadFilter);
    	}
    	// 批号文本起始到结束过滤
        QFilter lotNumberFilter = DullMaterialHelper.getTextFromToFilter(filterInfo,"lotnumber", "lotnumberfrom", "lotnumberto");
        // Uses the same lot-number range as the balance query.
        if(lotNumberFilter != null) {
        	billQFilter.and(lotNumberFilter);
        }
    	return billQFilter;
    }
    
    /**
     * 获取标准下的物料分类
     * @param filterInfo
     * @return
     */
	private DataSet getClassifiedMaterialDataSet(FilterInfo filterInfo) {
		Object pkValue = null;
		// 物料分类标准
		DynamicObject materialgroupstandard = filterInfo.getDynamicObject("materialgroupstandard");
		// Same default standard as reBuildDataSet, so both use one standard.
		if(materialgroupstandard == null) {
			pkValue = INIT_MATERIALGROUPSTANDARD_ID;
		}else {
			pkValue = materialgroupstandard.getPkValue();
		}
		// The entity name doubles as the query key; rows come sorted by group descending.
		DataSet classifiedMaterialDataSet = QueryServiceHelper.queryDataSet("bd_materialgroupdetail", "bd_materialgroupdetail", 
				"group,group.number as groupnumber,material,material.number as materialnumber,standard",
				new QFilter("standard", "=", pkValue).toArray(), "group desc");
		return classifiedMaterialDataSet;
	}
	
	/**
	 * 报表展示列表的字段
	 * @return
	 */
	private String[] getDullMaterialRptListCols() {
		// Adds a constant tracknumber of 0 and drops standard, groupnumber and materialnumber,
		// which is why the standard and group-range filters run before this select.
		StringBuilder tabHeadCols = new StringBuilder();
		tabHeadCols.append("invtype,");
		tabHeadCols.append("invstatus,");
		tabHeadCols.append("group,");
		tabHeadCols.append("material,");
		tabHeadCols.append("auxpty,");
		tabHeadCols.append("lotnumber,");
		tabHeadCols.append("unit,");
		tabHeadCols.append("baseunit,");
		tabHeadCols.append("unit2nd,");
		tabHeadCols.append("qty,");
		tabHeadCols.append("baseqty,");
		tabHeadCols.append("qty2nd,");
		tabHeadCols.append("warehouse,");
		tabHeadCols.append("location,");
		tabHeadCols.append("org,");
		tabHeadCols.append("owner,");
		tabHeadCols.append("ownertype,");
		tabHeadCols.append("keeper,");
		tabHeadCols.append("keepertype,");
		tabHeadCols.append("project,");
		tabHeadCols.append("0 as tracknumber");
		return tabHeadCols.toString().split(",");
	}
	
	/**
	 * The summary basis is appended to the defaults as is after removing a "tracknumber," entry,
	 * e.g. "tracknumber,lotnumber" contributes "lotnumber".
	 */
	private String[] getGroupByFields(FilterInfo filterInfo) {
		String defGroupFields = this.getDefaultGroupByCols();
		String summaryBasis = this.getSummaryBasis(filterInfo);
		if(summaryBasis != null) {
            if(summaryBasis.contains("tracknumber")) {
            	summaryBasis = summaryBasis.replace("tracknumber,", "");
            }
			defGroupFields += summaryBasis;
		}
		return defGroupFields.split(",");
	}
	
	/**
	 * 默认分组的字段
	 * @return
	 */
	private String getDefaultGroupByCols() {
		// Warehouse, location, lot number, auxpty, owner and project are not grouped by default,
		// so they are summed over unless the summary basis adds them.
		return "invtype,invstatus,group,material,unit,baseunit,unit2nd,org,ownertype,keeper,keepertype";
	}
	
	private String getSummaryBasis(FilterInfo filterInfo) {
		// May be null, leaving only the default grouping.
		return filterInfo.getString("summarybasis");
	}

}
