/*
 * Double-click listener that runs the OpenJobLogAction from the shared action cache on the clicked
 * viewer's selection, after adapting it to an action selection.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.console.services.ManagedServices;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

public class OpenJobLogDoubleClickListener implements IDoubleClickListener {
	
	@Override
	public void doubleClick(DoubleClickEvent pEvent) {
		IActionCache cache = ManagedServices.instance().getActionCache();
		// The action is found in the cache by its ID rather than built here.
		ActionUtils.executeAction(cache, OpenJobLogAction.ID,
				ActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection()));

	}
}
