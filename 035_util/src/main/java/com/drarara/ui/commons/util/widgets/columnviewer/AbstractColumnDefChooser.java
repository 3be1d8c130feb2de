/*
 * Turns a stored list of column IDs into column definitions through the subclass's getColumnDef,
 * falling back to the given defaults when there are no IDs or none of them resolves. An ID whose
 * lookup returns null or throws a RuntimeException is skipped, and the exception is logged at info
 * level, so one stale ID does not drop the others.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.commons.util.i18n.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;

public abstract class AbstractColumnDefChooser implements IViewerColumnDefChooser {
	@Override
	public final List<? extends IViewerColumnDef> columnsFromIDs(String[] pColumnIDs,
			List<? extends IViewerColumnDef> pDefaultColumns) {

		if (pColumnIDs == null || pColumnIDs.length == 0) {
			return pDefaultColumns;
		}
		List<IViewerColumnDef> cols = new ArrayList<>();
		for (String columnID : pColumnIDs) {
			try {
				IViewerColumnDef colDef = getColumnDef(columnID);
				if (colDef != null) {
					cols.add(colDef);
				}
			} catch (RuntimeException e) {
				LoggerFactory.getLogger(getClass()).info(
						"Error creating column def for ID {}. This Id might not be valid anymore column will be ignored. Error detail: {} ",
						columnID, ExceptionUtil.getFriendlyMessage(e, Locale.getDefault()));
			}
		}
		// For example, IDs {"a", "x"} where only "a" resolves give a one-element list; if neither
		// resolves, the defaults are returned.
		if (cols.isEmpty()) {
			return pDefaultColumns;
		} else {
			return cols;
		}
	}
	
	/**
	 * May return null or throw a RuntimeException for an unknown ID; either way that ID is left
	 * out.
	 */
	protected abstract IViewerColumnDef getColumnDef(String pColumnID);
}
