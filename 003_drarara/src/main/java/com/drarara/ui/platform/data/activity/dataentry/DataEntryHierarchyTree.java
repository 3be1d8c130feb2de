/*
 * Tree of query items and data rows whose actions come from the table toolbar. On each selection
 * change it rebuilds the selected-row list from the selected NavigationRowItem objects. It also
 * sets the input value to the selected NavigationQueryItem, or to null if none is selected. That
 * input and selection are what DataEntryEditorTableViewToolbar receives in its query-item branch.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;
import com.drarara.ui.platform.data.views.AbstractDataHierarchyTree;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.INavItemLabelProviderFactory;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

final class DataEntryHierarchyTree extends AbstractDataHierarchyTree {

	DataEntryHierarchyTree(
			INavItemLabelProviderFactory pNavItemLabelProviderFactory,
			IDataReferenceHandler pOpenHandler,
			DataEntryEditorTableViewToolbar pCompositeFactory,
			IDataAccessContext dataAccessContext) {
		super(pNavItemLabelProviderFactory, pOpenHandler, pCompositeFactory, dataAccessContext);
	}

	@Override
	protected void treeSelectionChanged(ISelection pSelection,
			WritableValue pInputValue, WritableList pSelectedList) {

		// Clearing first keeps the list equal to the current selection. For example, selecting
		// query Q and rows a and b gives a list of a and b and an input of Q. If several queries
		// are selected, the last one wins. An empty selection gives an empty list and a null
		// input.
		pSelectedList.clear();
		NavigationQueryItem queryItem = null;
		if (!pSelection.isEmpty()) {
			// This cast assumes the tree always reports a StructuredSelection. Elements of any
			// other type are ignored.
			for (Object selItem : ((StructuredSelection) pSelection).toList()) {
				if (selItem instanceof NavigationRowItem) {
					pSelectedList.add((NavigationRowItem) selItem);
				} else if (selItem instanceof NavigationQueryItem) {
					queryItem = (NavigationQueryItem) selItem;
				}
			}
		}
		pInputValue.setValue(queryItem);
	}
}
