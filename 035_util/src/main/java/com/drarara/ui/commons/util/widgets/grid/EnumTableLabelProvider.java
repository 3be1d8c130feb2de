/*
 * Maps the columns of a row to the fields of an EnumEditorEntry: column 0 gives the value, 1 the
 * label and 2 the description.
 */
package com.drarara.ui.commons.util.widgets.grid;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Shows an {@link EnumEditorEntry} in the columns code, label and description.
 */
class EnumTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	private static final long serialVersionUID = 1L;

	@Override
	public Image getColumnImage(Object pElement, int pColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object pElement, int pColumnIndex) {
		EnumEditorEntry entry = (EnumEditorEntry) pElement;
		switch (pColumnIndex) {
		case 0:
			return entry.getValue();
		case 1:
			return entry.getLabel();
		case 2:
			return entry.getDescription();
		default:
			// Null past column 2 marks the end of the columns, and TableComboViewer stops reading
			// at the first null.
			return null;
		}
	}
}
