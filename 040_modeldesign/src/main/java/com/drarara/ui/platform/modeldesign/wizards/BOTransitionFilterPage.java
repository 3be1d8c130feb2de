/*
 * Wizard page that edits only the transition's filter: its component list holds the single
 * "BOTransition.Filter" definition, which is looked up in the UI metamodel on first use and then
 * cached. It reports no next page. The caller supplies the page name, so BOTransitionWizard and
 * the target choice page can each add their own instance under a distinct name.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Page for BOTransition Filter selection.
 * <p>
 * Page to define the filter
 */
public class BOTransitionFilterPage extends AbstractDomainWizardPage {

    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public BOTransitionFilterPage(String pPageName) {
        super(pPageName, BOTransition.class);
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
            mFocusedComp = uiMetaModel.getComponentDef("BOTransition.Filter");
        }
        return mFocusedComp;
    }

    /**
     * Returning null ends navigation here. The new-entity pages are added after the first
     * instance, so without this, list order would lead Next into them.
     */
    @Override
    public IWizardPage getNextPage() {
        return null;
    }

}
