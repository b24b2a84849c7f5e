/*
 * Works out which record IDs the current user may see under one data control strategy, as a set in
 * which {-1} means nothing is allowed. getDataByUser collects the given orgs, the user's operator
 * IDs, operator groups and departments into one parameter map and loads the enabled strategy. It
 * then hands each of the strategy's scheme numbers that map, and getDataByDataCtrl evaluates the
 * schemes one by one and intersects the allowed sets. Handles registered through addFilter are
 * keyed by scheme number; they decide whether a scheme applies and how its result is read.
 * buildF7Helper registers the warehouse and materiel handles.
 */
package kd.mpscmm.mscommon.business.helper.datactrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.mpscmm.msbd.datacontrol.business.helper.DataCtrlServiceHelper;

public class InvBizDataCtrlHelper {
	private static final Log log = LogFactory.getLog(InvBizDataCtrlHelper.class);
	/**
	 * Scheme number to the handles registered for it; one handle sits under every number it
	 * supports. Filled by addFilter, read by getDataByDataCtrl.
	 */
	private final Map<String, List<DataCtrlSchemeResultHandle>> filterMap = new HashMap<>(4);
	/**
	 * When non-empty, getDataByDataCtrl evaluates only the scheme numbers in this set; when empty,
	 * it evaluates every scheme of the strategy.
	 */
	private Set<String> checkNumList = new HashSet<>(4);

	/**
	 * Instances are made only through buildF7Helper.
	 */
	private InvBizDataCtrlHelper() {
	}

	/**
	 * Registers both handles, so their six scheme numbers go through the handles' filter and
	 * dealResult instead of the plain path.
	 */
	public static InvBizDataCtrlHelper buildF7Helper() {
		final InvBizDataCtrlHelper helper = new InvBizDataCtrlHelper();
		helper.addFilter(new WarehouseIsolateResultHandle());
		helper.addFilter(new MaterielIsolateResultHandle());
		return helper;
	}

	/**
	 * Asks the data control service about a single scheme and reads its "ALLOW_DATA" set. With a
	 * handle, the handle's dealResult decides what a null or empty set means; without one, a
	 * missing or empty set becomes {-1}.
	 */
	private static Set<Long> getCtrlDataByScheme(final Map<String, Object> paramMap, final String dataCtrlSchemeNum,
			final DataCtrlSchemeResultHandle filter) {
		// Any failure returns -1, so a scheme that could not be evaluated allows nothing.
		try {

			final Map<String, Set<Long>> resultMap = DataCtrlServiceHelper.getCtrlDataByScheme(
					Collections.singletonMap(dataCtrlSchemeNum, paramMap), dataCtrlSchemeNum);
			// A null result map gives an empty set, which retainAll treats as no constraint, so
			// the running set is left unchanged.
			if (null == resultMap) {
				return Collections.emptySet();
			}
			Set<Long> dataSet = resultMap.get("ALLOW_DATA");
			if (null != filter) {
				return filter.dealResult(dataSet);
			}
			if (!CollectionUtils.isEmpty(dataSet)) {
				return dataSet;
			}
			log.info("数据控制方案[{}]匹配为空,参数:{}", dataCtrlSchemeNum, paramMap);
			return Collections.singleton(-1L);
		} catch (final Exception e) {
			log.error(e);
			return Collections.singleton(-1L);
		}
	}

