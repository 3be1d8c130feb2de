/*
 * Handles pickers whose source and target types match: a target element is the source element
 * itself, and membership is decided by equals. Source [a, b, c] against target [b] filters to [a,
 * c].
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import java.util.ArrayList;
import java.util.List;

public class SameElementPickerConverter<T> implements IElementPickerConverter<T, T> {

	@Override
	public T createTargetElement(T pSourceElement) {
		return pSourceElement;
	}

	@Override
	public List<T> filterSourceElements(List<T> pSourceElements, List<T> pTargetElements) {
		List<T> result = new ArrayList<T>();
		for (T t : pSourceElements) {
			// Checks with contains, so each source element costs a linear scan of the target list.
			if(!pTargetElements.contains(t)){
				result.add(t);
			}
		}
		return result;
	}

	@Override
	public void filterSourceElements(List<T> pSourceElements, T pTargetElement) {
		// List.remove(Object) removes only the first equal occurrence and changes the given list
		// in place.
		pSourceElements.remove(pTargetElement);

	}

	@Override
	public void addSourceElements(List<T> pAllSourceElements,
			List<T> pCurentSourceElements, T pTargetElement) {
		// Puts the element back among the current candidates only if it belongs to the full source
		// list.
		if(pAllSourceElements.contains(pTargetElement)){
			pCurentSourceElements.add(pTargetElement);
		}

	}

}
