package com.drarara.ui.commons.util.widgets;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Gives the actions shown next to a viewer of rows: a composite of action controls and a context
 * menu, both working on the input of the viewer and its selected rows.
 */
public interface IViewerActionCompositeFactory {

	/**
	 * Registers the context menu of the actions on pViewer.
	 */
	@SuppressWarnings("rawtypes")
	void registerContextMenu(ColumnViewer pViewer, IObservableValue pTableDataInput, IObservableList pTableSelectedDataRows);

	/**
	 * @return a new composite of the action controls, child of pParentComposite
	 */
	@SuppressWarnings("rawtypes")
	Composite createComposite(Composite pParentComposite, IObservableValue pTableDataInput, IObservableList pTableSelectedDataRows);
}