	/**
	 * 读取数据范围
	 *
	 * @param paramsMap   参数封装。key为控制方案编码，value为控制方案参数
	 * @param strategyDym 数据控制策略实体对象
	 * @return 数据范围
	 */
	private Set<Long> getDataByDataCtrl(final Map<String, Map<String, Object>> paramsMap,
			final DynamicObject strategyDym) {
		try {
			if (null == paramsMap || null == strategyDym) {
				return Collections.emptySet();
			}
			// Schemes are taken in entry-row order. The bracket and logic fields that
			// loadDataCtrlStrategy loads are not read here; every scheme is combined by
			// intersection.
			final DynamicObjectCollection collection = strategyDym.getDynamicObjectCollection("entryentity");
			final List<String> dataCtrlSchemeNumList =
					collection.stream().map(item -> item.getString("datactrlscheme.number"))
							.collect(Collectors.toList());
			Set<Long> allDataSet = new HashSet<>(4);
			for (final String dataCtrlSchemeNum : dataCtrlSchemeNumList) {
				if (!checkNumList.isEmpty() && !checkNumList.contains(dataCtrlSchemeNum)) {
					continue;
				}
				final List<DataCtrlSchemeResultHandle> filterList = filterMap.get(dataCtrlSchemeNum);
				// 不需要过滤
				if (CollectionUtils.isEmpty(filterList)) {
					// A scheme with no registered handle is evaluated once with no applicability
					// check, and a scheme with no parameter entry is skipped.
					final Map<String, Object> params = paramsMap.get(dataCtrlSchemeNum);
					if (null == params) {
						continue;
					}
					final Set<Long> dataSet = getCtrlDataByScheme(params, dataCtrlSchemeNum, null);
					// A scheme that allows nothing ends the loop at once, since no intersection
					// with nothing can grow again.
					if (null != dataSet && dataSet.contains(-1L)) {
						return noData();
					}
					allDataSet = retainAll(allDataSet, dataSet);
					continue;
				}
				// Each handle whose filter accepts the parameters runs the scheme on its own, and
				// each result is intersected into the running set.
				for (final DataCtrlSchemeResultHandle filter : filterList) {
					final Map<String, Object> params = paramsMap.get(dataCtrlSchemeNum);
					if (null == params || !filter.filter(params)) {
						continue;
					}
					final Set<Long> dataSet = getCtrlDataByScheme(params, dataCtrlSchemeNum, filter);
					if (null != dataSet && dataSet.contains(-1L)) {
						return noData();
					}
					allDataSet = retainAll(allDataSet, dataSet);
				}
			}
			// Empty when no scheme produced a non-empty set.
			return allDataSet;
		} catch (final Exception e) {
			log.error(e);
			return noData();
		}
	}

	private Set<Long> noData() {
		return Collections.singleton(-1L);
	}

	/**
	 * Folds one scheme's result into the running set. A null or empty result is no constraint, and
	 * {-1} on either side wins. For example, {1,2,3} with {2,4} gives {2}, while {1} with {2}
	 * gives {-1} rather than an empty set, so the outcome is not read as unrestricted.
	 */
	private Set<Long> retainAll(final Set<Long> allDataSet, final Set<Long> dataSet) {
		if (null == dataSet || dataSet.isEmpty()) {
			return allDataSet;
		}
		if (allDataSet.isEmpty()) {
			// Copies the set, so the later retainAll changes this helper's set and not the
			// scheme's own.
			return new HashSet<>(dataSet);
		}
		if (dataSet.contains(-1L)) {
			return dataSet;
		}
		if (allDataSet.contains(-1L)) {
			return allDataSet;
		}
		allDataSet.retainAll(dataSet);
		if (allDataSet.isEmpty()) {
			return Collections.singleton(-1L);
		}
		return allDataSet;
	}

	/**
	 * 加载启用的数据控制策略实体数据包（带控制方案信息）
	 *
	 * @param id 主键
	 * @return 控制方案信息
	 */
	private DynamicObject loadDataCtrlStrategy(final Long id) {
		// Only an enabled strategy is found; a disabled or unknown id gives null, and
		// getDataByUser then returns an empty set.
		final QFilter qFilter = new QFilter("id", QCP.equals, id);
		qFilter.and("enable", QCP.equals, Boolean.TRUE);
		return BusinessDataServiceHelper.loadSingleFromCache("msbd_datactrlstrategy",
				"bizbill,ctrlField,entryentity.leftbracket,entryentity.datactrlscheme,entryentity.rightbracket,entryentity.logic",
				qFilter.toArray());
	}

	/**
	 * Adds the handle under each number it supports and returns this for chaining. A null handle,
	 * or one with no numbers, is ignored. Adding the same handle twice makes it run twice.
	 */
	public InvBizDataCtrlHelper addFilter(final DataCtrlSchemeResultHandle resultHandle) {
		if (null == resultHandle || CollectionUtils.isEmpty(resultHandle.supportDataCtrlNum())) {
			return this;
		}
		for (final String dataCtrlNum : resultHandle.supportDataCtrlNum()) {
			List<DataCtrlSchemeResultHandle> filterList = filterMap.get(dataCtrlNum);
			if (filterList == null) {
				filterList = new ArrayList<>(4);
				filterMap.put(dataCtrlNum, filterList);
			}
			filterList.add(resultHandle);
		}
		return this;
	}

