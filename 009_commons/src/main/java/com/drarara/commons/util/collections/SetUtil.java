package com.drarara.commons.util.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.predicate.Predicate;

/**
 * Operations on sets. The sets returned are new sets that keep the order of their elements,
 * unless said otherwise.
 */
public final class SetUtil {

	/**
	 * The elements added to and removed from a set.
	 */
	public static class SetDiff<T> {

		/**
		 * Unmodifiable views: the sets given to the constructor are not copied, so whoever holds
		 * them can still change them.
		 */
		private final Set<T> mAdded;

		private final Set<T> mRemoved;

		public SetDiff(Set<T> pAdded, Set<T> pRemoved) {
			mAdded = Collections.unmodifiableSet(pAdded);
			mRemoved = Collections.unmodifiableSet(pRemoved);
		}

		public Set<T> getAdded() {
			return mAdded;
		}

		public Set<T> getRemoved() {
			return mRemoved;
		}

		public boolean isEmpty() {
			return mAdded.isEmpty() && mRemoved.isEmpty();
		}
	}

	private SetUtil() {
	}

	@SafeVarargs
	public static <T> Set<T> asSet(T... pElements) {
		// Later duplicates are dropped and the first keeps its place: asSet(b, a, b) iterates b,
		// a.
		return new LinkedHashSet<T>(Arrays.asList(pElements));
	}

	/**
	 * @return an unmodifiable copy of pElements
	 */
	public static <T> Set<T> immutableCopy(Collection<? extends T> pElements) {
		return Collections.unmodifiableSet(new LinkedHashSet<T>(pElements));
	}

	public static <T> Set<T> filter(Iterable<? extends T> pElements, Predicate<? super T> pPredicate) {
		Set<T> result = new LinkedHashSet<T>();
		for (T element : pElements) {
			if (pPredicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	public static <F, T> Set<T> transform(Iterable<? extends F> pElements, Function<? super F, ? extends T> pFunction) {
		Set<T> result = new LinkedHashSet<T>();
		for (F element : pElements) {
			// Equal results collapse, so the set may be smaller than the input.
			result.add(pFunction.apply(element));
		}
		return result;
	}

	/**
	 * @return the elements of either collection
	 */
	public static <T> Set<T> union(Collection<? extends T> pFirst, Collection<? extends T> pSecond) {
		// Order: pFirst's elements, then those of pSecond not already there.
		Set<T> result = new LinkedHashSet<T>(pFirst);
		result.addAll(pSecond);
		return result;
	}

	/**
	 * @return the elements of pFirst that pSecond does not hold
	 */
	public static <T> Set<T> minus(Collection<? extends T> pFirst, Collection<?> pSecond) {
		Set<T> result = new LinkedHashSet<T>(pFirst);
		// Membership is by equals: minus([a, b, c], [b]) gives [a, c].
		result.removeAll(pSecond);
		return result;
	}

	/**
	 * @return the elements of pFirst that pSecond holds too
	 */
	public static <T> Set<T> interset(Collection<? extends T> pFirst, Collection<?> pSecond) {
		Set<T> result = new LinkedHashSet<T>(pFirst);
		// Calls pSecond.contains for each element, which for a list costs a scan each time.
		result.retainAll(pSecond);
		return result;
	}

	/**
	 * @return what turns pOld into pNew: the elements of pNew that pOld lacks are added, those of pOld
	 *         that pNew lacks are removed
	 */
	public static <T> SetDiff<T> diff(Collection<? extends T> pOld, Collection<? extends T> pNew) {
		// Old [a, b] and new [b, c] give added [c] and removed [a]. Both sets are fresh, so
		// nothing else holds them.
		return new SetDiff<T>(minus(pNew, pOld), minus(pOld, pNew));
	}
}
