/*
 * Builds query filters and dataset steps for inventory report queries from a report FilterInfo,
 * and keeps a cached flag read from an inventory parameter table. addCommonDataQFilter chains the
 * organisation, owner type, inventory type and status, and number-range conditions for material,
 * warehouse, location, project, configured code and track number. The range helpers share one
 * rule: several "from" selections become an in-list and the "to" value is ignored, a single "from"
 * gives a >= bound, and "to" gives a <= bound. The handle* methods narrow a bill DataSet by
 * inner-joining audited, enabled base data and filtering on the joined number column, and
 * handleOtherFilter runs them in a fixed order. The rest are small array, collection and
 * constant-filter utilities.
 */
package kd.scmc.scmdi.business.helper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.JoinType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @description: 重名的方法或公用方法
 */
public class DullMaterialHelper {
	
	/**
	 * Used both as the cache key and, by the same text, as the fkey value looked up in the SQL
	 * below.
	 */
	private static final String PERIOD_UPDATED = "period_updated";
	/**
	 * 缓存
	 */
    // 使用im共享缓存
    private static final IAppCache CACHE = AppCache.get("im");
    
    /**
	    * <p>Title: isNewPeriodBal</p>
	    * <p>Description: 是否是首次启用</p>
	    * @return
	    */
	public static boolean isNewPeriodBal() {
		// A null value means the shared "im" cache holds no entry yet, so the database is queried
		// once and the answer cached.
		String tb = CACHE.get(PERIOD_UPDATED, String.class);
		boolean isNew = true;
		if (tb == null) {
			String sql = "select fid from T_IM_INVDBPARAM where fkey  = 'period_updated'";
			try (DataSet data = DB.queryDataSet("kd.scmc.im.business.balance.BalanceUpdateHandle.isNewPeriodBal",
					new DBRoute("scm"), sql);) {

				// The result is true when at least one parameter row with that key exists, false
				// otherwise.
				isNew = data.hasNext();
			}
			// Stored as the text "true" or "false" so later calls skip the query; nothing in this
			// class removes or refreshes the entry.
			tb = String.valueOf(isNew);
			CACHE.put(PERIOD_UPDATED, tb);
		} else {
			// Case is ignored when reading back the cached text, so any value other than "true"
			// yields false.
			isNew = "true".equalsIgnoreCase(tb);
		}
		return isNew;
	}
	
	//获取algo-key
	private static String getAlgoKey() {
		// Shared algo key passed to every QueryServiceHelper.queryDataSet call in the handle*
		// methods below.
		return "scmc-scmdi-themeanalysis";
	}
	
	/**
	 * 设置基础信息公共过滤条件
	 * @methodName: addCommonDataQFilter
	 * @param filterInfo
	 * @return: QFilter
	 */
	public static QFilter addCommonDataQFilter(FilterInfo filterInfo){
		
        // orghead is required: the organisation condition is built from its primary key without a
        // null check.
        DynamicObject org = filterInfo.getDynamicObject("orghead");
		//库存组织
        QFilter commDataQFilter = new QFilter("org", "=", org.getPkValue());
        
        String ownerTypehead = filterInfo.getString("ownertypehead");
        //货主
        QFilter ownerTypeFilter = null;
        // A null or blank owner type adds no condition.
        if(ownerTypehead != null && !ownerTypehead.trim().equals("")){
        	ownerTypeFilter = new QFilter("ownertype", "=", ownerTypehead);
		    commDataQFilter.and(ownerTypeFilter);
        }
        //存货类型
        DynamicObjectCollection ivntypeheads = filterInfo.getDynamicObjectCollection("ivntypehead");
        if(ivntypeheads != null && ivntypeheads.size() > 0){
        	// The set drops duplicate ids before the in-condition is built.
        	Set<Object> ivntypeIds = new HashSet<>();
    		for (DynamicObject ivntype : ivntypeheads) {
    			ivntypeIds.add(ivntype.getPkValue());
    		}	
		    QFilter ivntypeheadFilter = new QFilter("invtype","in", ivntypeIds);
		    commDataQFilter.and(ivntypeheadFilter);
        }
        
        //存货状态
        DynamicObjectCollection invstatusheads = filterInfo.getDynamicObjectCollection("invstatushead");
        if(invstatusheads != null && invstatusheads.size() > 0){
        	Set<Object> invstatusIds = new HashSet<>();
    		for (DynamicObject invstatus : invstatusheads) {
    			invstatusIds.add(invstatus.getPkValue());
    		}
    		QFilter invstatusheadFilter = new QFilter("invstatus", "in",invstatusIds);
			commDataQFilter.and(invstatusheadFilter);
        }
        
        //物料、仓库、库位、项目、aux、跟踪号，都是number类型
        
        //物料
        QFilter materialFilter = getMaterialFromToFilter(filterInfo);
		// Material goes through its own helper on material.number, while the other base data below
		// use getDynamicObjectFromToFilter on "<field>.number".
		if(materialFilter!=null){
			commDataQFilter.and(materialFilter);
		}
	    //仓库
        QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "warehouse.number","warehousefrom","warehouseto");
		if(warehouseFilter != null){
			commDataQFilter.and(warehouseFilter);
		}
				
