/*
 * Adapts a single column of a column viewer into a plain label provider, so callers that want one
 * text and image per element can read what that column shows.
 */
package com.drarara.ui.commons.util.jface;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LabelProviderUtil {

	public static ILabelProvider createLabelProviderForColumn(
			final ColumnViewer pViewer, final int pColumnIndex) {

		// The column's provider is looked up again on every call, not captured here, so a provider
		// set on the viewer after this adapter was created is still used.
		return new LabelProvider() {

			@Override
			public String getText(final Object pElement) {
				// A ColumnLabelProvider set on this column takes precedence; otherwise a
				// viewer-wide ITableLabelProvider is asked for this column index, and with neither
				// the text is null.
				final CellLabelProvider colLabelProvider = pViewer
						.getLabelProvider(pColumnIndex);
				if (colLabelProvider != null
						&& colLabelProvider instanceof ColumnLabelProvider) {
					return ((ColumnLabelProvider) colLabelProvider)
							.getText(pElement);
				} else {
					if (pViewer.getLabelProvider() != null
							&& pViewer.getLabelProvider() instanceof ITableLabelProvider) {
						return ((ITableLabelProvider) pViewer
								.getLabelProvider()).getColumnText(pElement,
								pColumnIndex);
					} else {
						return null;
					}
				}
			}

			@Override
			public Image getImage(final Object pElement) {
				// Same lookup order as getText, applied to the column image; a null result means
				// no image.
				final CellLabelProvider colLabelProvider = pViewer
						.getLabelProvider(pColumnIndex);
				if (colLabelProvider != null
						&& colLabelProvider instanceof ColumnLabelProvider) {
					return ((ColumnLabelProvider) colLabelProvider)
							.getImage(pElement);
				} else {
					if (pViewer.getLabelProvider() != null
							&& pViewer.getLabelProvider() instanceof ITableLabelProvider) {
						return ((ITableLabelProvider) pViewer
								.getLabelProvider()).getColumnImage(pElement,
								pColumnIndex);
					} else {
						return null;
					}
				}
			}
		};
	}
}
