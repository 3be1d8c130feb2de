/*
 * Labels job log filter types by their name and any other element by its toString.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.mdm.ws.admin.JobLogFilterType;

import org.eclipse.jface.viewers.LabelProvider;

public class FilterLabelProvider extends LabelProvider {
	
	@Override
	public String getText(final Object pElement) {
		if(pElement instanceof JobLogFilterType){
			return ((JobLogFilterType)pElement).getName();
		}
		return pElement.toString();
	}
	
}
