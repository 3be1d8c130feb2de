package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for BOTransition Name creation.
 */
public class BOTransitionNamePage extends AbstractDomainWizardPage {

    /**
     * Built once: the reference comes first, then Name, then Label.
     */
    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public BOTransitionNamePage() {
        super(BOTransition.class);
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

            // The reference is placed first so it is picked before the name and label are entered.
            // The reference is listed first and takes focus, ahead of name and label.
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("BOTransition.Name"));
            mComponentDefs.add(uiMetaModel.getComponentDef("BOTransition.Label"));
        }
        return mComponentDefs;
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent() {
        // Cached, so getComponents and focus handling share one instance.
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("BOTransition.BOTransitionReferencesReference");
        }
        return mFocusedComp;
    }

}
