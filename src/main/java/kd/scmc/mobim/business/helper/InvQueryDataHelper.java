/*
 * Reads the active configuration of the real-time balance report and turns its per-column
 * data-isolation settings into pre-query checks and query filters. loadConfModel supplies the
 * configuration. checkDataCtrl decides whether a query over the given organizations may go ahead,
 * and shows a tip on the view when it may not. buildWarehouseOrMaterialIsolationFilter and
 * getDataSegF7Fs turn columns whose isolation type is "B" into "in" filters over the ids returned
 * by the data-control helpers. The two getOrgIds overloads collect organization ids from a form
 * model or from a saved filter scheme.
 */
package kd.scmc.mobim.business.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.scmc.im.business.helper.datactrl.InvBizDataCtrlHelper;
import kd.scmc.im.business.helper.datactrl.MaterielIsolateResultHandle;
import kd.scmc.im.business.helper.datactrl.WarehouseIsolateResultHandle;
import kd.scmc.im.report.algox.util.RptUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 库存查询帮助类
 *
 */
public class InvQueryDataHelper {

	/**
	 * Report key that checkDataCtrl and the two filter builders pass to loadConfModel.
	 */
	public static final String IM_REAL_BAL_RPT = "im_real_bal_rpt";
	public static final String DATASEGTYPE = "datasegtype"; // 数据隔离方式
	public static final String EF_DATACTRLSTRATEGY = "datactrlstrategy";

	/**
	 * Reads scmc_report_conf through the cache reader, filtered by report key and status "1". When
	 * several rows match, it returns whichever value the map yields first. When none match it
	 * returns null, which every caller treats as no isolation configured.
	 */
	public static DynamicObject loadConfModel(String reportEntity) {
		// 根据报表加载报表配置
		QFilter fs = new QFilter("report", "=", reportEntity).and("status", "=", "1");
		Map<Object, DynamicObject> confInfo = BusinessDataReader.loadFromCache("scmc_report_conf", fs.toArray());
		if (!confInfo.isEmpty()) {
			DynamicObject[] cfs = confInfo.values().toArray(new DynamicObject[0]);
			return cfs[0];
		}
		return null;
	}

	/**
	 * 检查是否可以进行多组织的数据查询, 即报表配置是否有数据隔离，且存在多组织的情况下，查询条件单组织
	 * @param view 视图
	 * @param orgIds 主组织
	 * @return
	 */
	public static boolean checkDataCtrl(IFormView view, List<Long> orgIds) {
		DynamicObject conf = loadConfModel(IM_REAL_BAL_RPT);
		if (conf == null) {
			return true;
		}

		// 判断是否有数据隔离, 没有就不用继续下面的判断
		DynamicObjectCollection colsentry = conf.getDynamicObjectCollection("colsentry");
		// Only rows with a non-empty isolation type count; if no row has one, the query needs no
		// further checks.
		boolean anyMatch = colsentry.stream().anyMatch(item -> StringUtils.isNotEmpty(item.getString(DATASEGTYPE)));
		if (!anyMatch) {
			return true;
		}

		// 是否启用数据隔离
		String dataSegOrg = conf.getString("datasegorg");
		// A blank datasegorg means isolation is not enabled for the report, so the query is
		// allowed.
		if (StringUtils.isBlank(dataSegOrg)) {
			return true;
		}

		// 判断是否为多组织情况，如果为多组织，then判断是否配置了仓库或物料隔离，如果有，提示
		if (orgIds.size() > 1) {
			//检查多组织
			boolean singleOrg = checkOrg(orgIds, colsentry, view);
			// checkOrg has already shown its tip when it returns false, so the scheme check is
			// skipped and false is passed straight up.
			if (!singleOrg) {
				return false;
			}
		}
		// Single-organization queries, and multi-organization ones that passed checkOrg, still
		// need every referenced control scheme to use only supported input conditions.
		return checkDataCtrlScheme(colsentry, view);
	}

