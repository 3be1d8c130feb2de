/*
 * Adds to a table component definition a factory for the centre composite and the list of columns
 * the table can show.
 */
package com.drarara.ui.platform.data.widgets.bo;

import com.drarara.platform.data.ui.IComponentDefinitionTable;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;

import java.util.List;

public interface IComponentDefinitionTableExtended extends IComponentDefinitionTable {

	IViewerActionCompositeFactory getCenterCompositeFactory();
	
	List<ISelectExprColumnDef> getAvailableColumns();
}