		//库位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "location.number","locationfrom","locationto");
		if(locationFilter != null){
			commDataQFilter.and(locationFilter);
		}		
				
	    //项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo,"project.number","projectfrom","projectto");
		if(projectFilter != null){
			commDataQFilter.and(projectFilter);
		}		
		//aux
		QFilter configuredCodeFilter = getDynamicObjectFromToFilter(filterInfo,"configuredcode.number","configuredcodefrom","configuredcodeto");
		if(configuredCodeFilter != null){
			commDataQFilter.and(configuredCodeFilter);
		}		
        //跟踪号
		QFilter tracknumberFilter = getDynamicObjectFromToFilter(filterInfo,"tracknumber.number","tracknumberfrom","tracknumberto");
		if(tracknumberFilter != null){
			commDataQFilter.and(tracknumberFilter);
		}
		
		// Every optional condition is chained onto the organisation filter with and, so the result
		// always contains at least the organisation condition.
		return commDataQFilter;	
	}
	
	/**
	 * 拿到查询条件物料范围 fieldValueFrom <=field<=fieldValueTo
	 * 
	 * @param filterInfo
	 * @return
	 */
	protected static QFilter getMaterialFromToFilter(FilterInfo filterInfo) {
		// Conditions are built on "material.number", the number of the referenced material.
		String filterColomn = "number";
		String materialLogo = "material";
        //一次性读
		DynamicObjectCollection materialFroms = filterInfo.getDynamicObjectCollection("materialnumberfrom");
		// With no "from" materials, only an upper bound from materialnumberto is possible; if that
		// is also empty, no filter is returned.
		if (materialFroms == null || materialFroms.isEmpty()){
            DynamicObject materialTo = filterInfo.getDynamicObject("materialnumberto");
            if (materialTo == null){
            	return null;
            }
			Object materialNumTo = materialTo.get(filterColomn);
			QFilter toFilter = new QFilter(materialLogo+"."+filterColomn,QCP.less_equals, materialNumTo);			
			return toFilter;
        }else if(materialFroms.size() > 1){
        	List<Object> materialNums = new ArrayList<>();
        	for (DynamicObject materialFrom : materialFroms) {
				Object materialNum = materialFrom.get(filterColomn);
				materialNums.add(materialNum);
			}
        	return new QFilter(materialLogo+"."+filterColomn, QCP.in, materialNums);
        }
        // Exactly one "from" entry: a null entry yields no filter at all, even if a "to" value is
        // set.
        DynamicObject materialFrom = materialFroms.get(0);
        if (materialFrom == null){
        	return null;
        }
        Object materialNumFrom = materialFrom.get(filterColomn);
        QFilter fromFilter = new QFilter(materialLogo+"."+filterColomn,QCP.large_equals, materialNumFrom);
        DynamicObject materialTo = filterInfo.getDynamicObject("materialnumberto");
        if (materialTo == null){
        	return fromFilter;
        }
        Object materialNumTo = materialTo.get(filterColomn);
        QFilter toFilter = new QFilter(materialLogo+"."+filterColomn,QCP.less_equals, materialNumTo);
        // With from M01 and to M05 this gives material.number >= M01 and material.number <= M05.
        return fromFilter.and(toFilter);
    }
	
	
    /**
	 * 文字类型范围 fieldValueFrom <=field<=fieldValueTo
	 * @param filterInfo
	 * @param queryFiled
	 * @param fromKey
	 * @param toKey
	 * @return
	 */
    public static QFilter getTextFromToFilter(FilterInfo filterInfo,String queryFiled,String fromKey,String toKey){
        //一次性读
        String from = filterInfo.getString(fromKey);
        // Both values are read as plain text; only "from" is checked for separators.
        String to = filterInfo.getString(toKey);
        
        // 起始值含空格或逗号时，按多个值做in查询
        
        if(from != null && from.replaceAll(" ", "").length() != from.length()){
        	
        	// A from value containing a space is split on runs of spaces and commas into an in-list,
        	// and the to value is ignored, so "A1, A2" becomes "A1" and "A2".
        	String[] froms = from.split("[\\s,]+");
        	return new QFilter(queryFiled,QCP.in,froms);
        }
        
        // With commas but no spaces, the text is split on single commas, so "A1,,A2" yields "A1",
        // an empty string and "A2"; the to value is ignored here as well.
        if(from != null && from.replaceAll(",", "").length() != from.length()){
        	
        	String[] froms = from.split(",");
        	return new QFilter(queryFiled,QCP.in,froms);
        	
        }
        
        QFilter filter = null;
        // Otherwise the trimmed values give inclusive bounds; e.g. from " A1 " and to "A9" give
        // field >= "A1" and field <= "A9", and two blank values return null.
        if(from != null && !from.trim().equals("")){
        	filter = new QFilter(queryFiled,QCP.large_equals,from.trim());
        }
        
        if(to != null && !to.trim().equals("")){
        	
        	QFilter toFilter = new QFilter(queryFiled,QCP.less_equals, to.trim());
        	
        	if(filter == null) {
        		filter = toFilter;
        	}else {
        		filter = filter.and(toFilter);
        	}
        }
        return filter;
    }
    
    /**
     * 集合转字符串
     * @param collection
     * @param <T>
     * @return
     */
    public static <T> String collectionToStr(Collection<T> collection){
    	// Joins elements with commas and no trailing separator; e.g. [a, b, c] gives "a,b,c", and
    	// an empty collection gives an empty string.
    	StringBuilder sbf = new StringBuilder();
    	int index = 0,size = collection.size();
		for (T t : collection) {
			sbf.append(t);
			// index counts elements already written, so a comma follows every element except the
			// last.
			if(index++ < size -1){
				sbf.append(',');
			}
		}
        
        return sbf.toString();
    }
    
    /**
     * 集合转数组
     * @param collection
     * @return
     */
    public static String[] collectionToStrArr(Collection<String> collection){
    	
    	// Delegates to the generic version, so the same non-empty precondition applies.
    	return DullMaterialHelper.<String>collectionToTypeArr(collection);
    }
    
    /**
     * 集合转数组，
     *    不建议大数据量的Collection转换，这里面是拷贝操作，有些耗资源
     * @param collection
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
	public static <T> T[] collectionToTypeArr(Collection<T> collection){
    	
    	// The array's element type is taken from the runtime class of the first element, so an
    	// empty collection throws NoSuchElementException from iterator().next().
    	return collection.toArray(
				(T[])Array.newInstance(
						collection.iterator().next().getClass(), collection.size()));
    }
    
    /**
     * 获取结果集数据集中的字段
     * @param dataSet
     * @return
     */
    public static String[] getDataSetFieldStrs(final DataSet dataSet){
    	
    	// Field order follows the row meta because getDataSetFields returns a LinkedHashSet; a
    	// dataset with no fields fails in collectionToTypeArr.
    	return collectionToStrArr(getDataSetFields(dataSet));
    }
    
    /**
     * 获取datasets查询出的数据字段，并加入额外的列
     * @param dataSet
     * @param newFields
     * @return
     */
    public static String[] getDataSetFieldStrs(final DataSet dataSet, String... newFields){
    	// Existing columns come first and the extra names are appended; e.g. [a, b] plus "c" gives
    	// [a, b, c].
    	String[] fieldStrs = getDataSetFieldStrs(dataSet);
    	return addNewValsToSrcArr(fieldStrs, newFields);
    }
    
    /**
     * Returns column names in row-meta order; a repeated name appears only once.
     */
    public static Set<String> getDataSetFields(final DataSet dataSet){
    	
    	Field[] fields = dataSet.getRowMeta().getFields();
    	Set<String> fs = new LinkedHashSet<>(fields.length);
    	for (int i = 0; i < fields.length; i++) {
	    	String fieldName = fields[i].getName();
	    	fs.add(fieldName);
		}
    	
    	return fs;
    }
    
    /**
     * 返回一直相等筛选
     * @return
     */
    public static QFilter getIdentEqQFilter(){
    	
    	// A condition of constant 1 equal to 1, which matches every row.
    	return new QFilter("1", QCP.equals, 1);
    }
    
    /**
     * 返回一直不等筛选
     * @return
     */
    public static QFilter getIdentNotEqQFilter(){
    	
    	// A condition of constant 1 not equal to 1, which matches no row.
    	return new QFilter("1", "!=", 1);
    }
    
    /**
     * enable=1
     * @return
     */
    public static QFilter getEnableAvaliableQFilter(){
    	
		// The enable flag is compared as the string "1", not as a number.
		return new QFilter("enable",QCP.equals, "1");
	}
    
    /**
     * 已审核的
     * @return
     */
    public static QFilter getAuditedStatusQFilter(){
    	
		// Matches rows whose status field holds the value "C".
		return new QFilter("status",QCP.equals, "C");
	}
    
    /**
     * 已审核的有效数据
     * @return
     */
    public static QFilter getAuditedDataQFilter(){
    	// Both conditions must hold; the handle* methods use this to limit the base data they
    	// join.
    	return getEnableAvaliableQFilter().and(getAuditedStatusQFilter());
	}
    
    /**
     * 给源数组加入新元素
     * 
     * @param srcArr
     * @param newVal
     * @return
     */
    public static String[] addNewValsToSrcArr(String[] srcArr, String... newVal){
    	
    	// The result length is the sum of both lengths; e.g. 2 source values plus 1 new value give
    	// an array of 3 with the new value last.
    	int newECount = newVal.length,
    		srcArrsLen = srcArr.length,
    		newArrsLen = newECount + srcArrsLen;
    	String[] newArr = new String[newArrsLen];
    	System.arraycopy(srcArr, 0, newArr, 0, srcArrsLen);
    	System.arraycopy(newVal, 0, newArr, srcArrsLen, newECount);
    	return newArr;
    }
    
    /**
     * 处理其他查询条件
     * @param filterInfo
     * @param billSelectFields
     * @param unionBillDataSet
     * @return
     */
    public static DataSet handleOtherFilter(FilterInfo filterInfo,String[] billSelectFields,DataSet unionBillDataSet) {
    	
    	//物料消减
        unionBillDataSet = handleMaterialFilter(filterInfo,billSelectFields,unionBillDataSet);
        //项目消减
        unionBillDataSet = handleProjectFilter(filterInfo,billSelectFields,unionBillDataSet);
    	
        //仓库消减
        unionBillDataSet = handleWarehouseFilter(filterInfo,billSelectFields,unionBillDataSet);        

      //库位消减
        unionBillDataSet = handleLocationFilter(filterInfo,billSelectFields,unionBillDataSet);
        
        // Order is material, project, warehouse, location; each step replaces the dataset only
        // when its range filter is set, and otherwise passes it through unchanged.
        return unionBillDataSet;
    }

    
    /**
     * 库位消减
     * @param filterInfo
     * @param billSelectFields
     * @param unionBillDataSet
     * @return
     */
	public static DataSet handleLocationFilter(FilterInfo filterInfo, String[] billSelectFields,
			DataSet unionBillDataSet) {
		// The filter targets "locationNumber", the alias of the joined base-data column, not a
		// bill field, so it can only be applied after the join.
		QFilter searchLocatFilter = getDynamicObjectFromToFilter(filterInfo,"locationNumber","locationfrom","locationto");
        if(searchLocatFilter != null) {
	        QFilter locatQFilter = getAuditedDataQFilter();
	        
	        // Only audited, enabled locations are loaded, with no ordering.
	        DataSet locatDataSet =  QueryServiceHelper.queryDataSet(getAlgoKey(),"bd_location",
	        		"id as locationId,number as locationNumber",locatQFilter.toArray(),"");
	        // The inner join on the bill's location against locationId drops bill rows with no
	        // matching audited location; the output keeps the bill fields plus locationId and
	        // locationNumber, and the range is applied as the filter's string form.
	        unionBillDataSet = unionBillDataSet.join(locatDataSet, JoinType.INNER).
	        	select(billSelectFields, new String[]{"locationId","locationNumber"})
	        	.on("location","locationId").finish().filter(searchLocatFilter.toString());
        }
        
        return unionBillDataSet;
	}


	/**
	 * 仓库消减
	 */
	public static DataSet handleWarehouseFilter(FilterInfo filterInfo, String[] billSelectFields,
			DataSet unionBillDataSet) {
		// Same pattern as the location step, keyed on the bill's warehouse field and the
		// warehouseNumber alias.
		QFilter searchWhouseFilter = getDynamicObjectFromToFilter(filterInfo,"warehouseNumber","warehousefrom","warehouseto");
        if(searchWhouseFilter != null) {
	        QFilter whouseQFilter = getAuditedDataQFilter();
	        
	        DataSet warehouseDataSet =  QueryServiceHelper.queryDataSet(getAlgoKey(),"bd_warehouse",
	        		"id as warehouseId,number as warehouseNumber",whouseQFilter.toArray(),"");
	        // Bill rows whose warehouse has no audited, enabled match are removed by the inner
	        // join before the range filter runs.
	        unionBillDataSet = unionBillDataSet.join(warehouseDataSet, JoinType.INNER).
	        	select(billSelectFields, new String[]{"warehouseId","warehouseNumber"})
	        	.on("warehouse","warehouseId").finish().filter(searchWhouseFilter.toString());
        }
        
        return unionBillDataSet;
	}
	
	/**
	 * 项目消减
	 */
	public static DataSet handleProjectFilter(FilterInfo filterInfo, String[] billSelectFields,
			DataSet unionBillDataSet) {
		// Same pattern as the location step, keyed on the bill's project field and the
		// projectNumber alias.
		QFilter searchProFilter = getDynamicObjectFromToFilter(filterInfo,"projectNumber","projectfrom","projectto");
        if(searchProFilter != null) {
	        QFilter proQFilter = getAuditedDataQFilter();
	        
	        DataSet projectDataSet =  QueryServiceHelper.queryDataSet(getAlgoKey(),"bd_project",
	        		"id as projectId,number as projectNumber",proQFilter.toArray(),"");
	        // The joined projectId and projectNumber columns are added to the bill fields in the
	        // result.
	        unionBillDataSet = unionBillDataSet.join(projectDataSet, JoinType.INNER).
	        	select(billSelectFields, new String[]{"projectId","projectNumber"})
	        	.on("project","projectId").finish().filter(searchProFilter.toString());
        }
        
        return unionBillDataSet;
	}
	
	/**
	 * 物料消减
	 */
	public static DataSet handleMaterialFilter(FilterInfo filterInfo, String[] billSelectFields,
			DataSet unionBillDataSet) {
		// The material range is read from the "number" property of the selected materials and
		// built against the materialNumber alias.
		QFilter searchMaterFilter = getMaterialNumFromToFilter(filterInfo,"number");
        if(searchMaterFilter != null) {
	        QFilter materQFilter = getAuditedDataQFilter();
	        
	        DataSet materialDataSet =  QueryServiceHelper.queryDataSet(getAlgoKey(),"bd_material",
	        		"id as materialId,number as materialNumber",materQFilter.toArray(),"");
	        // Inner join on the bill's material against materialId, then the range filter on
	        // materialNumber.
	        unionBillDataSet = unionBillDataSet.join(materialDataSet, JoinType.INNER).
	        	select(billSelectFields, new String[]{"materialId","materialNumber"})
	        	.on("material","materialId").finish().filter(searchMaterFilter.toString());
        }
        
        return unionBillDataSet;
	}

	
	/**
     * 拿到查询条件物料范围 fieldValueFrom <=field<=fieldValueTo
     * 
     * @param filterInfo
     * @param filterColomn
     * @return
     */
    public static QFilter getMaterialNumFromToFilter(FilterInfo filterInfo,String filterColomn) {
        //一次性读
        DynamicObjectCollection materialFroms = filterInfo.getDynamicObjectCollection("materialnumberfrom");
        // Same cases as getMaterialFromToFilter, but conditions use the fixed "materialNumber"
        // alias and values are read as strings from the given property.
        if (materialFroms == null || materialFroms.isEmpty()){
            DynamicObject materialTo = filterInfo.getDynamicObject("materialnumberto");
            if (materialTo == null){
            	return null;
            }
			String materialNumTo = materialTo.getString(filterColomn);
			QFilter toFilter = new QFilter("materialNumber",QCP.less_equals, materialNumTo);			
			return toFilter;
        }else if(materialFroms.size() > 1){
        	List<String> materialNums = new ArrayList<>();
        	for (DynamicObject materialFrom : materialFroms) {
				String materialNum = materialFrom.getString(filterColomn);
				materialNums.add(materialNum);
			}
        	return  new QFilter("materialNumber", QCP.in, materialNums);
        }
        DynamicObject materialFrom = materialFroms.get(0);
        // A null single "from" entry yields no filter even when a "to" material is set.
        if (materialFrom == null){
        	return null;
        }
        String materialNumFrom = materialFrom.getString(filterColomn);
        QFilter fromFilter = new QFilter("materialNumber",QCP.large_equals, materialNumFrom);
        DynamicObject materialTo = filterInfo.getDynamicObject("materialnumberto");
        if (materialTo == null){
        	return fromFilter;
        }
        String materialNumTo = materialTo.getString(filterColomn);
        QFilter toFilter = new QFilter("materialNumber",QCP.less_equals, materialNumTo);
        // E.g. from M01 and to M05 give materialNumber >= M01 and materialNumber <= M05.
        return fromFilter.and(toFilter);
    }
	
    
    /**
	 * 基础资料类型范围 fieldValueFrom <=field<=fieldValueTo
	 * @param filterInfo
	 * @param queryFiled
	 * @param fromKey
	 * @param toKey
	 * @return
	 */
    public static QFilter getDynamicObjectFromToFilter(FilterInfo filterInfo,String queryFiled,String fromKey,String toKey){
        //一次性读
    	QFilter bfilter = null;
        // Values always come from each selected object's "number" property, whatever the query
        // field.
        DynamicObjectCollection  froms  = filterInfo.getDynamicObjectCollection(fromKey);
        if(froms != null && froms.size() != 0) {
	        // Several selections return an in-condition at once, so the "to" value is ignored; the
	        // set holds number values and drops duplicates.
	        if(froms.size() > 1){
	        	Set<Object> idSet = new HashSet<Object>();
	        	for(DynamicObject from : froms){
	        		idSet.add(from.get("number"));
	        	}
	        	return  new QFilter(queryFiled, QCP.in, idSet);
	        }
	        DynamicObject from = froms.get(0);
	        // A single selection gives the lower bound; the "to" check below may add an upper
	        // bound.
	        bfilter = new QFilter(queryFiled,QCP.large_equals,from.get("number"));
        }
        DynamicObject to = filterInfo.getDynamicObject(toKey);
        if(to != null) {
        	QFilter toFilter = new QFilter(queryFiled,QCP.less_equals, to.get("number"));
        	// With only "to" set, the result is a single <= condition; with neither set, null is
        	// returned. E.g. from W01 and to W05 give field >= W01 and field <= W05.
        	bfilter = bfilter != null ? bfilter.and(toFilter) : toFilter;
        }

        return bfilter;
    }
}
