/*
 * A row node in the navigation tree that holds one data row and builds its child query nodes on
 * first request. Child definitions come from the navigation configuration. Lineage definitions are
 * set apart and appear after the others, through a list registered with
 * PreferenceConfigurableNavigation under "LineageEnabled". All other definitions form a static
 * list. findParentItemForNavigationPath climbs the tree along a path of many-to-one steps. Dispose
 * frees the child nodes before their list.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.platform.data.activity.dataentry.BOQueryItemDef;
import com.drarara.ui.platform.data.activity.dataentry.LineageItemDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.observable.DisposeEvent;
import org.eclipse.core.databinding.observable.IDisposeListener;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.MultiList;

public class NavigationRowItem extends NavigationItem {

	private Object mComponentDef;
	/**
	 * Row shown for this node; setTableDataRow replaces it.
	 */
	private IDataRow mTableDataRow;
	private INavigationConfiguration mNavigationConfiguration;
	private IObservableList mChildrenList;
	private INavigationRowItemDef mItemDef;
	private IDataManager mDataManager;
	/**
	 * Created only when at least one lineage child exists.
	 */
	private PreferenceConfigurableNavigation mPreferenceConfigurableNavigation = null;

	public NavigationRowItem(NavigationItem[] pParentNavigationPath,IDataManager pDataManager, INavigationConfiguration pNavigationConfig, IDataRow pDataRow,INavigationRowItemDef pItemDef) {
		super(pParentNavigationPath);
		mDataManager = pDataManager;
		mNavigationConfiguration = pNavigationConfig;
		mTableDataRow = pDataRow;
		mItemDef = pItemDef;
	}

	// Accesses

	public IDataRow getTableViewDataRow(){
		return mTableDataRow;
	}

	public Object getComponentDef() {
		return mComponentDef;
	}

	/**
	 * Return true if children have been loaded.
	 */
	public boolean isInitialiazed() {
		// True once getChildrenItems has run, and until dispose clears the list.
		if(mChildrenList != null)
			return true;
		return false;
	}

	/**
	 * Returns the Observable list of children (List of NavigationItem). This methods process filtering.
	 */
	public IObservableList getChildrenItems() {

		if(mChildrenList == null) {

			// The configuration is asked only once; later calls return the cached list.
			final List<INavigationQueryDef> itemDefs = mNavigationConfiguration.getChildrenItemDef(this);

			final List<NavigationQueryItem> childrenStatic = new ArrayList<NavigationQueryItem>();
			final List<NavigationQueryItem> childrenConfigurable = new ArrayList<NavigationQueryItem>();


			for (Iterator<INavigationQueryDef> iterator = itemDefs.iterator(); iterator.hasNext();) {
				INavigationQueryDef queryDef = iterator.next();
				// Each child gets this row's path as its parent path.
				NavigationQueryItem nav = new NavigationQueryItem(getNavigationPath(), mDataManager, mNavigationConfiguration, queryDef);

				// Lineage definitions go to the configurable group, and every other definition
				// goes to the static group.
				if(queryDef instanceof LineageItemDef)
					childrenConfigurable.add(nav);
				else
					childrenStatic.add(nav);
			}

			if(childrenConfigurable.isEmpty()) {
				// With no lineage children, a plain static list is used and no preference object
				// is created.
				mChildrenList = Observables.staticObservableList(childrenStatic);
			} else {
				mPreferenceConfigurableNavigation = new PreferenceConfigurableNavigation();
				final IObservableList list = Observables.staticObservableList(childrenStatic);
				// Static children come first, then whatever the registered list holds.
				mChildrenList = new MultiList(new IObservableList[] { list, mPreferenceConfigurableNavigation.register(childrenConfigurable, "LineageEnabled") });
				
				// Disposing the joined list also disposes the inner static list through this
				// listener.
				mChildrenList.addDisposeListener(new IDisposeListener() {
					
					@Override
					public void handleDispose(DisposeEvent pEvent) {
						list.dispose();
					}
				});
			}

		}
		return mChildrenList;

	}

	@Override
	public void dispose() {
		if (mChildrenList != null) {
			// Each child query node is disposed before the list itself.
			for(Object queryItem : mChildrenList) {
				((NavigationQueryItem)queryItem).dispose();
			}
			mChildrenList.dispose();
			mChildrenList = null;

		}
		if(mPreferenceConfigurableNavigation != null) {
			// Released after the child list, which contained the list it registered.
			mPreferenceConfigurableNavigation.dispose();
			mPreferenceConfigurableNavigation = null;
		}

	}


	/**
	 * Walks up from this row, one path step at a time. Each step must be many-to-one, and its
	 * reference must equal the BO transition reference of the parent query node's definition. The
	 * walk then moves to that query node's parent row. Any other step kind, a mismatch, or a
	 * missing parent row returns null, and an empty path returns this row. Example: two matching
	 * steps from a row end at the row two row-levels above it.
	 */
	public NavigationItem findParentItemForNavigationPath(List<INavigationNode> pNavNodesToFollow){
		NavigationRowItem currentRowItem = this;
		for (Iterator<INavigationNode> iterator = pNavNodesToFollow.iterator(); iterator.hasNext();) {
			INavigationNode iNavigationNode = iterator.next();
			if(iNavigationNode instanceof IManyToOneNode){

				IManyToOneNode toOneNode = (IManyToOneNode)iNavigationNode;
				NavigationItem parentItem = currentRowItem.getParentItem();
				if(parentItem instanceof NavigationQueryItem) {
					NavigationQueryItem parentQueryItem = ((NavigationQueryItem)parentItem);
					if(parentQueryItem.getItemDef() instanceof BOQueryItemDef){
						BOQueryItemDef currentQueryItemDef = ((BOQueryItemDef)parentQueryItem.getItemDef());
						IReference browsedRef = toOneNode.getForeignAttribute().getReference();
						if(currentQueryItemDef.getBOTransition() != null && currentQueryItemDef.getBOTransition().getReference().equals(browsedRef)){
							// The query node's parent is taken as a row item; null means the top
							// was reached before the path ended.
							currentRowItem = (NavigationRowItem)parentQueryItem.getParentItem();
							if(currentRowItem == null)
								return null;
							continue;
						}
					}
				}
				return null;
			}else{
				return null;
			}
		}
		return currentRowItem;
	}


	public void setTableDataRow(IEntityDataRow pDatarow) {
		mTableDataRow = pDatarow;

	}

	public INavigationRowItemDef getItemDef() {
		return mItemDef;
	}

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
		return "NavigationRowItem " + this.getTableViewDataRow().toString()+"" + " "+ this.getItemDef().toString() ;
	}

}
