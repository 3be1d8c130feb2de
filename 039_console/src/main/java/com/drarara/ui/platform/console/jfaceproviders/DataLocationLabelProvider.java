/*
 * Shows a DataLocation by its name in column 1 of a table, or as plain text wherever a
 * LabelProvider is used; no column has an image.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.platform.repository.domain.repository.DataLocation;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DataLocationLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	@Override
	public String getText(final Object pElement) {
		// The cast throws ClassCastException for any element that is not a DataLocation.
		DataLocation dl = (DataLocation) pElement;
		return dl.getName();
	}

	@Override
	public Image getColumnImage(final Object pElement, final int pColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(final Object pElement, final int pColumnIndex) {
		// Every other column, including 0, is left blank.
		if (pColumnIndex == 1) {
			return getText(pElement);
		}
		return null;
	}
}
