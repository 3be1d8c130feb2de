/*
 * Wizard page for a BusinessObject that shows one field, its filter, from the
 * "BusinessObject.Filter" definition in the UI metamodel. The definition is looked up once, and
 * that same instance is both the only list entry and the focused component.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for BusinessObject Filter selection.
 * <p>
 * Creation Wizard Page for a BusinessObjectFilter
 */
public class BusinessObjectFilterPage extends AbstractDomainWizardPage {

    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public BusinessObjectFilterPage() {
        // The page name is the class's simple name, so every instance carries the same name.
        super(BusinessObjectFilterPage.class.getSimpleName(), BusinessObject.class);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getComponents()
     */
    @Override
    public List<UIComponentDef> getComponents() {
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();

            // Going through getFocusedComponent makes the list entry the very definition used for
            // focus, with no second lookup.
            mComponentDefs.add(getFocusedComponent());
        }
        return mComponentDefs;
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent() {
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("BusinessObject.Filter");
        }
        return mFocusedComp;
    }

}
