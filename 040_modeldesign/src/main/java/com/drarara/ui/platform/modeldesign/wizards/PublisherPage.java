/*
 * Wizard page that shows a publisher's autoCalc, name, code and label components in that order,
 * with the name component focused.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class PublisherPage extends AbstractDomainWizardPage
{
    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public PublisherPage()
    {
        super("PublisherPage", Publisher.class);
    }

    @Override
    public List<UIComponentDef> getComponents()
    {
        if (mComponentDefs == null)
        {
            mComponentDefs = new ArrayList<UIComponentDef>();
            // Loading the focused definition here means the list and getFocusedComponent share one
            // instance. getFocusedComponent only loads its own copy if it is called before this
            // method.
            mFocusedComp = uiMetaModel.getComponentDef("Publisher.Name");

            mComponentDefs.add(uiMetaModel.getComponentDef("Publisher.autoCalc"));
            mComponentDefs.add(mFocusedComp);

            mComponentDefs.add(uiMetaModel.getComponentDef("Publisher.Code"));
            mComponentDefs.add(uiMetaModel.getComponentDef("Publisher.Label"));
        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent()
    {
        if (mFocusedComp == null)
        {
            mFocusedComp = uiMetaModel.getComponentDef("Publisher.Name");
        }
        return mFocusedComp;
    }
}
