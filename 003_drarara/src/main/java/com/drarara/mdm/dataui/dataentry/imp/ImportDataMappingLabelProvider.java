package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;

/**
 * LabelProvider for the mapping table (puts the text of the preview rows in gray)
 */
public class ImportDataMappingLabelProvider extends ImportDataLabelProvider {

	/**
	 * Same as the parent except for colors: preview rows are grayed, and no backgrounds are set.
	 */
	public ImportDataMappingLabelProvider(TableViewer pViewer, ImportDataRowsProperties pMapping, int pColumnIndex) {
		super(pViewer, pMapping, pColumnIndex);
	}
	
	/**
	 * Default color for the mapping row, gray for the preview rows
	 */
	@Override
	public Color getForeground(Object pElement) {
		// Null keeps the table's default foreground for the mapping row.
		if(pElement instanceof ImportDataRowsProperties) {
			return null;
		}
		else if(pElement instanceof IImportPreviewRow) {
			// A new Color is created on every call, like in the parent class.
			return new Color(mViewer.getControl().getDisplay(), 180, 180, 180);
		}
		return null;
	}

	/**
	 * No change for the background color (override the behavior of the parent class)
	 */
	@Override
	public Color getBackground(Object pElement) {
		if(pElement instanceof ImportDataRowsProperties) {
			return null;
		}
		else if(pElement instanceof IImportPreviewRow) {
			return null;
		}
		return null;
	}
}
