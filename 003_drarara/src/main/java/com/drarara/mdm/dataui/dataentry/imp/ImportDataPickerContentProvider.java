/*
 * Turns the dialog's map of possible mapping attributes into table rows: each map value becomes
 * one row and the keys are dropped.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider of the import data mapping picker dialog.
 */
public class ImportDataPickerContentProvider implements IStructuredContentProvider {
	
	@Override
	public void dispose() {
		// Nothing to do.
	}
	
	@Override
	public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
		// Nothing to do.
	}
	
	@Override
	public Object[] getElements(Object pInputElement) {
		if (pInputElement != null) {
			List<MappingAttribute> content = new ArrayList<MappingAttribute>();
			// Any input that is not a HashMap fails this cast with a ClassCastException.
			HashMap<String, MappingAttribute> possibleMappings = (HashMap<String, MappingAttribute>) pInputElement;
			// Row order follows HashMap iteration; any ordering comes from the dialog's sorter.
			for (String key : possibleMappings.keySet()) {
				content.add(possibleMappings.get(key));
			}
			
			return content.toArray();
		}
		// Null input yields null rather than an empty array.
		return null;
	}
	
}
