package kd.bos.util;

import java.util.Collection;

/**
 * Stand-in for the platform's collection checks.
 */
public class CollectionUtils {
	public static boolean isEmpty(final Collection<?> collection) {
		return null == collection || collection.isEmpty();
	}

	public static boolean isNotEmpty(final Collection<?> collection) {
		return !isEmpty(collection);
	}
}
