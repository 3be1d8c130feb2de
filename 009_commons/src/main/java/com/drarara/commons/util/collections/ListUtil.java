package com.drarara.commons.util.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;

/**
 * Operations on lists. The lists returned are new lists, unless said otherwise.
 */
public final class ListUtil {

	private ListUtil() {
	}

	/**
	 * @return the elements that pPredicate accepts, in their order
	 */
	public static <T> List<T> filter(Iterable<? extends T> pElements, Predicate<? super T> pPredicate) {
		List<T> result = new ArrayList<T>();
		for (T element : pElements) {
			if (pPredicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	public static <T> List<T> filter(T[] pElements, Predicate<? super T> pPredicate) {
		// Arrays.asList views the array without copying it; the filtered result is still a new
		// list.
		return filter(Arrays.asList(pElements), pPredicate);
	}

	/**
	 * @return the elements that are instances of pClass, in their order
	 */
	public static <T> List<T> filterInstanceOf(Iterable<?> pElements, Class<T> pClass) {
		List<T> result = new ArrayList<T>();
		for (Object element : pElements) {
			// Null is never an instance, so nulls are dropped.
			if (pClass.isInstance(element)) {
				result.add(pClass.cast(element));
			}
		}
		return result;
	}

	/**
	 * @return the first element that pPredicate accepts, null if none
	 */
	public static <T> T findFirst(Iterable<? extends T> pElements, Predicate<? super T> pPredicate) {
		for (T element : pElements) {
			if (pPredicate.apply(element)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * @return the number of elements that pPredicate accepts
	 */
	public static <T> int countMatching(Iterable<? extends T> pElements, Predicate<? super T> pPredicate) {
		int count = 0;
		for (T element : pElements) {
			if (pPredicate.apply(element)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the results of pFunction for each element, in order
	 */
	public static <F, T> List<T> transform(Collection<? extends F> pElements, Function<? super F, ? extends T> pFunction) {
		List<T> result = new ArrayList<T>(pElements.size());
		for (F element : pElements) {
			result.add(pFunction.apply(element));
		}
		return result;
	}

	/**
	 * @return the elements grouped by the key that pFunction gives them, keys and elements in their
	 *         order of appearance
	 */
	public static <K, V> Map<K, List<V>> groupBy(Iterable<? extends V> pElements, Function<? super V, ? extends K> pFunction) {
		Map<K, List<V>> result = new LinkedHashMap<K, List<V>>();
		for (V element : pElements) {
			K key = pFunction.apply(element);
			// LinkedHashMap allows a null key, so elements whose key is null form a group of their
			// own.
			List<V> group = result.get(key);
			if (group == null) {
				group = new ArrayList<V>();
				result.put(key, group);
			}
			group.add(element);
		}
		return result;
	}

	/**
	 * @return an unmodifiable copy of pElements
	 */
	public static <T> List<T> immutableCopy(Collection<? extends T> pElements) {
		// Copying first means later changes to pElements do not show in the result.
		return Collections.unmodifiableList(new ArrayList<T>(pElements));
	}

	/**
	 * @return a copy of pElements in their natural order
	 */
	public static <T extends Comparable<? super T>> List<T> sortedCopy(Collection<? extends T> pElements) {
		List<T> result = new ArrayList<T>(pElements);
		Collections.sort(result);
		return result;
	}

	/**
	 * @return a copy of pElements sorted by pComparator
	 */
	public static <T> List<T> sortedCopy(Collection<? extends T> pElements, Comparator<? super T> pComparator) {
		List<T> result = new ArrayList<T>(pElements);
		Collections.sort(result, pComparator);
		return result;
	}

	/**
	 * @return pElements seen as a list of pClass: the list itself when it is one, else a copy
	 * @throws ClassCastException if an element is not an instance of pClass
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> cast(Class<T> pClass, Collection<?> pElements) {
		for (Object element : pElements) {
			if (element != null) {
				pClass.cast(element);
			}
		}
		// All elements are checked before the list is returned uncopied. Nulls pass, since they
		// fit any type.
		return pElements instanceof List ? (List<T>) pElements : new ArrayList<T>((Collection<T>) pElements);
	}

	/**
	 * @return a new list of the elements, each cast to pClass
	 * @throws ClassCastException if an element is not an instance of pClass
	 */
	public static <T> List<T> castedCopy(Class<T> pClass, Collection<?> pElements) {
		List<T> result = new ArrayList<T>(pElements.size());
		for (Object element : pElements) {
			result.add(pClass.cast(element));
		}
		return result;
	}

	/**
	 * @return pElements when it is a list, else a list of its elements
	 */
	public static <T> List<T> asList(Collection<T> pElements) {
		// A list is returned as it is, so changes through the result show in pElements.
		return pElements instanceof List ? (List<T>) pElements : new ArrayList<T>(pElements);
	}

	/**
	 * @return pList, or an empty list for null
	 */
	public static <T> List<T> nullToEmpty(List<T> pList) {
		// The empty list returned for null is unmodifiable.
		return pList == null ? Collections.<T> emptyList() : pList;
	}

	/**
	 * @return a list of the elements of pFirst followed by those of pSecond
	 */
	public static <T> List<T> concat(Collection<? extends T> pFirst, Collection<? extends T> pSecond) {
		List<T> result = new ArrayList<T>(pFirst.size() + pSecond.size());
		result.addAll(pFirst);
		result.addAll(pSecond);
		return result;
	}

	/**
	 * @return true if both collections hold the same elements the same number of times, in any order
	 */
	public static boolean ignoreOrderEquals(Collection<?> pFirst, Collection<?> pSecond) {
		// Two nulls are equal; a null and a collection are not.
		if (pFirst == null || pSecond == null) {
			return pFirst == pSecond;
		}
		if (pFirst.size() != pSecond.size()) {
			return false;
		}
		// This counts each element of pFirst, then takes one off per element of pSecond. For [a,
		// a, b] against [a, b, b], the second b finds no count left, so the result is false.
		Map<Object, Integer> counts = new HashMap<Object, Integer>();
		for (Object element : pFirst) {
			counts.merge(element, 1, Integer::sum);
		}
		for (Object element : pSecond) {
			Integer count = counts.get(element);
			if (count == null) {
				return false;
			}
			if (count == 1) {
				counts.remove(element);
			} else {
				counts.put(element, count - 1);
			}
		}
		return counts.isEmpty();
	}

	public static String join(Collection<?> pElements, String pSeparator) {
		return StringUtils.join(pElements, pSeparator);
	}

	/**
	 * Joins the texts that pFunction gives for the elements (String.valueOf for a null function).
	 */
	public static <T> String join(Collection<? extends T> pElements, String pSeparator, Function<? super T, ?> pFunction) {
		return appendJoin(new StringBuilder(), pElements, pSeparator, pFunction).toString();
	}

	/**
	 * Appends to pBuilder the texts that pFunction gives for the elements (String.valueOf for a null
	 * function), separated by pSeparator.
	 *
	 * @return pBuilder
	 */
	public static <T> StringBuilder appendJoin(StringBuilder pBuilder, Collection<? extends T> pElements, String pSeparator,
			Function<? super T, ?> pFunction) {
		Appender<T> appender = toAppender(pFunction);
		return StringUtils.appendJoin(pBuilder, pElements, pSeparator, appender);
	}

	private static <T> Appender<T> toAppender(final Function<? super T, ?> pFunction) {
		// A null function makes the text String.valueOf of the element itself, so null elements
		// print as "null".
		return (pAppendable, pObject) -> pAppendable.append(String.valueOf(pFunction == null ? pObject : pFunction.apply(pObject)));
	}
}
