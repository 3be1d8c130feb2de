/*
 * Converts a JFace ISelection into an ActionSelection. Null, empty and non-structured selections
 * all become ActionSelection.EMPTY.
 */
package com.drarara.ui.commons.util.old.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;

public abstract class ActionSelectionAdapter {

	public static ActionSelection getActionSelectionFromSelection(ISelection pSelection) {
		if (pSelection != null && !pSelection.isEmpty()) {
			// TreeSelection is tested first because it is also a StructuredSelection; its element
			// order is kept.
			if (pSelection instanceof TreeSelection) {
				TreeSelection structuredSelection = (TreeSelection) pSelection;
				return new ActionSelection(structuredSelection.toArray());
			} else if (pSelection instanceof StructuredSelection) {
				// Plain structured selections are reversed, so [a, b, c] becomes [c, b, a].
				List list = new ArrayList<Object>(((StructuredSelection) pSelection).toList());
				Collections.reverse(list);
				return new ActionSelection(list.toArray());
			}
		}

		return ActionSelection.EMPTY;
	}
}
