/*
 * Long-text editing support whose cell value is read from a named property of the row element
 * through its getter.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.commons.util.invocation.InvocationUtils;

import org.eclipse.jface.viewers.ColumnViewer;

public class StringPropertyEditingSupport extends AbstractLongStringEditingSupport {

	private String mPropertyName;
	
	public StringPropertyEditingSupport(final ColumnViewer pViewer,final String pPropertyName) {
		super(pViewer);
		mPropertyName=pPropertyName;
	}
	
	@Override
	protected Object getPropValue(Object pElement) {
		// Called with each row element; the property name fixed at construction picks the getter
		// that InvocationUtils uses.
		return InvocationUtils.getPropertyUsingGetters(pElement, mPropertyName);
	}

	
}
