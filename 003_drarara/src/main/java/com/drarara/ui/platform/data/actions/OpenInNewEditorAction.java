/*
 * Opens each selected data row in a new editor page. It wraps the row in a fresh UIDataRowItem
 * rather than passing the selected item itself. Enablement looks only at the first element of the
 * selection.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;

/**
 * Action that opens a data row node in a new data content editor
 * 
 *
 */
public class OpenInNewEditorAction extends AbstractAction {

    public static final String ID = "openInNew";//$NON-NLS-1$

    private static final Class<?>[] mAcceptedClass = new Class[] { UIDataRowItem.class };

    @Override
    public Class<?>[] getAcceptedClasses() {
        return OpenInNewEditorAction.mAcceptedClass;
    }

    @Override
    public Object executeAction(final ActionSelection pActionSelection) {
        for (Object node : pActionSelection.getElements()) {
            UIDataRowItem node2 = (UIDataRowItem) node;
            // The new item keeps the displayed row and the view node but gets null and false for
            // the other two constructor arguments, so the page is built from a new item, not the
            // tree's own one.
            DatabenchUtil.openEditorPage(
                    new UIDataRowItem(node2.getObjectToDisplay(), null, node2.getViewNode(), false), getSite());
        }
        return null;
    }

    @Override
    protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
        final Object[] elements = pActionSelection.getElements();
        // An empty selection gives false; otherwise the result depends only on elements[0].
        if (elements.length != 0) {
            final Object obj = elements[0];
            return (obj instanceof UIDataRowItem);
        }
        return false;
    }

    @Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return true;
	}

}
