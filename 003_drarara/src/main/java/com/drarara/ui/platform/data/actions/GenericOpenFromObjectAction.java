package com.drarara.ui.platform.data.actions;

import com.drarara.ui.platform.data.DatabenchUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Generic open action for non-selected tree node.
 * 
 *
 */
public class GenericOpenFromObjectAction extends Action {

    /** The object to open. */
    private Object mObject;

    /**
     * Constructor.
     * 
     * @param pViewNode
     *            the object to open.
     */
    public GenericOpenFromObjectAction(final Object pViewNode) {
        mObject = pViewNode;
    }

    @Override
    public void run() {
        // The editor opens against the site of whichever part is active when the action runs, not
        // the part where the action was created.
        DatabenchUtil.openEditorPage(mObject, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite());
    }

}
