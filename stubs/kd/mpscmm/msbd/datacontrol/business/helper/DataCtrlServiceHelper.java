package kd.mpscmm.msbd.datacontrol.business.helper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the data-control service of the msbd application. A control scheme is a stored
 * "msbd_datactrlscheme" record with its "number" and entry rows, each pairing a parameter name
 * ("param") and one of its values ("value") with an allowed data id ("data").
 */
public class DataCtrlServiceHelper {
	/**
	 * Returns {"ALLOW_DATA": ids}, the ids of the scheme's rows whose value is among that parameter's
	 * given values, or null when no scheme has that number.
	 */
	public static Map<String, Set<Long>> getCtrlDataByScheme(final Map<String, Map<String, Object>> paramsMap,
			final String dataCtrlSchemeNum) {
		final DynamicObject scheme = BusinessDataServiceHelper.loadSingleFromCache("msbd_datactrlscheme",
				"number,entryentity", new QFilter("number", QCP.equals, dataCtrlSchemeNum).toArray());
		if (null == scheme) {
			return null;
		}
		final Map<String, Object> params = paramsMap.get(dataCtrlSchemeNum);
		final Set<Long> dataSet = new HashSet<>();
		for (final DynamicObject row : scheme.getDynamicObjectCollection("entryentity")) {
			// A parameter holds one id or a collection of them.
			final Object given = params.get(row.getString("param"));
			final Collection<?> values = given instanceof Collection ? (Collection<?>) given
					: Collections.singleton(given);
			if (values.contains(row.get("value"))) {
				dataSet.add(row.getLong("data"));
			}
		}
		return Collections.singletonMap("ALLOW_DATA", dataSet);
	}
}
