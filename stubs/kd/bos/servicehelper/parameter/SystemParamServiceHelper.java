package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the platform's parameter service. An org's parameters for an app are the "params" map
 * of the stored "bos_appparam" record with that "appid" and "org".
 */
public class SystemParamServiceHelper {
	@SuppressWarnings("unchecked")
	public static Map<String, Map<String, Object>> loadBatchAppParameterByOrgFromCache(final AppParam appParam,
			final List<Long> orgIds) {
		final QFilter filter = new QFilter("appid", QCP.equals, appParam.getAppId()).and("org", QCP.in, orgIds);
		final Map<String, Map<String, Object>> paramsMap = new HashMap<>();
		for (final DynamicObject record : QueryServiceHelper.query("bos_appparam", "org,params", filter.toArray())) {
			paramsMap.put(record.getString("org"), (Map<String, Object>) record.get("params"));
		}
		return paramsMap;
	}
}
