/*
 * Supplies the component definitions for a Consolidator wizard page: the consolidator-type
 * component, forced enabled and given focus, followed by the description component. Both values
 * are looked up in uiMetaModel on first request and cached in fields, so later calls return the
 * same instances.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The Define Definition page for the Define Consolidator Wizard.
 */
public class DefineConsolidatorDefinitionPage extends AbstractDomainWizardPage {

    /*
     * The list of components for this page.
     */
    private List<UIComponentDef>  mComponentDefs   = null;

    /*
     * The component focused by the page.
     */
    private UIComponentDef        mFocusedComp     = null;

    /**
     * Constructor.
     */
    public DefineConsolidatorDefinitionPage() {
        super("Consolidator", Consolidator.class);
    }

    @Override
    public List<UIComponentDef> getComponents() {
        if (this.mComponentDefs == null) {
            this.mComponentDefs = new ArrayList<>();
            // Going through getFocusedComponent puts the cached focused instance first in the
            // list, so the forced-enabled component that is shown is the same object as the one
            // that is focused.
            this.mComponentDefs.add(this.getFocusedComponent());
            this.mComponentDefs
                    .add(this.uiMetaModel.getComponentDef("Consolidator.Description"));
        }
        return this.mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        if (this.mFocusedComp == null) {
            this.mFocusedComp = this.uiMetaModel.getComponentDef(
                    "Consolidator.ConsolidatorType").forceEnabled(true);
        }
        return this.mFocusedComp;
    }
}
