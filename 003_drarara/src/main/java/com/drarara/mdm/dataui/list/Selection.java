/*
 * Immutable value for a selection: a flag that means every element is selected, plus an element
 * set that counts only when the flag is false. The factories return shared ALL and EMPTY instances
 * or wrap an immutable copy of the given elements. equals and hashCode compare both the flag and
 * the set, so a freshly built empty selection equals EMPTY_SELECTION.
 */
package com.drarara.mdm.dataui.list;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Represents a selection state of a {@link SelectionModel}: empty, "all" or a
 * subset of selected elements. Has value semantics.
 * 
 * 
 * @param <T>
 *            the type of the selectable elements.
 */
public class Selection<T> {

	public static <T> Selection<T> createAllSelection() {
		return ALL_SELECTION;
	}

	public static <T> Selection<T> createEmptySelection() {
		return EMPTY_SELECTION;
	}

	public static <T> Selection<T> createSelection(T... elements) {
		return new Selection<T>(false, SetUtil.immutableCopy(Arrays.asList(elements)));
	}

	public static <T> Selection<T> createSelection(Collection<T> elements) {
		return new Selection<T>(false, SetUtil.immutableCopy(elements));
	}

	/**
	 * Raw types let one shared instance serve every element type; the generic factories return
	 * them without a cast check.
	 */
	private static final Selection ALL_SELECTION = new Selection(true,
			Collections.EMPTY_SET);
	private static final Selection EMPTY_SELECTION = new Selection(false,
			Collections.EMPTY_SET);

	private final Set<T> elements;
	private final boolean allSelection;

	Selection(boolean allSelection, Set<T> elements) {
		this.allSelection = allSelection;
		this.elements = elements;
	}

	/**
	 * @return an unmodifiable set of the selected elements.
	 * @throws IllegalStateException
	 *             if this selection {@link #isAllSelection()}.
	 */
	public Set<T> getSelectedElements() {
		// An all-selection carries an empty set, so its elements are refused rather than reported
		// as none.
		if (isAllSelection()) {
			throw new IllegalStateException("isAllSelection() == true");
		}
		return elements;
	}

	/**
	 * @return the single selected element.
	 * @throws IllegalStateException
	 *             if this selection is not {@link #isSingleSelection()}.
	 */
	public T getSingleSelectedElement() {
		// The assertion makes sure the iterator below has exactly one element to return.
		Assert.assertState(isSingleSelection(), "isSingleSelection() == false");
		return getSelectedElements().iterator().next();
	}

	public boolean isSingleSelection() {
		if ((!isAllSelection() && getSelectedElements().size() == 1)) {
			return true;
		}
		return false;
	}

	public boolean isEmptySelection() {
		// The flag check is needed because ALL_SELECTION also holds an empty set and must not
		// count as empty.
		if ((!isAllSelection() && elements.isEmpty())) {
			return true;

		}
		return false;
	}

	public boolean isAllSelection() {
		return allSelection;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
		result = 31 * result + (allSelection ? 1231 : 1237);
		result = 31 * result + ((elements == null) ? 0 : elements.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means a subclass instance never equals a plain Selection, even with
		// the same flag and elements.
		if (getClass() != obj.getClass())
			return false;
		Selection other = (Selection) obj;
		if (allSelection != other.allSelection)
			return false;
		if (elements == null) {
			if (other.elements != null)
				return false;
		} else if (!elements.equals(other.elements))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The flag is tested first because the all-selection's empty set would otherwise print as
		// EMPTY_SELECTION.
		if (allSelection) {
			return "ALL_SELECTION";
		} else if (isEmptySelection()) {
			return "EMPTY_SELECTION";
		} else {
			return elements.toString();
		}
	}
}
