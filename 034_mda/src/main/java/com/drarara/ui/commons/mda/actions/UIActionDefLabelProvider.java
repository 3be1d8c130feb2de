/*
 * Supplies action labels from the UI meta model. The definition's action ID is looked up as a
 * meta-model action definition, and that definition's label is resolved for the requested locale.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.IActionLabelProvider;

import java.util.Locale;

public class UIActionDefLabelProvider implements IActionLabelProvider
{
    private UIMetaModel mUIMetaModel;
    public UIActionDefLabelProvider(UIMetaModel pUIMetaModel)
    {
        mUIMetaModel = pUIMetaModel;
    }
    @Override
    public String getLabel(ActionDefinition pActionDef, Locale pLocale)
    {
        // Only the action ID is taken from the passed definition; its other data is not used.
        return mUIMetaModel.getActionLabel(mUIMetaModel.getActionDef(pActionDef.getActionID()), pLocale);
    }

}
