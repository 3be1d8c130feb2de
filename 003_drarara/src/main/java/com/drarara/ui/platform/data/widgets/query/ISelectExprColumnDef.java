package com.drarara.ui.platform.data.widgets.query;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;

/**
 * ISelectExprColumnDef
 */
public interface ISelectExprColumnDef extends IViewerColumnDef {
	/**
	 * Used by chooser code to build queries from this column.
	 */
	String getSelectExpression();

	DataAccessSelectExpression getDataAccessExpression();

	IViewAttribute<? extends IAttribute> getViewAttribute();

	/**
	 * Returns the expression to use for sorting or null if the column is not
	 * sortable.
	 */
	String getSortExpression();
}
