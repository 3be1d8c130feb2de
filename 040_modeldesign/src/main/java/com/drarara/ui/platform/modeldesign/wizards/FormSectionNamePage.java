/*
 * Wizard page for a FormSection, registered under the name "FormSectionNamePage". It lists
 * auto-calculation, name (focused), label and layout, in that order.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class FormSectionNamePage extends AbstractDomainWizardPage {

    private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;

    public FormSectionNamePage() {
        super("FormSectionNamePage", FormSection.class);
    }

    @Override
    public List<UIComponentDef> getComponents() {
        // Built once and cached. The name entry comes from getFocusedComponent, so the focused and
        // listed definitions are the same object.
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<>();

            mComponentDefs.add(uiMetaModel.getComponentDef("FormSection.autoCalc"));
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("FormSection.Label"));
            mComponentDefs.add(uiMetaModel.getComponentDef("FormSection.Layout"));
        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        // Looked up lazily on first use and reused by getComponents.
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("FormSection.Name");
        }
        return mFocusedComp;
    }
}
