package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in for the platform's query filter, tested against records in memory. A record matches when
 * this condition and every one added with and(...) hold.
 */
public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> andFilters = new ArrayList<>();

	public QFilter(final String property, final String cp, final Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(final String property, final String cp, final Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter and(final QFilter filter) {
		andFilters.add(filter);
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[]{this};
	}

	public boolean match(final DynamicObject record) {
		return holds(record, property) && andFilters.stream().allMatch(filter -> filter.match(record));
	}

	/**
	 * A dotted property reads through references, and through entry rows, where any row counts.
	 */
	private boolean holds(final Object target, final String path) {
		if (target instanceof DynamicObjectCollection) {
			return ((DynamicObjectCollection) target).stream().anyMatch(row -> holds(row, path));
		}
		if (null == path) {
			return QCP.in.equals(cp) ? ((Collection<?>) value).contains(target) : Objects.equals(value, target);
		}
		final int dot = path.indexOf('.');
		final Object next = target instanceof DynamicObject
				? ((DynamicObject) target).get(dot < 0 ? path : path.substring(0, dot)) : null;
		return holds(next, dot < 0 ? null : path.substring(dot + 1));
	}
}
