/*
 * Null-safe emptiness checks: each method returns true only when its argument is non-null and
 * holds at least one element.
 */
package com.dorberix.cn.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {
	public static <E> boolean isNotEmptyCollection(Collection<E> obj) {
		return (obj != null) && !obj.isEmpty();
	}

	public static <K, V> boolean isNotEmptyMap(Map<K, V> obj) {
		return (obj != null) && !obj.isEmpty();
	}

	public static boolean isNotEmptyArray(Object[] array) {
		return (array != null) && (array.length > 0);
	}
}
