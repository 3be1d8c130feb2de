/*
 * Turns a JFace selection into an action selection tagged with the given work unit. Tree
 * selections keep their element order, other structured selections are reversed, and a null, empty
 * or non-structured selection yields the shared empty selection.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * Helper class to convert a JFace ISelection into a MDA ActionSelection
 * 
 */
public abstract class MDAActionSelectionAdapter
{
    @SuppressWarnings("unchecked")
    public static ActionSelection getActionSelectionFromSelection(ISelection pSelection,
                                                                  IWorkUnit pWorkUnit)
    {
        if (pSelection != null && !pSelection.isEmpty())
        {
            // TreeSelection is a subclass of StructuredSelection, so it must be tested first or it
            // would take the reversing branch.
            if (pSelection instanceof TreeSelection)
            {
                TreeSelection structuredSelection = (TreeSelection) pSelection;
                return new MDAActionSelection(pWorkUnit, structuredSelection.toArray());
            }
            else if (pSelection instanceof StructuredSelection)
            {

                // The elements are copied into a new list so that reversing never touches the
                // selection's own list; example: A, B, C becomes C, B, A.
                List<Object> list = new ArrayList<Object>(((StructuredSelection) pSelection).toList());
                Collections.reverse(list);

                return new MDAActionSelection(pWorkUnit, list.toArray());
            }
        }
        // The empty result is a plain ActionSelection, not an MDAActionSelection, so it carries no
        // work unit.
        return ActionSelection.EMPTY;
    }
}
