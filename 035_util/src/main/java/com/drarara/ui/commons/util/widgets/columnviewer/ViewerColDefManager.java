/*
 * Column update manager for IViewerColumnDef definitions that delegates building each ViewerColumn
 * to a replaceable factory. The factory receives the locale fixed at construction and the column
 * index.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;

public final class ViewerColDefManager
        extends ColumnUpdateManager<IViewerColumnDef> {

    private final Locale mLocale;
    private IViewerColumnFactory mColumnFactory;

    ViewerColDefManager(ColumnViewer pViewer, ColumnAutofitManager pAutofitManager,
            Locale pLocale,
            IViewerColumnFactory pColumnFactory) {
        super(pViewer, pAutofitManager);
        mLocale = pLocale;
        mColumnFactory = pColumnFactory;
    }

    @Override
    protected ViewerColumn createViewerColumn(ColumnViewer pColumnViewer,
            IViewerColumnDef pViewerColumnDef, int pColumnIndex) {
        return mColumnFactory.createViewerColumn(pViewerColumnDef, pColumnViewer, mLocale,
                pColumnIndex);
    }

    /**
     * Recreates all columns right away, so existing columns pick up the new factory too.
     */
    public void setColumnFactory(IViewerColumnFactory pColumnConfigurer) {
        mColumnFactory = pColumnConfigurer;
        recreateAllColumns();
    }
}
