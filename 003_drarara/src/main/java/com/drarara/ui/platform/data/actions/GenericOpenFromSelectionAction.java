/*
 * Opens each selected navigation item in an editor page through DatabenchUtil. The action is
 * enabled only when the selection is non-empty and every element is a DataNavigationItem that is
 * neither an entity item nor a model item. It is always authorized.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIEntityItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIModelItem;

/**
 * Generic open action: open the data edition editor or the entity/view in the data content editor as selected in the navigation panel.
 *
 *
 */
public class GenericOpenFromSelectionAction extends AbstractAction {
    public static final String ID = "genericOpen";//$NON-NLS-1$

    @Override
    public Class<?>[] getAcceptedClasses() {
        return null;
    }

    @Override
    public Object executeAction(final ActionSelection pActionSelection) {
        // Each element is opened on its own, so a selection of three items opens three pages.
        for (Object obj : pActionSelection.getElements()) {
            DatabenchUtil.openEditorPage(obj, getSite());
        }
        return null;
    }

    @Override
    protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
        if (pActionSelection.isEmpty()) {
            return false;
        }
        for (Object obj : pActionSelection.getElements()) {
            if (!(obj instanceof DataNavigationItem)) {
                return false;
            }
            // Entity and model items are excluded even though they are navigation items. A single
            // such element disables the action for the whole selection.
            if (obj instanceof UIEntityItem || obj instanceof UIModelItem) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
        return true;
    }

}
