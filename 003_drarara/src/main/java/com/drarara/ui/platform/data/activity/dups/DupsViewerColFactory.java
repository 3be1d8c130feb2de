/*
 * Label-provider factory for the duplicates viewer. Columns defined by DupsColumnDef get a
 * DupsColumnLabelProvider, and every other column definition falls back to the inherited provider.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.SelectExprViewerColFactory;

import org.eclipse.jface.viewers.CellLabelProvider;

public class DupsViewerColFactory extends SelectExprViewerColFactory {

    public DupsViewerColFactory(PaginatedQueryManager pQueryManager) {
        super(pQueryManager);
    }

    @Override
    protected CellLabelProvider createLabelProvider(ISelectExprColumnDef pExprColDEf) {
        // The cast is safe because of the instanceof test. The column definition is passed on so
        // the provider can render it.
        if (pExprColDEf instanceof DupsColumnDef) {
            return new DupsColumnLabelProvider((DupsColumnDef) pExprColDEf);
        } else {
            return super.createLabelProvider(pExprColDEf);
        }
    }

}
