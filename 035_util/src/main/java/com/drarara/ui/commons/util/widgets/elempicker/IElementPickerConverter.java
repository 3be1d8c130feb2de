/*
 * Defines how the picker converts a source element into a target element and filters out
 * candidates that are already targets.
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import java.util.List;

public interface IElementPickerConverter<S, T> {

	T createTargetElement(S pSourceElement);

	List<S> filterSourceElements(List<S> pSourceElements,
			List<T> pTargetElements);

	void filterSourceElements(List<S> pSourceElements,
			T pTargetElement);

	void addSourceElements(List<S> pAllSourceElements,
			List<S> pCurentSourceElements, T pTargetElement);
}
