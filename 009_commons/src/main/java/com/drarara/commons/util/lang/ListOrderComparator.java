package com.drarara.commons.util.lang;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders objects by their position in a list. Objects that the list does not hold come after
 * those it holds, and are equal to each other.
 */
public class ListOrderComparator<T> implements Comparator<T> {

	private final List<T> mOrder;

	public ListOrderComparator(List<? extends T> pOrder) {
		// Copied, so later changes to the caller's list do not change the order.
		mOrder = new ArrayList<T>(Assert.assertArgumentNotNull(pOrder, "pOrder")); //$NON-NLS-1$
	}

	@Override
	public int compare(T pO1, T pO2) {
		return Integer.compare(rank(pO1), rank(pO2));
	}

	private int rank(T pObject) {
		int index = mOrder.indexOf(pObject);
		// Integer.MAX_VALUE puts unlisted objects after all listed ones and ties them with each
		// other. indexOf uses equals, and a duplicate ranks at its first position.
		return index < 0 ? Integer.MAX_VALUE : index;
	}
}
