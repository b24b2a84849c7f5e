package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's query service, reading the records that BusinessDataServiceHelper stores.
 */
public class QueryServiceHelper {
	public static DynamicObjectCollection query(final String entityName, final String selectFields,
			final QFilter[] filters) {
		final DynamicObjectCollection rows = new DynamicObjectCollection();
		rows.addAll(BusinessDataServiceHelper.loadFromCache(entityName, selectFields, filters).values());
		return rows;
	}
}
