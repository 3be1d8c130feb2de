/*
 * Single-field wizard page for a SemQLMatcher that shows only the matcher description component,
 * which is also the component that takes focus.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple page to define a Matcher.
 */
public class DefineSemQLMatcherPage extends AbstractDomainWizardPage {
    /** The list of components building this page. */
    private List<UIComponentDef> mComponentDefs = null;

    /** The component that gets the focus. */
    private UIComponentDef mFocusedComp = null;

    /**
     * Constructor.
     */
    public DefineSemQLMatcherPage() {
        super("Matcher", SemQLMatcher.class); //$NON-NLS-1$
    }

    @Override
    public List<UIComponentDef> getComponents() {
        // Built once and cached; its only entry is the same instance that getFocusedComponent
        // returns.
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();
            mComponentDefs.add(getFocusedComponent());
        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        if (mFocusedComp == null) {
            // Looked up lazily by component name from the inherited UI metamodel, then reused on
            // later calls.
            mFocusedComp = uiMetaModel.getComponentDef( "AbstractMatcher.Description" ); //$NON-NLS-1$
        }
        return mFocusedComp;
    }
}
