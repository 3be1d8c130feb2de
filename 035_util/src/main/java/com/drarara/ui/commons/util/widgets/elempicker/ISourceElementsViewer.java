/*
 * Defines the source side of the picker. ElementsPicker gives it the converter, builds its
 * control, listens for double-clicks, reads its selected and all-elements observable lists, and
 * reports each target change to it through targetListUpdated.
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface ISourceElementsViewer<S, T> {

	public void setElementPickerConverter(IElementPickerConverter<S, T> pConverter);

	public void targetListUpdated(ListChangeEvent pEvent);
	public  Control createContent(Composite pParent);

	public void addDoubleClickListener(IDoubleClickListener pListener);

	public IObservableList getSelectedElementsList();

	/**
	 * May return null, and then ElementsPicker keeps no all-elements list and creates no Add All
	 * button.
	 */
	public IObservableList getAllElementsList();
}
