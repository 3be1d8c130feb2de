/*
 * Supplies the fields of a unique key name page: autoCalc, Name, Label and ValidationScope, in
 * that order, with Name focused. Both the list and the focused component are fetched from
 * uiMetaModel on first use and cached after that.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page to define a unique key name.
 *
 */
public class UniqueKeyNamePage
	extends		AbstractDomainWizardPage<UniqueKey>
{

    private List<UIComponentDef>    mComponentDefs = null;
    private UIComponentDef          mFocusedComp = null;


    public UniqueKeyNamePage()
	{
	    super("UniqueKeyNamePage",
	          UniqueKey.class);
	}

    @Override
    public List<UIComponentDef> getComponents()
    {
        if(mComponentDefs == null)
        {
            mComponentDefs = new ArrayList<UIComponentDef>();

            // Fills the focus cache as well, so the list and getFocusedComponent share one Name
            // definition. If getFocusedComponent runs first, this fetches the same id again.
            mFocusedComp = uiMetaModel.getComponentDef("UniqueKey.Name");

            // Component Defs for name page
            mComponentDefs.add(uiMetaModel.getComponentDef("UniqueKey.autoCalc"));
            mComponentDefs.add(mFocusedComp);
            mComponentDefs.add(uiMetaModel.getComponentDef("UniqueKey.Label"));
            mComponentDefs.add(uiMetaModel.getComponentDef("UniqueKey.ValidationScope"));
        }
        // The same cached list is returned on every call.
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent()
    {
        if(mFocusedComp == null)
        {
            mFocusedComp = uiMetaModel.getComponentDef("UniqueKey.Name");
        }
        return mFocusedComp;
    }

}