	/**
	 * 检查当前数据隔离方案是否为组织，当前只支持按组织隔离，其它场景先提示不支持
	 * @param colsentry
	 */
	private static boolean checkDataCtrlScheme(DynamicObjectCollection colsentry, IFormView view) {
		// Gathers the strategies referenced by all column rows, whether or not the row has an
		// isolation type; rows with no strategy are skipped.
		List<Long> strategyIds = colsentry.stream()
				.filter(item -> item.getDynamicObject(EF_DATACTRLSTRATEGY) != null)
				.map(item -> item.getDynamicObject(EF_DATACTRLSTRATEGY).getLong("id"))
				.collect(Collectors.toList());
		if (CollectionUtils.isNotEmpty(strategyIds)) {
			QFilter qFilter = new QFilter("id", "in", strategyIds);
			Map<Object, DynamicObject> strategyMap =
					BusinessDataServiceHelper.loadFromCache("msbd_datactrlstrategy",
							"id,entryentity.datactrlscheme", qFilter.toArray());
			// A null map from the cache is treated as nothing to check.
			if (strategyMap == null) return true;
			List<Long> schemaIds = new ArrayList<>(16);
			for (DynamicObject row : strategyMap.values())
			{
				DynamicObjectCollection entryentity = row.getDynamicObjectCollection("entryentity");
				for (DynamicObject entry : entryentity)
				{
					// Flattens every strategy's entries into one list of control scheme ids, which
					// is then used to load those schemes.
					schemaIds.add(entry.getDynamicObject("datactrlscheme").getLong("id"));
				}
			}
			// 根据数据策略加载的数据隔离方案
			QFilter schemaFilter = new QFilter("id", "in", schemaIds);
			Map<Object, DynamicObject> schemaMap =
					BusinessDataServiceHelper.loadFromCache("msbd_datactrlscheme",
							"id,name,entryentity.inputcondition", schemaFilter.toArray());
			if (schemaMap == null) return true;
			for (DynamicObject row : schemaMap.values())
			{
				DynamicObjectCollection entryentity = row.getDynamicObjectCollection("entryentity");
				for (DynamicObject entry : entryentity)
				{
					String inputcondition = entry.getString("inputcondition");
					if (StringUtils.isBlank(inputcondition)) continue;
					// inputcondition is a comma-separated list. For example, "a,b" is split into
					// "a" and "b", and each non-blank part must be in RptUtil.DATA_CTRL_FIELD.
					String[] split = inputcondition.split(",");

					for (String condition : split)
					{
						if (StringUtils.isNotBlank(condition)
								&& !RptUtil.DATA_CTRL_FIELD.contains(condition))
						{
							String msg = ResManager.loadKDString("请检查报表引用的数据控制方案“%s”，取值条件只能选组织和人员/业务员/业务组/业务部门。",
									"MOBIM-E-540467",
									"scmc-mobim-form",
									row.getString("name"));
							// The first unsupported condition shows a tip naming the scheme and
							// ends the whole check with false.
							view.showTipNotification(msg);
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * For each row with isolation type "B", asks the limit helper, with its warehouse and material
	 * result handlers, for the ids the user is restricted to across all the given organizations.
	 * Any non-empty set refuses the multi-organization query with a tip. Rows of other types are
	 * ignored.
	 */
	private static boolean checkOrg(List<Long> orgs, DynamicObjectCollection colsentry, IFormView view) {
		for (DynamicObject dyn : colsentry) {
			String dataSegType = dyn.getString(DATASEGTYPE);
			if ("B".equals(dataSegType)) {
				Long strategyId = dyn.getDynamicObject(EF_DATACTRLSTRATEGY).getLong("id");
				Set<Long> dataByUser = InvBizDataCtrlHelper.buildLimitHelper()
						.addFilter(new WarehouseIsolateResultHandle())
						.addFilter(new MaterielIsolateResultHandle())
						.getDataByUser(orgs, strategyId);
				if (!CollectionUtils.isEmpty(dataByUser)) {
					String msg = ResManager.loadKDString("报表配置了“数据隔离方式”，只能按单组织查询，请检查“报表数据源配置”。",
							"MOBIM-E-182715", "scmc-mobim-form");
					view.showTipNotification(msg);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 刷新界面数据, 若有仓库需要进行隔离, 组装控制条件
	 *
	 * @param orgIds
	 * @return
	 */
	public static QFilter buildWarehouseOrMaterialIsolationFilter(List<Long> orgIds) {
		// A null result means no extra restriction is added to the query.
		QFilter resultFilter = null;
		DynamicObject conf = loadConfModel(IM_REAL_BAL_RPT);
		if (conf == null) {
			return resultFilter;
		}
		DynamicObjectCollection colsEntry = conf.getDynamicObjectCollection("colsentry");
		List<DynamicObject> dynamicObjectList =
				colsEntry.stream().filter(item -> StringUtils.isNotEmpty(item.getString(DATASEGTYPE)))
								.collect(Collectors.toList());
		if (CollectionUtils.isEmpty(dynamicObjectList)) {
			return resultFilter;
		}
		List<QFilter> qFilters = new ArrayList<>(16);
		for (DynamicObject dyn : dynamicObjectList) {
			String repoCol = dyn.getString("repo_col");
			String dataSegType = dyn.getString(DATASEGTYPE);
			// Only type "B" rows whose repo_col is warehouse or material produce filters, on the
			// fwarehouseid or fmaterialid field respectively.
			if ("B".equals(dataSegType)) {
				Long strategyId = dyn.getDynamicObject(EF_DATACTRLSTRATEGY).getLong("id");
				if ("warehouse".equals(repoCol)) {
					appendQfFromDataCtrl(qFilters, orgIds, strategyId, "fwarehouseid");
				}
				if ("material".equals(repoCol)) {
					appendQfFromDataCtrl(qFilters, orgIds, strategyId, "fmaterialid");
				}
			}
		}
		for (QFilter fs : qFilters) {
			// The first filter is copied before the later ones are and-ed onto it, so the result
			// is built on a separate object. For example, filters A and B give copy(A) and B.
			resultFilter = resultFilter == null ? fs.copy() : resultFilter.and(fs);
		}
		return resultFilter;
	}

	private static void appendQfFromDataCtrl(List<QFilter> qFilters, List<Long> orgIds,
			Long strategyId, String repoCol) {
		// An empty limit set adds no filter, so that column stays unrestricted.
		Set<Long> dataByUser = InvBizDataCtrlHelper.buildLimitHelper()
				.addFilter(new WarehouseIsolateResultHandle())
				.addFilter(new MaterielIsolateResultHandle())
				.getDataByUser(orgIds, strategyId);
		if (!CollectionUtils.isEmpty(dataByUser)) {
			qFilters.add(new QFilter(repoCol, "in", dataByUser));
		}
	}

	/**
	 * 获取数据隔离配置F7的过滤条件，fieldName为F7对应的字段
	 *
	 * @param orgIds
	 * @return
	 */
	public static QFilter getDataSegF7Fs(List<Long> orgIds, String fieldName, String filterField) {
		// Uses the F7 helper instead of the limit helper, and only rows whose repo_col equals
		// fieldName. If several type "B" rows match, the last one with a non-empty id set wins,
		// because each assignment replaces the previous filter.
		QFilter resultFilter = null;
		DynamicObject conf = loadConfModel(IM_REAL_BAL_RPT);
		if (conf == null) {
			return resultFilter;
		}
		DynamicObjectCollection colsEntry = conf.getDynamicObjectCollection("colsentry");
		List<DynamicObject> dynamicObjectList =
				colsEntry.stream().filter(item -> StringUtils.isNotEmpty(item.getString(DATASEGTYPE)))
						.collect(Collectors.toList());
		if (CollectionUtils.isEmpty(dynamicObjectList)) {
			return resultFilter;
		}
		for (DynamicObject dyn : dynamicObjectList) {
			if (!fieldName.equals(dyn.getString("repo_col"))) {
				continue;
			}
			String dataSegType = dyn.getString(DATASEGTYPE);
			if ("B".equals(dataSegType)) {
				Long strategyId = dyn.getDynamicObject(EF_DATACTRLSTRATEGY).getLong("id");
				Set<Long> dataByUser = InvBizDataCtrlHelper.buildF7Helper().getDataByUser(orgIds, strategyId);
				if (CollectionUtils.isNotEmpty(dataByUser)) {
					resultFilter = new QFilter(filterField, "in", dataByUser);
				}
			}
		}
		return resultFilter;
	}

	/**
	 * Returns an empty list when no organization is set. A single-select value gives one id. A
	 * multi-select collection gives one id per row, taken from the object at property index 1 of
	 * that row.
	 */
	public static List<Long> getOrgIds(IDataModel model){
		List<Long> orgIds = new ArrayList<>(16);
		Object org = model.getValue("org");
		if (org == null) {
			return orgIds;
		}
		if (org instanceof DynamicObject) {
			orgIds.add(((DynamicObject) org).getLong("id"));
		} else if (org instanceof DynamicObjectCollection) {
			for (DynamicObject baseDataDy : (DynamicObjectCollection) org) {
				orgIds.add(baseDataDy.getDynamicObject(1).getLong("id"));
			}
		}
		return orgIds;
	}

	/**
	 * 获取方案的主组织，支持多组织
	 * @param sieveScheme 方案
	 * @return
	 */
	public static List<Long> getOrgIds(DynamicObject sieveScheme) {
		// The org filter value is parsed as comma-separated ids, so "100,200" gives [100, 200]. A
		// missing org filter gives an empty list, and a non-numeric part throws
		// NumberFormatException.
		List<Long> orgIds = new ArrayList<>(16);
		Map<String, Map<String, String>> filterParams = SieveFilterHelper.getFilterParams(sieveScheme, false);
		Map<String, String> orgValueMap = filterParams.get("org");
		if (orgValueMap != null) {
			String[] splitOrgIds = orgValueMap.get("value").split(",");
			for (String splitOrgId : splitOrgIds) {
				orgIds.add(Long.parseLong(splitOrgId));
			}
		}
		return orgIds;
	}
}
