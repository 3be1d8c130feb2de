package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for BOTransition target selection.
 * <p>
 * Creation Wizard Page for the target BOEntity of a BOTransition
 */
public class BOTransitionTargetPage extends AbstractDomainWizardPage {

    /**
     * Holds only the target BOEntity reference, built on first request.
     */
    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public BOTransitionTargetPage() {
        // Uses a fixed page name, so the choice page can pass this instance on as its "existing"
        // path.
        super("BOTransitionTargetPage", BOTransition.class);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getComponents()
     */
    @Override
    public List<UIComponentDef> getComponents() {
        // The list is built once on first call and the same instance is returned afterwards; it
        // holds only the focused component.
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
        // Cached so that the component list and focus handling refer to the same definition.
        // Looked up lazily because the UI metamodel is only read on first use, then cached.
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("BOTransition.BOTransitionReferencesTargetBOEntity"); //$NON-NLS-1$
        }
        return mFocusedComp;
    }

}
