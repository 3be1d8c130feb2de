/*
 * Editing support that makes a cell editable only when its string value is truncated according to
 * StandardLabelProviderSupport, opening a LongStringCellEditor on the viewer with the full text.
 * getCellEditor and canEdit apply the same test, and setValue ignores edits, so the editor only
 * shows the value.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

public abstract class AbstractLongStringEditingSupport extends EditingSupport {

	public AbstractLongStringEditingSupport(ColumnViewer pViewer) {
		super(pViewer);
	}
	
	@Override
	protected CellEditor getCellEditor(Object pElement) {
		// Returns null for null values, non-strings and strings that are not truncated; the
		// condition must stay the same as in canEdit.
		Object propValue = getPropValue(pElement);
		if(propValue != null && propValue instanceof String && StandardLabelProviderSupport.truncated((String) propValue)) {
			return new LongStringCellEditor(getViewer(), (String)propValue);
		}
		return null;
	}
	
	/**
	 * Supplies the raw property value; it is called again by getCellEditor, canEdit and getValue
	 * for each use.
	 */
	protected abstract Object getPropValue(Object pElement);

	@Override
	protected boolean canEdit(Object pElement) {
		Object propValue = getPropValue(pElement);
		if(propValue != null && propValue instanceof String && StandardLabelProviderSupport.truncated((String) propValue)) {
			return true;
		}
		return false;
	}

	@Override
	protected Object getValue(Object pElement) {
		Object propValue = getPropValue(pElement);
		if(propValue != null && propValue instanceof String) {
			// String values pass through StandardLabelProviderSupport.truncateText, while other
			// values, including null, are returned unchanged.
			return StandardLabelProviderSupport.truncateText((String)propValue);
		}
		return propValue;
	}

	@Override
	protected void setValue(Object pElement, Object pValue) {
		// Not editable.
	}

	

}
