/*
 * Input handed to a viewer for a query node. Through getAdapter it exposes the node's query and
 * its one-row paging manager. It also maps a selected table row back to a navigation row item.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;

import java.util.List;

public class NavigationQueryDataInput implements IUIDataInput {

	private NavigationQueryItem mQueryBasedItem;

	public NavigationQueryDataInput(NavigationQueryItem pQueryBasedItem) {
		mQueryBasedItem = pQueryBasedItem;
	}

	@Override
	public void refresh(List<String> pSelectExpr) {

	}

	public NavigationQueryItem getQueryBasedItem() {
		return mQueryBasedItem;
	}
	
	@Override
	public <T> T getAdapter(Class<T> pInput) {
		// Classes are compared with equals, so subclasses and any other type give null.
		if (Query.class.equals(pInput))
			return (T)mQueryBasedItem.getQuery();
		else if (IPaginatedDataProvider.class.equals(pInput))
			return (T) mQueryBasedItem.getPaginatedQueryManagerEditor();
		return null;
	}

	@Override
	public Object getItemToOpen(Object pRow) {
		// Reuses the row item already on the current page when one matches; otherwise the query
		// node gets one from the configuration.
		return getQueryBasedItem().getDataRowItem((IDataRow)pRow);
	}

}
