/*
 * Input handed to a viewer for a row node. It holds the row's data row, and refresh replaces that
 * with a copy reloaded by id for the given select expressions. Through getAdapter it exposes that
 * row, the row item, or the parent query node's one-row paging manager pointed at this row.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;
import com.drarara.ui.platform.data.widgets.query.OneRowPaginatedQueryManager;

import java.util.List;

public class NavigationRowDataInput implements IUIDataInput {

	private NavigationRowItem mDataRowItem;
	private IDataRow mDataRow;
	private IDataManager mDataManager;

	public NavigationRowDataInput(IDataManager pDataManager, NavigationRowItem pRowItem) {
		mDataManager = pDataManager;
		mDataRowItem = pRowItem;
		// Starts from the row item's table row; refreshes replace only this field, not the item's
		// row.
		mDataRow = mDataRowItem.getTableViewDataRow();
	}

	@Override
	public void refresh(List<String> pSelectExpr) {
		// The current row is cast to an entity row; the reloaded row is what getAdapter hands out
		// afterwards.
		mDataRow = mDataManager.getById((IEntityDataRow) mDataRow, pSelectExpr, false);

	}

	public NavigationRowItem getDataRowItem() {
		return mDataRowItem;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> pInput) {
		if (IEntityDataRow.class.equals(pInput))
			return (T) mDataRow;
		else if (IPaginatedDataProvider.class.equals(pInput)){
			if (mDataRowItem.getParentItem() instanceof NavigationQueryItem ) {
				NavigationQueryItem parentItem = (NavigationQueryItem) mDataRowItem.getParentItem();
				OneRowPaginatedQueryManager provider = parentItem.getPaginatedQueryManagerEditor();
				if (provider != null) {
					// Each request for the paging provider moves it to this input's current row.
					provider.setDataRow(mDataRow);
				}
				return (T)provider;
			}
		}
		else if (NavigationRowItem.class.equals(pInput))
			return (T)mDataRowItem;
		// Also reached for a paging provider request when the parent is not a query node.
		return null;
	}

	@Override
	public Object getItemToOpen(Object pRow) {
		// Selected rows are resolved by the parent node, which this cast requires to be a
		// NavigationQueryItem.
		NavigationQueryItem parentItem = (NavigationQueryItem)mDataRowItem.getParentItem();
		return parentItem.getDataRowItem((IDataRow)pRow);
	}
}