	public Set<Long> getDataByUser(final List<Long> orgIds, final Long strategyId) {
		try {
			final Long userId = UserServiceHelper.getCurrentUserId();
			// Groups are read first because getOperatorIds limits the operator records to these
			// groups.
			final List<Long> operatorGrp = getOperatorGroupByOrg(orgIds);
			final Set<Long> operatorIds = getOperatorIds(orgIds, userId, operatorGrp);
			// A user with no KCZ operator record gets an empty set and no scheme is evaluated.
			if (operatorIds.isEmpty()) {
				return Collections.emptySet();
			}
			// This one map is shared by every scheme of the strategy.
			final Map<String, Object> param = new HashMap<>(4);
			param.put("org", orgIds);
			param.put("operator", operatorIds);
			param.put("operatorgroup", operatorGrp);
			param.put("dept", UserServiceHelper.getAllDepartmentByUserId(userId));
			final Map<String, Map<String, Object>> paramMap = new HashMap<>(4);
			final DynamicObject strategyDym = loadDataCtrlStrategy(strategyId);
			if (null == strategyDym) {
				return Collections.emptySet();
			}
			final DynamicObjectCollection entryRows = strategyDym.getDynamicObjectCollection("entryentity");
			for (final DynamicObject entryRow : entryRows) {
				// Duplicate scheme numbers fold into one key; every key points at the same map.
				paramMap.put(entryRow.getString("datactrlscheme.number"), param);
			}
			return getDataByDataCtrl(paramMap, strategyDym);
		} catch (final Exception e) {
			log.error(e);
			return noData();
		}
	}

	private Set<Long> getOperatorIds(final List<Long> orgIds, final Long userId, final List<Long> operatorGrp) {
		// Operator records of the current user in KCZ-type groups. The group limit is added only
		// when groups were found; otherwise any KCZ group counts.
		final QFilter qFilter = new QFilter("operatorid", QCP.equals, userId);
		qFilter.and(new QFilter("opergrptype", QCP.equals, "KCZ"));
		if (CollectionUtils.isNotEmpty(operatorGrp)) {
			qFilter.and(new QFilter("operatorgrpid", QCP.in, operatorGrp));
		}
		final DynamicObjectCollection operators =
				QueryServiceHelper.query("bd_operator", "id", qFilter.toArray());
		if (operators.isEmpty()) {
			return Collections.emptySet();
		}
		final Set<Long> operatorIds = new HashSet<>(operators.size());
		for (final DynamicObject operator : operators) {
			operatorIds.add(operator.getLong("id"));
		}
		return operatorIds;
	}

	/**
	 * 操作员组范围
	 *
	 * @param orgIdList 组织
	 * @return 操作员组主键
	 */
	private List<Long> getOperatorGroupByOrg(final List<Long> orgIdList) {
		// Enabled KCZ operator groups that base data control makes visible to these orgs and that
		// have at least one enabled operator row.
		final QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_operatorgroup", orgIdList, true);
		final QFilter groupFilter = new QFilter("operatorgrouptype", QCP.equals, "KCZ");
		groupFilter.and("enable", QCP.equals, "1");
		final QFilter operatorFilter = new QFilter("entryentity.operator.enable", QCP.equals, "1");
		final Map<Object, DynamicObject> map =
				BusinessDataServiceHelper.loadFromCache("bd_operatorgroup", "id",
						new QFilter[]{baseDataFilter, groupFilter, operatorFilter});
		if (map != null && !map.isEmpty()) {
			final List<Long> operatorGroupList = new ArrayList<>(map.size());
			for (final DynamicObject operatorGroup : map.values()) {
				operatorGroupList.add((Long) operatorGroup.getPkValue());
			}
			return operatorGroupList;
		}
		return Collections.emptyList();
	}

}
