package com.drarara.ui.commons.util.widgets.columnviewer;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;

/**
 * Factory for viewer columns
 *
 *
 */
public interface IViewerColumnFactory {
	/**
	 * Creates a column based on its definition
	 *
	 * @param pColumnDef the column definition
	 * @param pViewer the viewer where the column is to be added
	 * @param pLocale the current locale
	 * @param pColumnIdx4Default the column index
	 *
	 * @return the column
	 */
	public ViewerColumn createViewerColumn(final IViewerColumnDef pColumnDef, final ColumnViewer pViewer, final Locale pLocale, final int pColumnIdx4Default);
}
