package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for BusinessObject Name creation.
 * <p>
 * Creation Wizard Page for a BusinessObject
 */
public class BusinessObjectNamePage extends AbstractDomainWizardPage {

    /**
     * Built once in display order: autoCalc, Name, Label, PluralLabel, then Description.
     */
    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public BusinessObjectNamePage() {
        super(BusinessObject.class);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getComponents()
     */
    @Override
    public List<UIComponentDef> getComponents() {
        // Components appear in this order on the page, with autoCalc first and the focused name
        // field second.
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();

            mComponentDefs.add(uiMetaModel.getComponentDef("BusinessObject.autoCalc"));
            // The focused Name field comes right after autoCalc.
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("BusinessObject.Label"));
            mComponentDefs.add(uiMetaModel.getComponentDef("BusinessObject.PluralLabel"));
            mComponentDefs.add(uiMetaModel.getComponentDef("BusinessObject.Description"));
        }
        return mComponentDefs;
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent() {
        // Cached, so the component list and focus handling use the same Name component.
        // Cached after the first lookup so the list and the focus refer to the same definition.
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("BusinessObject.Name");
        }
        return mFocusedComp;
    }

}
