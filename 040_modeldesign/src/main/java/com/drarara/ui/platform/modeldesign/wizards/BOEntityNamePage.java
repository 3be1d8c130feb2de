package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for BOEntity Name creation.
 */
public class BOEntityNamePage extends AbstractDomainWizardPage {

    /**
     * Built once; the focused entity reference comes first, then the name field.
     */
    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public BOEntityNamePage() {
        super(BOEntity.class);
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
            // The entity reference is placed above the name so it is chosen first.
            // The referenced entity is listed first and is the focused component, ahead of the
            // name.
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("BOEntity.Name"));

        }
        return mComponentDefs;
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent() {
        // Cached so that callers share one instance; subclasses may change its enabled state.
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("BOEntity.BOEntityReferencesEntity");
        }
        return mFocusedComp;
    }

}
