package com.drarara.ui.commons.util.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * This class converts an Eclipse selection into an ActionSelection object.
 *
 */
public abstract class ActionSelectionAdapter  {
	
	
	/**
	 * Converts an Eclipse selection into an ActionSelection.
	 * @param pSelection the selection to convert
	 * @return the matching ActionSelection, or ActionSelection.EMPTY if the selection is empty or unsupported
	 */
	public static ActionSelection getActionSelectionFromSelection(ISelection pSelection) {
		
		// Null, empty and unsupported selection kinds all map to the shared EMPTY instance.
		if (pSelection==null || pSelection.isEmpty()) {
			return ActionSelection.EMPTY;
		}else {
			// TreeSelection is tested first because it is a StructuredSelection; its elements keep
			// their order.
			if (pSelection instanceof TreeSelection) {
				TreeSelection structuredSelection = (TreeSelection)pSelection;
				return new ActionSelection(structuredSelection.toArray());
			}else if (pSelection instanceof StructuredSelection) {
				// A plain StructuredSelection is copied and reversed, so its last element becomes
				// the first element here.
				List<?> list = new ArrayList<Object>(((StructuredSelection)pSelection).toList());
				Collections.reverse(list);
				return new ActionSelection(list.toArray());
			}else {
				return ActionSelection.EMPTY;
			}
		}
	}

}
