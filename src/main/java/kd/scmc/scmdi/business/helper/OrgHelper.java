/*
 * Looks up accounting data tied to an organization: its cost account, the base accounting info of
 * its company, and the base currency named in that info.
 */
package kd.scmc.scmdi.business.helper;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scmc.scmdi.common.enums.EnableStatusEnum;

public class OrgHelper {

	/**
	 * 根据核算组织获取核算账簿，优先取主账簿
	 *
	 * @param calOrgId 核算组织id
	 * @return 核算账簿
	 */
	public static DynamicObject getCostAccountByCalOrg(Long calOrgId) {
		QFilter filter = new QFilter("calorg", "=", calOrgId).and("enable", "=", EnableStatusEnum.ENABLE.getValue());
		DynamicObjectCollection costAccounts = QueryServiceHelper.query("cal_bd_costaccount", "id,name,calorg,calsystem,calpolicy,calpolicy.currency,dividebasis,ismainaccount,enable", filter.toArray());
		// An org with no enabled cost account yields null.
		if (costAccounts == null || costAccounts.isEmpty()) {
			return null;
		}
		// Falls back to the first row when no account is flagged ismainaccount. If several are
		// flagged, the first one found wins.
		DynamicObject mainCostAccount = costAccounts.get(0);
		for (DynamicObject costAccount: costAccounts) {
			if (costAccount.getBoolean("ismainaccount")) {
				mainCostAccount = costAccount;
				break;
			}
		}
		return mainCostAccount;
	}

	public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
		if (orgId != null) {
			// The org is resolved to its company first. A null org, a missing company id, or null
			// or empty accounting info all give an empty map.
			Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId, Boolean.FALSE, Boolean.TRUE);
			if (mapOrg != null && mapOrg.get("id") != null) {
				Map<String, Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long)mapOrg.get("id"));
				if (map != null && map.size() != 0) {
					return map;
				}
			}
 		}

        return Collections.emptyMap();
	}

	public static DynamicObject getCurrency(Long orgId) {
		// An org id of 0, a missing baseCurrencyID, or a currency id of 0 all return null without
		// loading bd_currency.
		if(orgId != 0l) {
			Map<String, Long> map = getCurrencyAndExRateTable(orgId);
			Long currencyId = map.get("baseCurrencyID");
			if (currencyId != null && currencyId != 0l) {
				return BusinessDataServiceHelper.loadSingle(currencyId, "bd_currency");
			}
		}
		return null;
	}
}
