package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for AppFolder Name creation.
 */
public class AppFolderNamePage extends AbstractDomainWizardPage {

    /**
     * Built once on first request and then reused, so the component order below is fixed for the
     * life of the page.
     */
    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public AppFolderNamePage() {
        super(AppFolder.class);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getComponents()
     */
    @Override
    public List<UIComponentDef> getComponents() {
        // The focused component is placed between autoCalc and Label, so it sits second on the
        // page.
        // Built once and cached; later calls return the same list and its order, which sets the
        // field order on the page.
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();

            // autoCalc is listed first, ahead of the name field it sits beside.
            mComponentDefs.add(uiMetaModel.getComponentDef("AppFolder.autoCalc"));
            // The focused component is shared with getFocusedComponent, so both refer to one
            // instance.
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("AppFolder.Label"));
        }
        return mComponentDefs;
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent() {
        // Cached so that getComponents and focus handling share the same component instance.
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("AppFolder.Name");
        }
        return mFocusedComp;
    }

}
