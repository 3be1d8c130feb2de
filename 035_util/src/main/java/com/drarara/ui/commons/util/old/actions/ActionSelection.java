/*
 * Wraps the elements an action works on. It keeps the array exactly as passed and works out the
 * element classes once.
 */
package com.drarara.ui.commons.util.old.actions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActionSelection {

	/**
	 * Shared selection with no elements: isEmpty is true and size is 0.
	 */
	public static final ActionSelection EMPTY = new ActionSelection();

	private Object[] mElements;
	private Set<Class<?>> mClasses;

	public ActionSelection(Object... pElements) {
		mElements = pElements;
	}

	public Object getFirstElement() {
		if (!isEmpty()) {
			return mElements[0];
		}
		return null;
	}

	public Object[] getElements() {
		return mElements;
	}

	public <T> T[] getElements(Class<? extends T[]> pType) {
		return Arrays.copyOf(mElements, mElements.length, pType);
	}

	public boolean isEmpty() {
		if (mElements == null || mElements.length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Computed on the first call and then cached, so elements {"a", "b", 1} give {String,
	 * Integer}. Later changes to the array do not refresh the cache.
	 */
	public Set<Class<?>> getSelectedClasses() {
		if (mClasses == null) {
			mClasses = new HashSet<>();
			for (Object s : mElements) {
				mClasses.add(s.getClass());
			}
		}

		return mClasses;
	}

	public long size() {

		if (isEmpty()) {
			return 0;
		} else {
			return mElements.length;
		}
	}
}
