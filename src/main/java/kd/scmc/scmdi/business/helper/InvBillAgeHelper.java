/*
 * Builds the query conditions and raw stock-movement datasets for an inventory ageing analysis, as
 * static helpers driven by a report FilterInfo. The filter builders turn the organisation, owner
 * type and inventory type into QFilter conditions, along with from/to ranges for warehouse,
 * location, project and material; there is one variant per bill side because each bill keeps these
 * fields under different entry paths. Each RecAndSend method queries one bill type and selects a
 * fixed list of aliased columns, so receipt rows and issue rows share one layout and can be
 * united. The Rec methods query receipt rows only and apply no time condition. The field-list
 * utilities build and trim select strings, and filterNoUpdateField rewrites a dataset row by row,
 * zeroing or blanking the columns that a row's noupdateinvfields JSON lists under setnull.
 */
package kd.scmc.scmdi.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Holds no fields and every member is static, so the methods can be called in any order and each
 * call reads the FilterInfo afresh.
 */
public class InvBillAgeHelper {

	/**
	 * 库存货龄分析的查询条件，转换为QFilter
	 * 
	 * @param filterInfo
	 * @param isMaterialNumber
	 * @return
	 */
	public static QFilter getBillInvAcOrInvBalancecQFilter(FilterInfo filterInfo, boolean isMaterialNumber) {

		// 组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		// orghead is required: the organisation condition is the seed every other condition is
		// joined onto, and a missing org would throw at getPkValue.
		QFilter filter = new QFilter("org", "=", org.getPkValue());

		// 货主类型
		String ownerTypehead = filterInfo.getString("ownertypehead");
		// A null, empty or whitespace-only owner type adds no condition, so every owner type
		// passes.
		if (ownerTypehead != null && !ownerTypehead.trim().equals("")) {
			QFilter ownerTypeFilter = new QFilter("ownertype", "=", ownerTypehead);
			filter = filter.and(ownerTypeFilter);
		}

		// 库存类型
		DynamicObjectCollection ivntypeheads = filterInfo.getDynamicObjectCollection("ivntypehead");
		// Inventory types are matched by primary key with 'in'; a repeated selection collapses in
		// the set, and an absent or empty selection leaves inventory type unrestricted.
		if (ivntypeheads != null && ivntypeheads.size() > 0) {
			Set<Object> ivntypeIds = new HashSet<>();
			for (DynamicObject ivntype : ivntypeheads) {
				ivntypeIds.add(ivntype.getPkValue());
			}
			QFilter ivntypeheadFilter = new QFilter("invtype", "in", ivntypeIds);
			filter = filter.and(ivntypeheadFilter);
		}

		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "warehouse.number", "warehousefrom",
				"warehouseto");
		// Warehouse, location and project are compared on this entity's own number paths
		// (warehouse.number and so on), not the billentry paths used by the bill filters further
		// down; each helper returns null when neither end of the range was chosen, and the
		// condition is then skipped.
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}

		// 物料
		QFilter materialFilter = getMaterialFromToFilter(filterInfo, "material", isMaterialNumber);
		// The material condition arrives already resolved to bd_material ids, so here it is an
		// 'in' on material; isMaterialNumber only decides which property of the chosen materials
		// supplies the number to search by.
		if (materialFilter != null) {
			filter.and(materialFilter);
		}

		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "location.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}

		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "project.number", "projectfrom", "projectto");
		if (projectFilter != null) {
			filter.and(projectFilter);
		}

		return filter;
	}

	/**
	 * Turns a multi-select from field and a single to field into a range on queryFiled, matched by
	 * the chosen objects' number. Two or more from selections switch to an exact 'in' list and
	 * return at once, so the to value is ignored. One selection gives '>= number', optionally
	 * closed by '<= to.number'. With no from selection only the upper bound applies, and with
	 * neither, null comes back. Example: from {W01}, to W05 gives number >= W01 and number <= W05;
	 * from {W01, W03} gives number in (W01, W03).
	 */
	public static QFilter getDynamicObjectFromToFilter(FilterInfo filterInfo, String queryFiled, String fromKey,
			String toKey) {
		QFilter bfilter = null;
		DynamicObjectCollection froms = filterInfo.getDynamicObjectCollection(fromKey);
		// A null collection and an empty one are treated alike: no lower bound.
		if (null != froms && 0 != froms.size()) {

			if (froms.size() > 1) {
				Set<Object> idSet = new HashSet<>();
				for (DynamicObject from : froms) {
					idSet.add(from.get("number"));
				}
				return new QFilter(queryFiled, "in", idSet);
			} else {
				DynamicObject from = froms.get(0);
				bfilter = new QFilter(queryFiled, ">=", from.get("number"));
			}
		}
		DynamicObject to = filterInfo.getDynamicObject(toKey);
		if (null != to) {
			QFilter toFilter = new QFilter(queryFiled, "<=", to.get("number"));
			bfilter = null == bfilter ? toFilter : bfilter.and(toFilter);
		}

		return bfilter;
	}

	/**
	 * Resolves the user's material choice into an 'in' list of bd_material ids on materialKey. The
	 * from value can arrive either as one DynamicObject or as a collection, so each shape is
	 * handled; the numbers are then compared with bd_material's own number field. When
	 * isMaterialNumber is false the chosen objects are read through masterid.number, otherwise
	 * through number directly. Returns null when no bound was given, which callers treat as no
	 * material condition.
	 */
	public static QFilter getMaterialFromToFilter(FilterInfo filterInfo, String materialKey, boolean isMaterialNumber) {

		Object materialfrom = filterInfo.getValue("materialnumberfrom");
		String materialNumber = "masterid.number";
		String numField = "number";
		QFilter materialFilter = null;
		if (isMaterialNumber) {
			materialNumber = "number";
		}

		// Single object: the lower bound comes from the chosen material, and the upper bound is
		// added only if materialnumberto is set.
		if (materialfrom instanceof DynamicObject) {
			DynamicObject from = (DynamicObject) materialfrom;
			DynamicObject to = filterInfo.getDynamicObject("materialnumberto");
			materialFilter = new QFilter(numField, ">=", from.get(materialNumber));

			if (null != to) {
				QFilter tofilter = new QFilter(numField, "<=", to.get(materialNumber));
				materialFilter = materialFilter.and(tofilter);
			}
		} else if (materialfrom instanceof DynamicObjectCollection) {
			DynamicObjectCollection froms = (DynamicObjectCollection) materialfrom;
			// An empty collection means no material condition at all, even if materialnumberto is
			// set.
			if (null == froms || 0 == froms.size()) {
				return null;
			}
			// Several selections become an exact 'in' list of numbers and materialnumberto is not
			// consulted, the same rule as in getDynamicObjectFromToFilter.
			if (froms.size() > 1) {
				Set<Object> idSet = new HashSet<>();
				for (DynamicObject from : froms) {
					idSet.add(from.get(materialNumber));
				}
				materialFilter = new QFilter(numField, "in", idSet);
			} else {
				DynamicObject from = froms.get(0);
				DynamicObject to = filterInfo.getDynamicObject("materialnumberto");
				materialFilter = new QFilter(numField, ">=", from.get(materialNumber));

				if (null != to) {

					materialFilter = materialFilter.and(numField, "<=", to.get(materialNumber));
				}
			}
		} else {
			// Neither a DynamicObject nor a collection (for example no value at all): only the
			// upper bound can apply.
			DynamicObject to = filterInfo.getDynamicObject("materialnumberto");
			if (null != to) {
				materialFilter = new QFilter(numField, "<=", to.get(materialNumber));
			}
		}

		if (null == materialFilter) {
			return null;
		}

		// The number range is evaluated once against bd_material through the cache loader, asking
		// only for id; the keys of the returned map are taken as the matched ids, so callers
		// filter by id rather than by number. If no material matches, the 'in' list is empty.
		Map<Object, DynamicObject> materials = BusinessDataServiceHelper.loadFromCache("bd_material", "id",
				materialFilter.toArray());

		return new QFilter(materialKey, "in", materials.keySet());
	}

	/**
	 * Collects the dataset's column names in column order; the LinkedHashSet keeps that order and
	 * drops a repeated name.
	 */
	public static  Set<String> getDataSetField(DataSet dataSet) {

		Field[] fields = dataSet.getRowMeta().getFields();

		Set<String> fs = new LinkedHashSet<>(fields.length);
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			fs.add(fieldName);
		}
		return fs;
	}

	/**
	 * The same names as getDataSetField, returned as an array in column order, ready to pass on as
	 * a field list.
	 */
	public static  String[] getDataSetFieldArray(DataSet dataSet) {
		Set<String> fileds = getDataSetField(dataSet);
		return fileds.toArray(new String[fileds.size()]);
	}
	/**
	 * 针对过滤不更新库存字段：将dataset数据转化为arrayList，并将指定的字段值设置为0或空值
	 * @param billSet
	 * @param filterInfo
	 * @return
	 */
	public static DataSet filterNoUpdateField(DataSet billSet, FilterInfo filterInfo) {

		// Every row is held in this list before the new dataset is built, so memory grows with the
		// row count.
		ArrayList<Object[]> lineData = new ArrayList<>();

		// Works on a copy and closes the source at once, so the caller must not read billSet after
		// this call; the copy itself is closed once the loop has read it.
		DataSet copyBillSet = billSet.copy();
		billSet.close();

		RowMeta rowMeta = copyBillSet.getRowMeta();
		// Field names are read once, and each output row keeps this exact order so that it fits
		// the unchanged rowMeta handed to CollectionInput.
		String[] fieldNames = rowMeta.getFieldNames();

		for (Row row : copyBillSet) {
			// Sized to the column count because exactly one value is added per field.
			List<Object> tempData = new ArrayList<>(rowMeta.getFieldCount());
			String noUpdateInvFields = row.getString("noupdateinvfields");
			// A row with a null or empty noupdateinvfields keeps every column as read.
			Boolean updateField = null != noUpdateInvFields && !noUpdateInvFields.isEmpty();

			// Parsed for each row because the setnull list can differ from row to row.
			Set<String> noUpdateInvNumFieldSet = getNoUpdateInvNumFieldSet(noUpdateInvFields);
			for (String fieldName : fieldNames) {
				Object value = row.get(fieldName);
				// Listed fields are blanked: a '.number' column becomes an empty string, and any
				// other listed column becomes 0L. Example: noupdateinvfields
				// {"setnull":["project"]} turns project into 0L and project.number into "", while
				// lotnumber is left as read.
				if (updateField && noUpdateInvNumFieldSet.contains(fieldName)) {
					if (fieldName.contains(".number")) {
						value = "";
					} else {
						value = 0L;
					}
				}

				tempData.add(value);

			}
			lineData.add(tempData.toArray());
		}
		// Closed only after the loop, once every value has been copied into lineData.
		copyBillSet.close();

		// Reuses the copy's rowMeta, so the new dataset has the same columns as the input; only
		// the values differ.
		CollectionInput inputs = new CollectionInput(rowMeta, lineData);
		// getStackTrace()[2] is normally the frame of this method's caller (index 0 is
		// getStackTrace itself, index 1 this method), so the Algo instance is named after the code
		// that asked for the filtering.
		DataSet filterDataSet = Algo.create(Thread.currentThread().getStackTrace()[2].toString()).createDataSet(new Input[] { inputs });
		
		return filterDataSet;
	}

	/**
	 * Expands each setnull field name into two entries, the name itself and name.number, so that
	 * both the field's column and its number column are caught. Example: [lotnumber] gives
	 * {lotnumber, lotnumber.number}. Null or empty input gives an empty set without any parsing.
	 */
	private static Set<String> getNoUpdateInvNumFieldSet(String noUpdateInvFields) {

		Set<String> getNoUpdateInvNumFieldSet = new HashSet<>(4);
		if (null == noUpdateInvFields || noUpdateInvFields.isEmpty()) {
			return getNoUpdateInvNumFieldSet;
		}

		List<String> updateInvFieldsList = getNoUpdateFieldsList(noUpdateInvFields);

		for (String noUpdateInvField : updateInvFieldsList) {
			getNoUpdateInvNumFieldSet.add(noUpdateInvField);
			getNoUpdateInvNumFieldSet.add(noUpdateInvField + ".number");
		}

		return getNoUpdateInvNumFieldSet;
	}

	/**
	 * Returns the list stored under the setnull key of the JSON text, or an empty list when the
	 * text does not look like JSON or has no setnull entry. When setnull is present, the list
	 * taken from the parsed map is returned as is, not a copy.
	 */
	public static List<String> getNoUpdateFieldsList(String noUpdateInvFields) {
		List<String> updateInvFieldsList = new ArrayList<>(4);
		// The shape check runs first, so plain text that is not wrapped in braces or brackets
		// yields an empty list without being parsed.
		boolean jsonType = getJSONType(noUpdateInvFields);
		if (!jsonType) {
			return updateInvFieldsList;
		}
		Map<String, List<String>> updateInvFieldsMap = (Map<String, List<String>>) SerializationUtils
				.fromJsonString(noUpdateInvFields, Map.class);
		// Only the setnull key is read; any other keys in the JSON are ignored.
		updateInvFieldsList = updateInvFieldsMap.get("setnull");
		if (null == updateInvFieldsList) {
			updateInvFieldsList = new ArrayList<>(4);

		}
		return updateInvFieldsList;
	}

	/**
	 * Reports whether the trimmed text is wrapped in braces or square brackets; it does not parse
	 * the content. Null, empty and whitespace-only text give false. Example: ' {"setnull":[]} '
	 * gives true, and 'abc' gives false.
	 */
	private static boolean getJSONType(String str) {
		boolean result = false;
		if (StringUtils.isNotBlank(str)) {
			str = str.trim();
			if (str.startsWith("{") && str.endsWith("}")) {
				result = true;
			} else if (str.startsWith("[") && str.endsWith("]")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 添加字段
	 * 
	 * @param source
	 * @param addFiled
	 * @return
	 */
	public static String[] addFileds(String[] source, String... addFiled) {
		return ArrayUtils.addAll(source, addFiled);
	}

	/**
	 * 移除字段
	 * 
	 * @param source
	 * @param removeFileds
	 * @return
	 */
	public static String[] removeFiled(String[] source, String... removeFileds) {

		// Removal names go into a set, so each source name is checked in constant time. Every
		// occurrence of a listed name is dropped, listed names not present in the source are
		// ignored, and the remaining names keep their original order. Example: {a, b, a, c} minus
		// b and a gives {c}.
		Set<String> removeFiledSet = new HashSet<String>(removeFileds.length);
		for (String removeFiled : removeFileds) {
			removeFiledSet.add(removeFiled);
		}

		List<String> fileds = new ArrayList<>(source.length);

		for (String string : source) {
			if (!removeFiledSet.contains(string)) {
				fileds.add(string);

			}
		}

		return fileds.toArray(new String[fileds.size()]);
	}

	/**
	 * 将String数组转换为字符串
	 * 
	 * @param sourceFileds
	 * @return
	 */
	public static String arraysToString(String[] sourceFileds) {
		// Arrays.toString yields '[a, b, c]'; dropping the first and last characters leaves 'a, b,
		// c', the comma-separated form a select list needs. An empty array gives an empty string.
		String arrayS = Arrays.toString(sourceFileds);
		return arrayS.substring(1, arrayS.length() - 1);
	}

	/**
	 * 为sourceFileds定义一个映射，并排除excludeField
	 * 
	 * @param sourceFileds
	 * @param mapper
	 * @param excludeField
	 * @return
	 */
	public static String[] mapperFileds(String[] sourceFileds, Map<String, String> mapper, String... excludeField) {

		// Null or empty source gives an empty array before the exclude list is read.
		if (null == sourceFileds || 0 == sourceFileds.length) {
			return new String[0];
		}
		// isNeedMapper is false for a null or empty mapper, and kept names then pass through
		// unchanged.
		boolean isNeedMapper = true;
		if (null == mapper || 0 == mapper.size()) {
			isNeedMapper = false;
		}

		// Excluded names are dropped whether or not a mapping exists for them.
		Set<String> excludes = new HashSet<String>(excludeField.length);
		for (String exclude : excludeField) {
			excludes.add(exclude);
		}

		List<String> list = new ArrayList<>(sourceFileds.length);
		for (String filed : sourceFileds) {
			if (!excludes.contains(filed)) {
				if (null != mapper) {
					String mapFiled = mapper.get(filed);
					if (isNeedMapper && mapFiled != null) {
						// A mapped name becomes a select alias, with the source expression first.
						// Example: source {qty, org}, mapper {qty: billentry.qty}, exclude org
						// gives {billentry.qty as qty}; names without a mapping stay bare.
						filed = mapFiled + " as " + filed;
					}
				}
				list.add(filed);
			}
		}
		return list.toArray(new String[list.size()]);
		
	}

	/**
	 * 期初单的入库记录
	 * @param filterInfo
	 * @param timefilter
	 * @return
	 */
	public static DataSet addInitBillRecAndSend(FilterInfo filterInfo,QFilter timefilter) {

		// Keys are output aliases and values are the select expressions. A LinkedHashMap keeps
		// insertion order, and that order fixes the column order of the query. Every RecAndSend
		// method puts the same keys in the same order, so all their datasets share one layout.
		Map<String, Object> inmapper = new LinkedHashMap<>(21);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		// invscheme is the integer 0, which is concatenated straight into the select text as '0 as
		// invscheme'.
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.lotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.project");
		inmapper.put("project.number", "billentry.project.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		// The receipt date is the entry's stockindate when set and the header bookdate otherwise.
		// Example: an entry with no stockindate takes the bill's bookdate.
		inmapper.put("bookdate", "case when billentry.stockindate is Null then bookdate else billentry.stockindate end");
		// Quoted values are SQL string literals, so every row carries the bill type name as data.
		inmapper.put("billType", "'im_initbill'");

		// Opening bills only receive stock: the issue quantities are the literal 0 and the receipt
		// quantities come from the entry.
		inmapper.put("outbaseqty", "0");
		inmapper.put("inbaseqty", "billentry.baseqty");

		inmapper.put("outqty", "0");
		inmapper.put("inqty", "billentry.qty");

		// transceiver '0' goes on receipt rows and transnumber tags the row's source; the issue
		// rows in the other methods use '1'.
		inmapper.put("transceiver", "'0'");
		inmapper.put("transnumber", "'initbillrec'");
		
		
		/////////////////////////////////////////////////////入库
		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			// Each entry becomes 'expression as alias', for example 'billentry.qty as inqty'.
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		// The common bill conditions are combined with the caller's time condition, which is the
		// only date restriction applied here.
		QFilter inFilter = getBillPartQFilter(filterInfo).and(timefilter);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_initbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");
		
		
		return indataSet;
	}


	/**
	 * 单据分录（billentry）的通用过滤条件
	 * @param filterInfo
	 * @return
	 */
	public static QFilter getBillPartQFilter(FilterInfo filterInfo) {

		// 组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		// Header org and bill status C, plus ranges on the billentry warehouse, location and
		// project numbers; the material range is not applied by this method.
		QFilter filter = new QFilter("org", "=", org.getPkValue());

		// 状态
		filter.and("billstatus", "=", "C");
		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.warehouse.number", "warehousefrom",
				"warehouseto");
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}
		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.location.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}
		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.project.number", "projectfrom",
				"projectto");
		if (projectFilter != null) {
			filter.and(projectFilter);
		}

		return filter;
	}


	/**
	 * 库存调整单的出入库记录
	 * @param filterInfo
	 * @param timefilter
	 * @return
	 */
	public static DataSet addAdjustBillRecAndSend(FilterInfo filterInfo,QFilter timefilter) {

		// Receipt side: the afterentity sub-entry (fields ending in 1) supplies every dimension
		// and the receipt quantities. The issue side below reads the billentry fields and moves
		// their quantities into the out columns.
		Map<String, Object> inmapper = new LinkedHashMap<>(21);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.afterentity.invtype1");
		inmapper.put("ownertype", "billentry.afterentity.ownertype1");
		inmapper.put("owner", "billentry.afterentity.owner1");
		inmapper.put("material","billentry.afterentity.material1.masterid");
		inmapper.put("baseunit", "billentry.afterentity.baseunit1");
		inmapper.put("unit", "billentry.afterentity.unit1");
		inmapper.put("warehouse", "billentry.afterentity.warehouse1");
		inmapper.put("location", "billentry.afterentity.location1");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.afterentity.lotnumber1");
		inmapper.put("auxpty", "billentry.afterentity.auxpty1");
		inmapper.put("project", "billentry.afterentity.project1");
		inmapper.put("project.number", "billentry.afterentity.project1.number");
		inmapper.put("configuredcode", "billentry.afterentity.configuredcode1");
		inmapper.put("tracknumber", "billentry.afterentity.tracknumber1");
		inmapper.put("tracknumber.number", "billentry.afterentity.tracknumber1.number");
		inmapper.put("noupdateinvfields", "billentry.afterentity.noupdateinvfields1");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_adjustbill'");


		inmapper.put("outbaseqty", "0");
		inmapper.put("inbaseqty", "billentry.afterentity.baseqty1");

		inmapper.put("outqty", "0");
		inmapper.put("inqty", "billentry.afterentity.qty1");



		inmapper.put("transceiver", "'0'");
		inmapper.put("transnumber", "'adjustbillsendrec'");

		/////////////////////////////////////////////////////入库
		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		// The receipt query filters through getRecAdjustQFilter, so the warehouse, location and
		// project ranges test the same afterentity fields it selects.
		QFilter inFilter = getRecAdjustQFilter(filterInfo).and(timefilter);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_adjustbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		/////////////////////////////////出库//////////////////////////////////////
		Map<String, Object> outmapper = new LinkedHashMap<>(21);

		outmapper.put("org", "org");
		outmapper.put("invtype", "billentry.invtype");
		outmapper.put("ownertype", "billentry.ownertype");
		outmapper.put("owner", "billentry.owner");
		outmapper.put("material", "billentry.material.masterid");
		outmapper.put("baseunit", "billentry.baseunit");
		outmapper.put("unit", "billentry.unit");
		outmapper.put("warehouse", "billentry.warehouse");
		outmapper.put("location", "billentry.location");
		outmapper.put("invscheme", 0);
		outmapper.put("biztype", "biztype");
		outmapper.put("lotnumber", "billentry.lotnumber");
		outmapper.put("auxpty", "billentry.auxpty");
		outmapper.put("project", "billentry.project");
		outmapper.put("project.number", "billentry.project.number");
		outmapper.put("configuredcode", "billentry.configuredcode");
		outmapper.put("tracknumber", "billentry.tracknumber");
		outmapper.put("tracknumber.number", "billentry.tracknumber.number");
		outmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		outmapper.put("bookdate", "bookdate");
		outmapper.put("billType", "'im_adjustbill'");


		// Issue rows carry the billentry quantities in the out columns and 0 in the in columns,
		// mirroring the receipt rows.
		outmapper.put("outbaseqty", "billentry.baseqty");
		outmapper.put("inbaseqty", "0");

		outmapper.put("outqty", "billentry.qty");
		outmapper.put("inqty", "0");

		outmapper.put("transceiver", "'1'");
		outmapper.put("transnumber", "'adjustbillsend'");

		/////////////////////////////////////////////////////出库
		List<String> listOut = new ArrayList<>(outmapper.size());
		for (Entry<String, Object> entry : outmapper.entrySet()) {
			listOut.add(entry.getValue() + " as " + entry.getKey());
		}
		String outbillCommonSelectedFields = arraysToString(listOut.toArray(new String[listOut.size()]));
		// The issue query filters on the billentry paths through getBillPartQFilter, matching its
		// billentry columns.
		QFilter outFilter = getBillPartQFilter(filterInfo).and(timefilter);
		DataSet outdataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_adjustbill",
				outbillCommonSelectedFields, outFilter.toArray(), "");

		// Receipt and issue rows of the same bill type end up in one dataset; both select lists
		// have identical aliases in identical order, which a union of the two needs.
		return indataSet.union(outdataSet);
	}



	/**
	 * Like getBillPartQFilter, except that warehouse, location and project are tested on the
	 * billentry.afterentity warehouse1, location1 and project1 numbers.
	 */
	public static QFilter getRecAdjustQFilter(FilterInfo filterInfo) {

		// 组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		QFilter filter = new QFilter("org", "=", org.getPkValue());

		// 状态
		filter.and("billstatus", "=", "C");
		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.warehouse1.number", "warehousefrom",
				"warehouseto");
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}
		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.location1.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}
		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.project1.number", "projectfrom",
				"projectto");
		if (projectFilter != null) {
			filter.and(projectFilter);
		}
		return filter;
	}



	/**
	 * 库存组装单的出入库记录
	 * @param filterInfo
	 * @param timefilter
	 * @return
	 */
	public static DataSet addAssembBillRecAndSend(FilterInfo filterInfo,QFilter timefilter) {

		// Direction is the reverse of adjustment and disassembly: here the billentry fields are
		// the receipt side and the afterentity fields the issue side, and the filters are swapped
		// to match.
		Map<String, Object> inmapper = new LinkedHashMap<>(21);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.lotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.project");
		inmapper.put("project.number", "billentry.project.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_assembbill'");


		inmapper.put("outbaseqty", "0");
		inmapper.put("inbaseqty", "billentry.baseqty");

		inmapper.put("outqty", "0");
		inmapper.put("inqty", "billentry.qty");



		inmapper.put("transceiver", "'0'");
		inmapper.put("transnumber", "'assembbillrec'");

		/////////////////////////////////////////////////////入库
		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		// Receipt rows come from billentry paths, so the billentry filter applies.
		QFilter inFilter = getBillPartQFilter(filterInfo).and(timefilter);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_assembbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		/////////////////////////////////出库//////////////////////////////////////
		Map<String, Object> outmapper = new LinkedHashMap<>(21);

		outmapper.put("org", "org");
		outmapper.put("invtype", "billentry.afterentity.invtype1");
		outmapper.put("ownertype", "billentry.afterentity.ownertype1");
		outmapper.put("owner", "billentry.afterentity.owner1");
		outmapper.put("material", "billentry.afterentity.material1.masterid");
		outmapper.put("baseunit", "billentry.afterentity.baseunit1");
		outmapper.put("unit", "billentry.afterentity.unit1");
		outmapper.put("warehouse", "billentry.afterentity.warehouse1");
		outmapper.put("location", "billentry.afterentity.location1");
		outmapper.put("invscheme", 0);
		outmapper.put("biztype", "biztype");
		outmapper.put("lotnumber", "billentry.afterentity.lotnumber1");
		outmapper.put("auxpty", "billentry.afterentity.auxpty1");
		outmapper.put("project", "billentry.afterentity.project1");
		outmapper.put("project.number", "billentry.afterentity.project1.number");
		outmapper.put("configuredcode", "billentry.afterentity.configuredcode1");
		outmapper.put("tracknumber", "billentry.afterentity.tracknumber1");
		outmapper.put("tracknumber.number", "billentry.afterentity.tracknumber1.number");
		outmapper.put("noupdateinvfields", "billentry.afterentity.noupdateinvfields1");
		outmapper.put("bookdate", "bookdate");
		outmapper.put("billType", "'im_assembbill'");


		// Issued quantities come from the afterentity rows here.
		outmapper.put("outbaseqty", "billentry.afterentity.baseqty1");
		outmapper.put("inbaseqty", "0");

		outmapper.put("outqty", "billentry.afterentity.qty1");
		outmapper.put("inqty", "0");

		outmapper.put("transceiver", "'1'");
		outmapper.put("transnumber", "'assembbillsend'");

		/////////////////////////////////////////////////////出库
		List<String> listOut = new ArrayList<>(outmapper.size());
		for (Entry<String, Object> entry : outmapper.entrySet()) {
			listOut.add(entry.getValue() + " as " + entry.getKey());
		}
		String outbillCommonSelectedFields = arraysToString(listOut.toArray(new String[listOut.size()]));
		// Issue rows come from afterentity paths, so getRecAssembQFilter, which tests afterentity
		// fields, is applied.
		QFilter outFilter = getRecAssembQFilter(filterInfo).and(timefilter);
		DataSet outdataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_assembbill",
				outbillCommonSelectedFields, outFilter.toArray(), "");

		return indataSet.union(outdataSet);
	}



	/**
	 * Body identical to getRecAdjustQFilter: header org and status C, with ranges on the
	 * afterentity warehouse1, location1 and project1 numbers.
	 */
	public static QFilter getRecAssembQFilter(FilterInfo filterInfo) {
		// 组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		QFilter filter = new QFilter("org", "=", org.getPkValue());

		// 状态
		filter.and("billstatus", "=", "C");
		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.warehouse1.number", "warehousefrom",
				"warehouseto");
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}
		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.location1.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}
		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.project1.number", "projectfrom",
				"projectto");
		if (projectFilter != null) {
			filter.and(projectFilter);
		}
		return filter;
	}




	/**
	 * 拆卸单的出入库记录
	 * @param filterInfo
	 * @param timefilter
	 * @return
	 */
	public static DataSet addDisassBillRecAndSend(FilterInfo filterInfo , QFilter timefilter) {

		// As with adjustment, the afterentity rows are received and the billentry rows are issued.
		Map<String, Object> inmapper = new LinkedHashMap<>(21);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.afterentity.invtype1");
		inmapper.put("ownertype", "billentry.afterentity.ownertype1");
		inmapper.put("owner", "billentry.afterentity.owner1");
		inmapper.put("material", "billentry.afterentity.material1.masterid");
		inmapper.put("baseunit", "billentry.afterentity.baseunit1");
		inmapper.put("unit", "billentry.afterentity.unit1");
		inmapper.put("warehouse", "billentry.afterentity.warehouse1");
		inmapper.put("location", "billentry.afterentity.location1");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.afterentity.lotnumber1");
		inmapper.put("auxpty", "billentry.afterentity.auxpty1");
		inmapper.put("project", "billentry.afterentity.project1");
		inmapper.put("project.number", "billentry.afterentity.project1.number");
		inmapper.put("configuredcode", "billentry.afterentity.configuredcode1");
		inmapper.put("tracknumber", "billentry.afterentity.tracknumber1");
		inmapper.put("tracknumber.number", "billentry.afterentity.tracknumber1.number");
		inmapper.put("noupdateinvfields", "billentry.afterentity.noupdateinvfields1");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_disassemblebill'");


		inmapper.put("outbaseqty", "0");
		inmapper.put("inbaseqty", "billentry.afterentity.baseqty1");

		inmapper.put("outqty", "0");
		inmapper.put("inqty", "billentry.afterentity.qty1");



		inmapper.put("transceiver", "'0'");
		inmapper.put("transnumber", "'disassemblebillrec'");

		///////////////////////////////////////入库////////////////////////////////////////////////////
		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		// The receipt filter tests the afterentity paths that the receipt columns come from.
		QFilter inFilter = getRecDisassQFilter(filterInfo).and(timefilter);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_disassemblebill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		/////////////////////////////////出库//////////////////////////////////////
		Map<String, Object> outmapper = new LinkedHashMap<>(21);

		outmapper.put("org", "org");
		outmapper.put("invtype", "billentry.invtype");
		outmapper.put("ownertype", "billentry.ownertype");
		outmapper.put("owner", "billentry.owner");
		outmapper.put("material", "billentry.material.masterid");
		outmapper.put("baseunit", "billentry.baseunit");
		outmapper.put("unit", "billentry.unit");
		outmapper.put("warehouse", "billentry.warehouse");
		outmapper.put("location", "billentry.location");
		outmapper.put("invscheme", 0);
		outmapper.put("biztype", "biztype");
		outmapper.put("lotnumber", "billentry.lotnumber");
		outmapper.put("auxpty", "billentry.auxpty");
		outmapper.put("project", "billentry.project");
		outmapper.put("project.number", "billentry.project.number");
		outmapper.put("configuredcode", "billentry.configuredcode");
		outmapper.put("tracknumber", "billentry.tracknumber");
		outmapper.put("tracknumber.number", "billentry.tracknumber.number");
		outmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		outmapper.put("bookdate", "bookdate");
		outmapper.put("billType", "'im_disassemblebill'");


		outmapper.put("outbaseqty", "billentry.baseqty");
		outmapper.put("inbaseqty", "0");

		outmapper.put("outqty", "billentry.qty");
		outmapper.put("inqty", "0");

		outmapper.put("transceiver", "'1'");
		outmapper.put("transnumber", "'disassemblebillsend'");

		/////////////////////////////////////////////////////出库
		List<String> listOut = new ArrayList<>(outmapper.size());
		for (Entry<String, Object> entry : outmapper.entrySet()) {
			listOut.add(entry.getValue() + " as " + entry.getKey());
		}
		String outbillCommonSelectedFields = arraysToString(listOut.toArray(new String[listOut.size()]));
		// The issue filter tests the billentry paths that the issue columns come from.
		QFilter outFilter = getBillPartQFilter(filterInfo).and(timefilter);
		DataSet outdataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_disassemblebill",
				outbillCommonSelectedFields, outFilter.toArray(), "");

		return indataSet.union(outdataSet);
	}



	/**
	 * Same conditions as getRecAdjustQFilter and getRecAssembQFilter, applied to the afterentity
	 * paths of disassembly bills.
	 */
	public static QFilter getRecDisassQFilter(FilterInfo filterInfo) {

		// 组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		QFilter filter = new QFilter("org", "=", org.getPkValue());

		// 状态
		filter.and("billstatus", "=", "C");
		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.warehouse1.number", "warehousefrom",
				"warehouseto");
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}
		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.location1.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}
		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.afterentity.project1.number", "projectfrom",
				"projectto");
		if (projectFilter != null) {
			filter.and(projectFilter);
		}

		return filter;
	}



	/**
	 * 移仓单的出入库记录
	 * @param filterInfo
	 * @param timefilter
	 * @return
	 */
	public static DataSet addLocationtransferRecAndSend(FilterInfo filterInfo,QFilter timefilter) {
		// Both sides share warehouse, material, lot and project; only the location differs,
		// billentry.location on receipt rows and billentry.outlocation on issue rows, so each
		// entry yields one receipt row and one issue row.
		Map<String, Object> inmapper = new LinkedHashMap<>(21);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.lotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.project");
		inmapper.put("project.number", "billentry.project.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_locationtransfer'");


		inmapper.put("outbaseqty", "0");
		inmapper.put("inbaseqty", "billentry.baseqty");

		inmapper.put("outqty", "0");
		inmapper.put("inqty", "billentry.qty");



		inmapper.put("transceiver", "'0'");
		inmapper.put("transnumber", "'locationtransferrec'");

		/////////////////////////////////////////////////////入库

		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		// The receipt filter tests billentry.location, the location selected for receipt rows.
		QFilter inFilter = getBillPartQFilter(filterInfo).and(timefilter);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_locationtransfer",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		/////////////////////////////////出库//////////////////////////////////////
		Map<String, Object> outmapper = new LinkedHashMap<>(21);

		outmapper.put("org", "org");
		outmapper.put("invtype", "billentry.invtype");
		outmapper.put("ownertype", "billentry.ownertype");
		outmapper.put("owner", "billentry.owner");
		outmapper.put("material", "billentry.material.masterid");
		outmapper.put("baseunit", "billentry.baseunit");
		outmapper.put("unit", "billentry.unit");
		outmapper.put("warehouse", "billentry.warehouse");
		outmapper.put("location", "billentry.outlocation");  //出仓为outlocation
		outmapper.put("invscheme", 0);
		outmapper.put("biztype", "biztype");
		outmapper.put("lotnumber", "billentry.lotnumber");
		outmapper.put("auxpty", "billentry.auxpty");
		outmapper.put("project", "billentry.project");
		outmapper.put("project.number", "billentry.project.number");
		outmapper.put("configuredcode", "billentry.configuredcode");
		outmapper.put("tracknumber", "billentry.tracknumber");
		outmapper.put("tracknumber.number", "billentry.tracknumber.number");
		outmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		outmapper.put("bookdate", "bookdate");
		outmapper.put("billType", "'im_locationtransfer'");


		outmapper.put("outbaseqty", "billentry.baseqty");
		outmapper.put("inbaseqty", "0");

		outmapper.put("outqty", "billentry.qty");
		outmapper.put("inqty", "0");

		outmapper.put("transceiver", "'1'");
		outmapper.put("transnumber", "'locationtransfersend'");

		///////////////////////////////////////出库

		List<String> listOut = new ArrayList<>(outmapper.size());
		for (Entry<String, Object> entry : outmapper.entrySet()) {
			listOut.add(entry.getValue() + " as " + entry.getKey());
		}
		String outbillCommonSelectedFields = arraysToString(listOut.toArray(new String[listOut.size()]));
		// The issue filter tests billentry.outlocation, the location selected for issue rows, so
		// the location range picks each side by its own location.
		QFilter outFilter = getSendLocationtransferQFilter(filterInfo).and(timefilter);
		DataSet outdataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_locationtransfer",
				outbillCommonSelectedFields, outFilter.toArray(), "");

		return indataSet.union(outdataSet);
	}




	/**
	 * Like getBillPartQFilter, except that the location range is applied to billentry.outlocation.
	 */
	public static QFilter getSendLocationtransferQFilter(FilterInfo filterInfo) {

		// 组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		QFilter filter = new QFilter("org", "=", org.getPkValue());

		// 状态
		filter.and("billstatus", "=", "C");
		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.warehouse.number", "warehousefrom",
				"warehouseto");
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}
		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.outlocation.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}
		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.project.number", "projectfrom",
				"projectto");
		if (projectFilter != null) {
			filter.and(projectFilter);
		}
		return filter;
	}




	/**
	 * 直接调拨单的出入库记录
	 * @param filterInfo
	 * @param timefilter
	 * @return
	 */
	public static DataSet addTransdirBillRecAndSend(FilterInfo filterInfo,QFilter timefilter) {

		Map<String, Object> inmapper = new LinkedHashMap<>(21);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		// The header invscheme is selected here, while the other bill types put the literal 0 in
		// this column.
		inmapper.put("invscheme",  "invscheme");
		inmapper.put("biztype", "biztype");
		// Receipt rows use inlotnumber and inproject, while the issue rows below use lotnumber and
		// project.
		inmapper.put("lotnumber", "billentry.inlotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.inproject");
		inmapper.put("project.number", "billentry.inproject.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_transdirbill'");


		inmapper.put("outbaseqty", "0");
		inmapper.put("inbaseqty", "billentry.baseqty");

		inmapper.put("outqty", "0");
		inmapper.put("inqty", "billentry.qty");



		inmapper.put("transceiver", "'0'");
		inmapper.put("transnumber", "'transdirbillrec'");

		/////////////////////////////////////////////////////入库
		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		// getTransdirBillInQFilter tests org together with the billentry warehouse, location and
		// inproject, the same paths the receipt columns come from.
		QFilter inFilter = getTransdirBillInQFilter(filterInfo).and(timefilter);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_transdirbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		/////////////////////////////////出库//////////////////////////////////////
		Map<String, Object> outmapper = new LinkedHashMap<>(21);

		// The issue side is tied to the header outorg and to the entry's out-prefixed inventory
		// type, owner type, owner, warehouse and location. A single entry therefore gives an issue
		// row under outorg and a receipt row under org.
		outmapper.put("org", "outorg");
		outmapper.put("invtype", "billentry.outinvtype");
		outmapper.put("ownertype", "billentry.outownertype");
		outmapper.put("owner", "billentry.outowner");
		outmapper.put("material", "billentry.material.masterid");
		outmapper.put("baseunit", "billentry.baseunit");
		outmapper.put("unit", "billentry.unit");
		outmapper.put("warehouse", "billentry.outwarehouse");
		outmapper.put("location", "billentry.outlocation");
		outmapper.put("invscheme", "invscheme");
		outmapper.put("biztype", "biztype");
		outmapper.put("lotnumber", "billentry.lotnumber");
		outmapper.put("auxpty", "billentry.auxpty");
		outmapper.put("project", "billentry.project");
		outmapper.put("project.number", "billentry.project.number");
		outmapper.put("configuredcode", "billentry.configuredcode");
		outmapper.put("tracknumber", "billentry.tracknumber");
		outmapper.put("tracknumber.number", "billentry.tracknumber.number");
		outmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		outmapper.put("bookdate", "bookdate");
		outmapper.put("billType", "'im_transdirbill'");


		outmapper.put("outbaseqty", "billentry.baseqty");
		outmapper.put("inbaseqty", "0");

		outmapper.put("outqty", "billentry.qty");
		outmapper.put("inqty", "0");

		outmapper.put("transceiver", "'1'");
		outmapper.put("transnumber", "'transdirbillsend'");

		/////////////////////////////////////////////////////出库
		List<String> listOut = new ArrayList<>(outmapper.size());
		for (Entry<String, Object> entry : outmapper.entrySet()) {
			listOut.add(entry.getValue() + " as " + entry.getKey());
		}
		String outbillCommonSelectedFields = arraysToString(listOut.toArray(new String[listOut.size()]));
		// getTransdirBillOutQFilter compares outorg with orghead, so only transfers issued from
		// the chosen organisation contribute issue rows, while receipts are selected by org.
		QFilter outFilter = getTransdirBillOutQFilter(filterInfo).and(timefilter);
		DataSet outdataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_transdirbill",
				outbillCommonSelectedFields, outFilter.toArray(), "");

		return indataSet.union(outdataSet);
	}


	/**
	 * 直接调拨单入库方的过滤条件
	 * 
	 * @param filterInfo
	 * @return
	 */
	public static QFilter getTransdirBillInQFilter(FilterInfo filterInfo) {

		// 组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		QFilter filter = new QFilter("org", "=", org.getPkValue());

		// 状态
		filter.and("billstatus", "=", "C");
		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.warehouse.number", "warehousefrom",
				"warehouseto");
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}
		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.location.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}
		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.inproject.number", "projectfrom",
				"projectto");
		// The project range uses inproject on the receipt side, matching the inproject column the
		// receipt query selects.
		if (projectFilter != null) {
			filter.and(projectFilter);
		}

		return filter;
	}



	/**
	 * 直接调拨单出库方的过滤条件
	 * 
	 * @param filterInfo
	 * @return
	 */
	public static QFilter getTransdirBillOutQFilter(FilterInfo filterInfo) {

		// 调出组织
		DynamicObject org = filterInfo.getDynamicObject("orghead");
		QFilter filter = new QFilter("outorg", "=", org.getPkValue());

		// 状态
		filter.and("billstatus", "=", "C");
		// 仓库
		QFilter warehouseFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.outwarehouse.number", "warehousefrom",
				"warehouseto");
		if (warehouseFilter != null) {
			filter.and(warehouseFilter);
		}
		// 仓位
		QFilter locationFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.outlocation.number", "locationfrom",
				"locationto");
		if (locationFilter != null) {
			filter.and(locationFilter);
		}
		// 项目
		QFilter projectFilter = getDynamicObjectFromToFilter(filterInfo, "billentry.project.number", "projectfrom",
				"projectto");
		// The issue side tests the plain project field, matching the project column of the issue
		// query.
		if (projectFilter != null) {
			filter.and(projectFilter);
		}

		return filter;
	}

	/**
	 * 期初单的入库记录
	 * @param filterInfo
	 * @return
	 */
	public static DataSet addInitBillRec(FilterInfo filterInfo) {

		// Receipt-only variant: a single baseqty and qty pair replaces the in/out quantity
		// columns, and transceiver and transnumber are absent. No time condition is applied, so
		// rows of any date that pass getBillPartQFilter are returned.
		Map<String, Object> inmapper = new LinkedHashMap<>(17);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("baseqty", "billentry.baseqty");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("qty", "billentry.qty");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		inmapper.put("invscheme", 0);
		// biztype is the constant 0 here, whereas addInitBillRecAndSend selects the header
		// biztype.
		inmapper.put("biztype", 0);
		inmapper.put("lotnumber", "billentry.lotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.project");
		inmapper.put("project.number", "billentry.project.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		inmapper.put("bookdate", "case when billentry.stockindate is Null then bookdate else billentry.stockindate end");
		inmapper.put("billType", "'im_initbill'");

		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		QFilter inFilter = getBillPartQFilter(filterInfo);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_initbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		return indataSet;
	}
	



	/**
	 * 移仓单的入库记录
	 * @param filterInfo
	 * @return
	 */
	public static DataSet addLocationtransferRec(FilterInfo filterInfo) {

		// Same column layout as addInitBillRec, but biztype and bookdate come straight from the
		// header. Only the billentry.location side is read; the outlocation issue side is not part
		// of this dataset.
		Map<String, Object> inmapper = new LinkedHashMap<>(17);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("baseqty", "billentry.baseqty");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("qty", "billentry.qty");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.lotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.project");
		inmapper.put("project.number", "billentry.project.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_locationtransfer'");

		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		QFilter inFilter = getBillPartQFilter(filterInfo);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_locationtransfer",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		return indataSet;
	}
	
	
	

	/**
	 * 库存调整单的入库记录
	 * @param filterInfo
	 * @return
	 */
	public static DataSet addAdjustBillRec(FilterInfo filterInfo) {

		// Reads only the afterentity rows and filters on their paths with getRecAdjustQFilter, the
		// receipt half of addAdjustBillRecAndSend without the time condition.
		Map<String, Object> inmapper = new LinkedHashMap<>(17);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.afterentity.invtype1");
		inmapper.put("ownertype", "billentry.afterentity.ownertype1");
		inmapper.put("owner", "billentry.afterentity.owner1");
		inmapper.put("material","billentry.afterentity.material1.masterid");
		inmapper.put("baseunit", "billentry.afterentity.baseunit1");
		inmapper.put("baseqty", "billentry.afterentity.baseqty1");
		inmapper.put("unit", "billentry.afterentity.unit1");
		inmapper.put("qty", "billentry.afterentity.qty1");
		inmapper.put("warehouse", "billentry.afterentity.warehouse1");
		inmapper.put("location", "billentry.afterentity.location1");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.afterentity.lotnumber1");
		inmapper.put("auxpty", "billentry.afterentity.auxpty1");
		inmapper.put("project", "billentry.afterentity.project1");
		inmapper.put("project.number", "billentry.afterentity.project1.number");
		inmapper.put("configuredcode", "billentry.afterentity.configuredcode1");
		inmapper.put("tracknumber", "billentry.afterentity.tracknumber1");
		inmapper.put("tracknumber.number", "billentry.afterentity.tracknumber1.number");
		inmapper.put("noupdateinvfields", "billentry.afterentity.noupdateinvfields1");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_adjustbill'");

		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		QFilter inFilter = getRecAdjustQFilter(filterInfo);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_adjustbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		return indataSet;
	}
	
	
	
	

	
	
	/**
	 * 库存组装单的入库记录
	 * @param filterInfo
	 * @return
	 */
	public static DataSet addAssembBillRec(FilterInfo filterInfo) {

		// Reads billentry rows under getBillPartQFilter, the receipt half of
		// addAssembBillRecAndSend without timefilter.
		Map<String, Object> inmapper = new LinkedHashMap<>(17);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("baseqty", "billentry.baseqty");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("qty", "billentry.qty");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.lotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.project");
		inmapper.put("project.number", "billentry.project.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_assembbill'");

		List<String> list = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			list.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(list.toArray(new String[list.size()]));
		QFilter inFilter = getBillPartQFilter(filterInfo);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_assembbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		return indataSet;
	}
	
	/**
	 * Receipt rows of a disassembly bill, taken from the afterentity fields and filtered by
	 * getRecDisassQFilter, in the same layout as the other Rec methods and with no time condition.
	 */
	public static DataSet addDisassBillRec(FilterInfo filterInfo) {

		Map<String, Object> inmapper = new LinkedHashMap<>(17);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.afterentity.invtype1");
		inmapper.put("ownertype", "billentry.afterentity.ownertype1");
		inmapper.put("owner", "billentry.afterentity.owner1");
		inmapper.put("material", "billentry.afterentity.material1.masterid");
		inmapper.put("baseunit", "billentry.afterentity.baseunit1");
		inmapper.put("baseqty", "billentry.afterentity.baseqty1");
		inmapper.put("unit", "billentry.afterentity.unit1");
		inmapper.put("qty", "billentry.afterentity.qty1");
		inmapper.put("warehouse", "billentry.afterentity.warehouse1");
		inmapper.put("location", "billentry.afterentity.location1");
		inmapper.put("invscheme", 0);
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.afterentity.lotnumber1");
		inmapper.put("auxpty", "billentry.afterentity.auxpty1");
		inmapper.put("project", "billentry.afterentity.project1");
		inmapper.put("project.number", "billentry.afterentity.project1.number");
		inmapper.put("configuredcode", "billentry.afterentity.configuredcode1");
		inmapper.put("tracknumber", "billentry.afterentity.tracknumber1");
		inmapper.put("tracknumber.number", "billentry.afterentity.tracknumber1.number");
		inmapper.put("noupdateinvfields", "billentry.afterentity.noupdateinvfields1");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_disassemblebill'");

		List<String> list = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			list.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(list.toArray(new String[list.size()]));
		QFilter inFilter = getRecDisassQFilter(filterInfo);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_disassemblebill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		return indataSet;
	}
	


	/**
	 * 直接调拨单的入库记录
	 * @param filterInfo
	 * @return
	 */
	public static DataSet addTransdirBillRec(FilterInfo filterInfo) {

		// Receipt side of a direct transfer under the header org, with inlotnumber, inproject and
		// the header invscheme, filtered by getTransdirBillInQFilter and not by date.
		Map<String, Object> inmapper = new LinkedHashMap<>(17);

		inmapper.put("org", "org");
		inmapper.put("invtype", "billentry.invtype");
		inmapper.put("ownertype", "billentry.ownertype");
		inmapper.put("owner", "billentry.owner");
		inmapper.put("material", "billentry.material.masterid");
		inmapper.put("baseunit", "billentry.baseunit");
		inmapper.put("baseqty", "billentry.baseqty");
		inmapper.put("unit", "billentry.unit");
		inmapper.put("qty", "billentry.qty");
		inmapper.put("warehouse", "billentry.warehouse");
		inmapper.put("location", "billentry.location");
		inmapper.put("invscheme", "invscheme");
		inmapper.put("biztype", "biztype");
		inmapper.put("lotnumber", "billentry.inlotnumber");
		inmapper.put("auxpty", "billentry.auxpty");
		inmapper.put("project", "billentry.inproject");
		inmapper.put("project.number", "billentry.inproject.number");
		inmapper.put("configuredcode", "billentry.configuredcode");
		inmapper.put("tracknumber", "billentry.tracknumber");
		inmapper.put("tracknumber.number", "billentry.tracknumber.number");
		inmapper.put("noupdateinvfields", "billentry.noupdateinvfields");
		inmapper.put("bookdate", "bookdate");
		inmapper.put("billType", "'im_transdirbill'");

		List<String> listIn = new ArrayList<>(inmapper.size());
		for (Entry<String, Object> entry : inmapper.entrySet()) {
			listIn.add(entry.getValue() + " as " + entry.getKey());
		}
		String inbillCommonSelectedFields = arraysToString(listIn.toArray(new String[listIn.size()]));
		QFilter inFilter = getTransdirBillInQFilter(filterInfo);
		DataSet indataSet = QueryServiceHelper.queryDataSet("scmc.scmdi.themeanalysis", "im_transdirbill",
				inbillCommonSelectedFields, inFilter.toArray(), "");


		return indataSet;
	}


}
