package com.drarara.ui.commons.util.actions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * This class is used to define the current selection for action contributions.
 * It can be used to convert any selection provider into something that can be used
 * by action contributions.
 *
 */
public class ActionSelection {
	

	/**
	 * Empty Selection helper
	 */
	public static final ActionSelection EMPTY = new ActionSelection();
	
	/**
	 * Array of elements of this selection
	 */
	private Object[] mElements;
	
	
	/**
	 * Classes of the elements of this selection
	 */
	private Set<Class<?>> mClasses;
	
	
	/**
	 * Constructor.
	 * @param pElements
	 */
	public ActionSelection(Object... pElements) {
		// Stores the caller's array as is. A call with no arguments gives an empty array, and a
		// null array is also treated as empty.
		mElements = pElements;
	}
	
	/**
	 * Returns null for an empty selection.
	 */
	public Object getFirstElement() {
		if (!isEmpty()) {
			return mElements[0];
		}else 
			return null;	
	}

	/**
	 * 
	 * @return The list of elements of this object.
	 */
	public Object[] getElements() {
		return mElements;
	}


	/**
	 * 
	 * @return The list of elements of this object, as an array of the given type.
	 */
	public <T> T[] getElements(Class<? extends T[]> pType) {
		// Throws if an element is not assignable to the requested component type.
		return Arrays.copyOf(mElements, mElements.length, pType);
	}
	
	/**
	 * 
	 * @return true if this selection is empty
	 */
	public boolean isEmpty() {
		if (mElements == null || mElements.length == 0) return true;
		else return false;
	}


	/**
	 * 
	 * @return the list of all classes of the elements of this object.
	 */
	public Set<Class<?>> getSelectedClasses() {
		// Computed once and cached; the elements must be non-null. Because the set is kept, later
		// changes to the array are not reflected.
		if (mClasses==null) {
			mClasses = new HashSet<>();
			for (Object s : mElements) {
				mClasses.add(s.getClass());
			}
		}
		return mClasses;
	}


}
