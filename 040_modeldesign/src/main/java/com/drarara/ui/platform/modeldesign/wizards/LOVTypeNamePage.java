/*
 * Page for a new LOV type. It shows four components from the UI metamodel, in order autoCalc,
 * Name, Label and Length, with Name as the focused one. Both getComponents and getFocusedComponent
 * look up Name lazily, so either may be called first.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class LOVTypeNamePage extends AbstractDomainWizardPage
{
    /** user interface component list */
    private List<UIComponentDef> mComponentDefs = null;

    /** LOVType Name component, focused */
    private UIComponentDef mFocusedComp = null;

    public LOVTypeNamePage()
    {
        super("LOVTypeNamePage", LOVType.class);
    }

    @Override
    public List<UIComponentDef> getComponents()
    {
        // The list is built on the first call, and the same list is returned afterwards.
        if (mComponentDefs == null)
        {
            mComponentDefs = new ArrayList<UIComponentDef>();

            // set focused comp
            mFocusedComp = uiMetaModel.getComponentDef("LOVType.Name");

            // add components to the list
            mComponentDefs.add(uiMetaModel.getComponentDef("LOVType.autoCalc"));
            // The Name definition fetched for focus is placed second, so the focus and the list
            // share one object.
            mComponentDefs.add(mFocusedComp);
            mComponentDefs.add(uiMetaModel.getComponentDef("LOVType.Label"));
            mComponentDefs.add(uiMetaModel.getComponentDef("LOVType.Length"));
            
        }
        return mComponentDefs;
    }

    public UIComponentDef getFocusedComponent()
    {
        if (mFocusedComp == null)
        {
            // set focused comp
            mFocusedComp = uiMetaModel.getComponentDef("LOVType.Name");
        }

        return mFocusedComp;
    }
}
