package kd.mpscmm.mscommon.business.helper.datactrl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * Handles one or more control scheme numbers for InvBizDataCtrlHelper. A result of {-1} blocks all
 * data, and an empty set adds no restriction.
 */
public interface DataCtrlSchemeResultHandle {

	/**
	 * 支持的数据控制方案编码
	 *
	 * @return 数据控制方案编码
	 */
	Set<String> supportDataCtrlNum();

	/**
	 * 条件过滤
	 *
	 * @param paramMap 过滤条件
	 * @return 需要按控制方案处理时为true，否则false
	 */
	default boolean filter(Map<String, Object> paramMap) {
		return true;
	}

	/**
	 * 处理参数
	 *
	 * @param entity           实体对象
	 * @param dataCtrlSchemeNum 数据控制方案
	 * @param paramMap         参数
	 * @return 参数
	 */
	default Map<String, Object> dealParamMap(DynamicObject entity, String dataCtrlSchemeNum,
			Map<String, Object> paramMap) {
		return paramMap;
	}

	/**
	 * 控制方案结果处理
	 *
	 * @param dataSet 权限范围
	 * @return 权限范围，无结果时为空集合，结果为空时为-1
	 */
	default Set<Long> dealResult(Set<Long> dataSet) {
		// A null result means the scheme gave nothing, so nothing is restricted. An empty result
		// means nothing is allowed and becomes the -1 marker.
		if (null == dataSet) {
			return Collections.emptySet();
		}
		if (dataSet.isEmpty()) {
			return Collections.singleton(-1L);
		}
		return dataSet;
	}

	/**
	 * 按组织读取系统参数
	 *
	 * @param orgIdList 组织
	 * @param key       系统参数名
	 * @return 系统参数
	 */
	default Map<Long, Object> getAppParams(final List<Long> orgIdList, final String key) {
		final AppParam appParam = new AppParam("=9Q86DR2P+Q", "05", null, 0L);
		final Map<String, Map<String, Object>> paramsMap = SystemParamServiceHelper
				.loadBatchAppParameterByOrgFromCache(appParam, orgIdList);
		final Map<Long, Object> paramMap = new HashMap<>(paramsMap.size());
		for (final Map.Entry<String, Map<String, Object>> mapEntry : paramsMap.entrySet()) {
			final Map<String, Object> params = mapEntry.getValue();
			// Keys are org ids held as strings, so a non-numeric key throws NumberFormatException.
			// An org without the parameter maps to null.
			paramMap.put(Long.parseLong(mapEntry.getKey()), params.get(key));
		}
		return paramMap;
	}

}
