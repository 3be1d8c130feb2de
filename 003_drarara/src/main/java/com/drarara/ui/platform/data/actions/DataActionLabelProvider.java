/*
 * Maps an action definition to its menu label. The two data open actions get texts from the
 * message bundle in the given locale. Any other action falls back to its raw action ID.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.IActionLabelProvider;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

/**
 * Label provider for data actions.
 * 
 *
 */
public class DataActionLabelProvider implements IActionLabelProvider {

    @Override
    public String getLabel(final ActionDefinition pActionDef, final Locale pLocale) {
        final String label;
        // The constant is compared first, so a null action ID falls through to the fallback
        // instead of throwing.
        if (GenericOpenFromSelectionAction.ID.equals(pActionDef.getActionID())) {
            label = Messages.getString("DataActionLabelProvider_Open", pLocale);
        } else if (OpenInNewEditorAction.ID.equals(pActionDef.getActionID())) {
            label = Messages.getString("DataActionLabelProvider_OpenInNewEditor", pLocale);
        } else {
            label = pActionDef.getActionID();
        }
        return label;
    }

}
