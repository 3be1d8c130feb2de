package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;

public interface INavigationQueryDef {
	/**
	 * Builds the base query for the children of the given parent row.
	 */
	public Query getBaseQuery(IDataRow pParent);
}
