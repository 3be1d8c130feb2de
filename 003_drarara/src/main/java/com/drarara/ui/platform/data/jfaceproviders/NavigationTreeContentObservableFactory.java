/*
 * Supplies the child list a JFace tree viewer shows for each navigation element. A row item yields
 * a proxy over its own child list. A query item yields one joined list: a previous-page entry,
 * then the current page's row items, then a next-page entry, so the paging controls sit around the
 * data rows. A plain List becomes a static observable list.
 */
package com.drarara.ui.platform.data.jfaceproviders;

import com.drarara.ui.commons.util.jfaceproviders.items.ItemEvent;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.PaginationItem;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;

import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.MultiList;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Observable factory for Navigation Trees.
 */
public class NavigationTreeContentObservableFactory implements IObservableFactory {

	/**
	 * Viewer passed on to each pagination item created for a query node.
	 */
	private TreeViewer mViewer;

	public NavigationTreeContentObservableFactory(TreeViewer pViewer){
		mViewer = pViewer;
	}
	
	public IObservable createObservable(Object pTarget) {

		if(pTarget instanceof NavigationRowItem){
			NavigationRowItem rowItem = (NavigationRowItem)pTarget;
			// The row item builds its children on the first call and keeps that list; a proxy over
			// it is returned rather than the list itself.
			return Observables.proxyObservableList(rowItem.getChildrenItems());
		}else if(pTarget instanceof NavigationQueryItem){

			NavigationQueryItem queryItem = (NavigationQueryItem)pTarget;
			PaginatedQueryManager queryMgr = queryItem.getPaginatedQueryManagerTable();
			IObservableList dataRowItems = queryItem.getObservableRowItems();

			// New pagination items are made on every call, so each returned list has its own
			// previous and next entries.
			PaginationItem itemPrevious = new PaginationItem(queryMgr, ItemEvent.SINGLE_PREVIOUS_PAGE, mViewer);
			PaginationItem itemNext = new PaginationItem(queryMgr, ItemEvent.SINGLE_NEXT_PAGE, mViewer);
			
			// The array order is the display order: the previous entry first, then the rows, then
			// the next entry.
			final IObservableList multiList = new MultiList(new IObservableList[] { itemPrevious.getItemList(), dataRowItems, itemNext.getItemList() });
			return multiList;

		}else if (pTarget instanceof List) {
			return Observables.staticObservableList((List<?>) pTarget);
		}

		// Any other element gets no child list.
		return null;

	}

}
