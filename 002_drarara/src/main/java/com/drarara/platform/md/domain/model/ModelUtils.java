package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Lookups and orderings shared by the design-model classes.
 */
public final class ModelUtils {

	private ModelUtils() {
	}

	/**
	 * @return the first object of that name, or null
	 */
	public static <T extends INamedDomainSubject> T findByName(final Collection<T> pObjects, final String pName) {
		for (final T object : pObjects) {
			// Objects without a name are skipped, and a null pName never matches. The match is
			// exact and case-sensitive.
			if (object.getName() != null && object.getName().equals(pName)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * @return the objects of the given class, in their order
	 */
	public static <T, S extends T> List<S> ofType(final Collection<T> pObjects, final Class<S> pClass) {
		final List<S> result = new ArrayList<>();
		for (final T object : pObjects) {
			if (pClass.isInstance(object)) {
				// isInstance lets subclasses of pClass through too.
				result.add(pClass.cast(object));
			}
		}
		return result;
	}

	/**
	 * @return a copy of the objects ordered by their display name, ignoring case
	 */
	public static <T extends IDomainSubject> List<T> sortedByLabel(final Collection<T> pObjects) {
		final List<T> result = new ArrayList<>(pObjects);
		// String.valueOf turns a null display name into "null", which then sorts among the n's.
		// List.sort is stable, so equal labels keep their input order.
		result.sort(Comparator.comparing(pObject -> String.valueOf(pObject.getDisplayName()), String.CASE_INSENSITIVE_ORDER));
		return result;
	}

	/**
	 * @return the name of a validation: the name of its unique key, plug-in validator or check
	 *         constraint, else of its attribute
	 */
	public static String validationName(final UniqueKey pUniqueKey, final PluginValidator pPluginValidator,
			final CheckConstraint pCheckConstraint, final AbstractAttribute pAttribute) {
		// The first non-null of the key, the validator and the check gives the name. The attribute
		// is used only when all three are null.
		if (pUniqueKey != null) {
			return pUniqueKey.getName();
		} else if (pPluginValidator != null) {
			return pPluginValidator.getName();
		} else if (pCheckConstraint != null) {
			return pCheckConstraint.getName();
		}
		return pAttribute == null ? null : pAttribute.getName();
	}

	/**
	 * @return the position after the highest of the given positions (1 for none)
	 */
	public static int nextPosition(final Collection<Integer> pPositions) {
		int max = 0;
		for (final Integer position : pPositions) {
			// Null and non-positive values never raise the maximum, so an empty list or {-3, 0}
			// gives 1, and {2, 7} gives 8.
			if (position != null && position > max) {
				max = position;
			}
		}
		return max + 1;
	}

	/**
	 * @return the value of an optional number, 0 when it is not set
	 */
	public static int orZero(final Integer pValue) {
		return pValue == null ? 0 : pValue;
	}
}
