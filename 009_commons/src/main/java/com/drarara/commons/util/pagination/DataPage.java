/*
 * Holds one page of elements behind a read-only view, so callers of getElements cannot change the
 * list.
 */
package com.drarara.commons.util.pagination;

import java.util.Collections;
import java.util.List;

/**
 * A page of elements.
 */
public class DataPage<T> {

	private final List<T> mElements;

	public DataPage(List<T> pElements) {
		// The list is wrapped, not copied, so later changes made through pElements still show
		// here.
		mElements = Collections.unmodifiableList(pElements);
	}

	public List<T> getElements() {
		return mElements;
	}
}
