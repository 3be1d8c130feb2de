/*
 * Creates each viewer column through ColumnViewerUtil, using the definition's label and tooltip
 * for the given locale.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;

public abstract class AbstractViewerColFactory implements IViewerColumnFactory {

	@Override
	public ViewerColumn createViewerColumn(IViewerColumnDef pColumnDef, ColumnViewer pColumnViewer, Locale pLocale,
			int pColumnIndex) {
		ViewerColumn viewerColumn = ColumnViewerUtil.createColumn(pColumnViewer, pColumnDef.getColumnLabel(pLocale),
				pColumnDef.getColumnTooltip(pLocale));
		return viewerColumn;
	}

}
