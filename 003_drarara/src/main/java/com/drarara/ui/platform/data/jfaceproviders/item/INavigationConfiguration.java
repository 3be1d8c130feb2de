/*
 * Contract the navigation items call to grow the tree: query definitions under a row, the row
 * definition under a query, a row item per data row, and existing row items looked up by entity
 * id.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.util.List;

public interface INavigationConfiguration {

	List<INavigationQueryDef> getChildrenItemDef(NavigationRowItem pRowItem);

	INavigationRowItemDef getChildrenRowItemDef(NavigationQueryItem pQueryexBasedItem);
	
	NavigationRowItem getNavigationRowItem(NavigationItem[] pNavigationPath, IDataRow pDataRow, INavigationRowItemDef pItemDef);

	List<NavigationRowItem> getExistingRowItems(EntityRowID pBoInstanceId);
	

}
