/*
 * A query node in the navigation tree. It runs its definition's query, scoped by the parent row
 * when there is one, and exposes the results as child row items. The table paging manager, the
 * one-row editor manager built on it, and the observable row list are each made on first request.
 * None of them is made again after dispose, when their getters return null. The row list is
 * rebuilt from the current page whenever the page's records change. Disposal frees the row items
 * first, then the editor manager, then the table manager.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.ui.platform.data.widgets.query.OneRowPaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.WritableList;

public class NavigationQueryItem extends NavigationItem {

	private INavigationQueryDef mItemDef;
	private PaginatedQueryManager mPaginatedQueryManagerTable;
	private OneRowPaginatedQueryManager mPaginatedQueryManagerEditor;
	private IDataManager mDataManager;
	private IObservableList mObservableBODataRowItems;
	private INavigationConfiguration mNavigationConfig;

	/**
	 * Set by dispose; stops the lazy getters from rebuilding what dispose released.
	 */
	private boolean mDisposed;

	public NavigationQueryItem(NavigationItem[] pParentNavigationPath, IDataManager pDataManager,
			INavigationConfiguration pNavigationConfig ,INavigationQueryDef pItemDef) {
		super(pParentNavigationPath);
		this.mDisposed = false;
		this.mDataManager = pDataManager;
		this.mNavigationConfig = pNavigationConfig;

		this.mItemDef = pItemDef;
	}

	public INavigationQueryDef getItemDef() {
		return mItemDef;
	}

	public PaginatedQueryManager getPaginatedQueryManagerTable() {
		if (mPaginatedQueryManagerTable == null) {
			if (!mDisposed) {
				mPaginatedQueryManagerTable = new PaginatedQueryManager(mDataManager);
				// The query is read once here, so a later change of the parent row does not reach
				// this manager.
				mPaginatedQueryManagerTable.displayQuery(getQuery());
			}
		}
		return mPaginatedQueryManagerTable;
	}

	public OneRowPaginatedQueryManager getPaginatedQueryManagerEditor() {
		if (mPaginatedQueryManagerEditor == null) {
			if (!mDisposed) {
				// Wraps the table manager, creating that manager first if needed.
				mPaginatedQueryManagerEditor = new OneRowPaginatedQueryManager(getPaginatedQueryManagerTable());
			}
		}
		return mPaginatedQueryManagerEditor;
	}

	public IObservableList getObservableRowItems() {
		if (mObservableBODataRowItems == null) {
			if (!mDisposed) {
				mObservableBODataRowItems = new WritableList();
				// Every change to the page's records rebuilds the whole row list.
				getPaginatedQueryManagerTable().getObservablePageRecords().addListChangeListener(new IListChangeListener() {
					@Override
					public void handleListChange(ListChangeEvent pEvent) {
						updateDataRowItemsList();
					}
				});
				// Filled now so the list holds the current page before any change event arrives.
				updateDataRowItemsList();
			}
		}
		return mObservableBODataRowItems;
	}

	public INavigationRowItemDef getChildrenItemDef() {
		return mNavigationConfig.getChildrenRowItemDef(this);
	}

	private void updateDataRowItemsList() {
		// Ignores change events that arrive after dispose, when the field is null or the list is
		// disposed.
		if (mObservableBODataRowItems == null || mObservableBODataRowItems.isDisposed())
			return;
		List<NavigationRowItem> newList = new ArrayList<NavigationRowItem>();

		IObservableList datarows = getPaginatedQueryManagerTable().getObservablePageRecords();
		INavigationRowItemDef childrenItemDef = getChildrenItemDef();

		for (Iterator<?> iterator = datarows.iterator(); iterator.hasNext();) {
			IEntityDataRow dataRow = (IEntityDataRow)iterator.next();
			// Each row's item comes from the configuration, with this node's path as the parent
			// path and the same child definition for all rows.
			newList.add(mNavigationConfig.getNavigationRowItem(getNavigationPath(), dataRow, childrenItemDef));
		}
		// Clear then addAll replaces the contents but keeps the same list object, so anything
		// bound to it stays attached.
		mObservableBODataRowItems.clear();
		mObservableBODataRowItems.addAll(newList);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Row items are disposed before the list that holds them.
		if (mObservableBODataRowItems != null) {
			for (Iterator<?> iterator = mObservableBODataRowItems.iterator(); iterator.hasNext();) {
				NavigationRowItem item = (NavigationRowItem) iterator.next();
				item.dispose();
			}
			mObservableBODataRowItems.dispose();
			mObservableBODataRowItems = null;
		}

		// The editor manager is disposed before the table manager it was built on.
		if (mPaginatedQueryManagerEditor != null) {
			mPaginatedQueryManagerEditor.dispose();
			mPaginatedQueryManagerEditor = null;
		}

		if (mPaginatedQueryManagerTable != null) {
			mPaginatedQueryManagerTable.dispose();
			mPaginatedQueryManagerTable = null;
		}

		mDisposed = true;

	}

	/**
	 * Retrieves the {@link NavigationRowItem} corresponding to the specified {@link IDataRow}. If it isn't among the
	 * current row items, one is obtained from the navigation configuration.
	 * 
	 * @param pDataRow
	 *            {@link IDataRow} for which the {@link NavigationRowItem} should be retrieved.
	 * @return {@link NavigationRowItem} corresponding to the {@link IDataRow}.
	 */
	public NavigationRowItem getDataRowItem(IDataRow pDataRow) {

		// Matches by equals on each item's table data row; the first match wins.
		for (Iterator<?> iterator = getObservableRowItems().iterator(); iterator.hasNext();) {
			NavigationRowItem item = (NavigationRowItem) iterator.next();
			if (item.getTableViewDataRow().equals(pDataRow)) {
				return item;
			}
		}
		// With no match on the current page, the configuration is asked with the same path and
		// child definition that a page rebuild uses.
		INavigationRowItemDef childrenItemDef = mNavigationConfig.getChildrenRowItemDef(this);
		return mNavigationConfig.getNavigationRowItem(getNavigationPath(), pDataRow, childrenItemDef);
	}

	public static NavigationQueryItem createRootItem(IDataManager pDataManager,
			INavigationConfiguration pNavigationConfig, INavigationQueryDef pItemDef) {
		// A root node starts from an empty parent path.
		return new NavigationQueryItem(new NavigationItem[0], pDataManager, pNavigationConfig, pItemDef);
	}

	public Query getQuery() {
		// Null when there is no parent or the parent is not a row item; the definition's base
		// query then receives null.
		IDataRow parentDataRow = getParentItemDataRow();
		return getItemDef().getBaseQuery(parentDataRow);
	}

	public IDataRow getParentItemDataRow() {
		IDataRow parentDataRow = null;
		if (getParentItem() != null) {
			if (getParentItem() instanceof NavigationRowItem) {
				parentDataRow = ((NavigationRowItem) getParentItem()).getTableViewDataRow();
			}
		}
		return parentDataRow;
	}
/**
 * Equality and hashing stay with NavigationItem.
 */
@Override
public boolean equals(Object pObj) {
	return super.equals(pObj);
}
@Override
public int hashCode() {
	return super.hashCode();
}

	@Override
	public String toString() {
		// When there is a parent row, it is put in the text so nodes with the same definition
		// under different rows can be told apart.
		if (this.getParentItemDataRow() != null) {
		return "NavigationQueryItem " + this.getParentItemDataRow().toString()+"" + " "+ this.getItemDef().toString() ;
		}
		return "NavigationQueryItem " + this.getItemDef().toString() ;
	}
}
