package com.drarara.ui.commons.util.widgets.columnviewer;

import java.util.List;

/**
 * Interface for a column chooser
 *
 *
 */
public interface IViewerColumnDefChooser {
	/**
	 * Choose among some initial columns definition and give a new set of columns
	 *
	 * @param pCurrentColumns
	 * @return the new columns
	 */
	public List<? extends IViewerColumnDef> chooseColumns(final List<? extends IViewerColumnDef> pCurrentColumns);

	/**
	 * Compute from an array of columns ID the corresponding columns definition
	 *
	 * @param pColumnIDs
	 *            the columns ID
	 * @param pAllColumns
	 *            the complete list of columns
	 * @return the columns definition
	 */
	public List<? extends IViewerColumnDef> columnsFromIDs(final String[] pColumnIDs,
			List<? extends IViewerColumnDef> pAllColumns);
}
