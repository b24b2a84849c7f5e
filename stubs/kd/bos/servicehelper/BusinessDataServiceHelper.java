package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's data service: one in-memory store of records by entity and id, in
 * place of the database. The selected properties are not narrowed: whole records are returned.
 */
public class BusinessDataServiceHelper {
	private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

	/**
	 * Stores the records of the entity, each replacing any stored with the same id.
	 */
	public static void save(final String entityName, final DynamicObject... records) {
		final Map<Object, DynamicObject> stored = STORE.computeIfAbsent(entityName, key -> new LinkedHashMap<>());
		for (final DynamicObject record : records) {
			stored.put(record.getPkValue(), record);
		}
	}

	public static DynamicObject loadSingleFromCache(final String entityName, final String selectProperties,
			final QFilter[] filters) {
		final Iterator<DynamicObject> found = loadFromCache(entityName, selectProperties, filters).values().iterator();
		return found.hasNext() ? found.next() : null;
	}

	public static Map<Object, DynamicObject> loadFromCache(final String entityName, final String selectProperties,
			final QFilter[] filters) {
		final Map<Object, DynamicObject> found = new LinkedHashMap<>();
		STORE.getOrDefault(entityName, Collections.emptyMap()).forEach((id, record) -> {
			if (Arrays.stream(filters).allMatch(filter -> filter.match(record))) {
				found.put(id, record);
			}
		});
		return found;
	}
}
