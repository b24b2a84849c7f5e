package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's record: one entity's properties, held in memory by name.
 */
public class DynamicObject {
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject set(final String name, final Object value) {
		values.put(name, value);
		return this;
	}

	/**
	 * A dotted name such as "datactrlscheme.number" reads through the referenced record.
	 */
	public Object get(final String name) {
		final int dot = name.indexOf('.');
		if (dot < 0) {
			return values.get(name);
		}
		final Object ref = values.get(name.substring(0, dot));
		return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
	}

	public String getString(final String name) {
		final Object value = get(name);
		return null == value ? null : value.toString();
	}

	public long getLong(final String name) {
		return ((Number) get(name)).longValue();
	}

	public Object getPkValue() {
		return get("id");
	}

	/**
	 * The entry rows stored under the name, created empty on first use.
	 */
	public DynamicObjectCollection getDynamicObjectCollection(final String name) {
		return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
	}
}
