package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.ui.platform.data.widgets.bo.IComponentDefinitionTableExtended;

public interface INavigationQueryDef {
	/**
	 * Builds the base query for the children of the given parent row.
	 */
	public Query getBaseQuery(IDataRow pParent);

	/**
	 * @return the definition of the table that lists the rows of the query
	 */
	public IComponentDefinitionTableExtended getTableComponentDef();
}
