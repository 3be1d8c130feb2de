/*
 * Reuses SelectExprViewerColFactory with the given paginated query manager and changes only how
 * cell label providers are made. Each one is a DECheckoutColumnLabelProvider built from the column
 * definition passed in.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.SelectExprViewerColFactory;

import org.eclipse.jface.viewers.CellLabelProvider;

public class DECheckoutViewerColFactory extends SelectExprViewerColFactory {

	public DECheckoutViewerColFactory(PaginatedQueryManager pQueryManager) {
		super(pQueryManager);
	}

	@Override
	protected CellLabelProvider createLabelProvider(
			ISelectExprColumnDef pExprColDEf) {

		return new DECheckoutColumnLabelProvider(pExprColDEf);
	}
}
