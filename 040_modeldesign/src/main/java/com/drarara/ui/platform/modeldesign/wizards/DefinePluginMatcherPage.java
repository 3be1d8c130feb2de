/*
 * Builds the matcher wizard page from two UI component definitions, the description and the plugin
 * ID. Both are looked up in the inherited UI metamodel when first requested and then cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class DefinePluginMatcherPage extends AbstractDomainWizardPage {

    private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;

    public DefinePluginMatcherPage() {
        super("Matcher", PluginMatcher.class);
    }

    /**
     * The list is built once. The focused component comes first and is the same object as the
     * description entry, followed by the PluginMatcher.PluginID component.
     */
    @Override
    public List<UIComponentDef> getComponents() {
        if (this.mComponentDefs == null) {
            this.mComponentDefs = new ArrayList<>();
            this.mComponentDefs.add(this.getFocusedComponent());
            this.mComponentDefs.add(this.uiMetaModel.getComponentDef("PluginMatcher.PluginID"));
        }
        return this.mComponentDefs;
    }

    /**
     * Looked up lazily, so uiMetaModel must be available by the first call. The result is cached,
     * including a null result, which is looked up again next time.
     */
    public UIComponentDef getFocusedComponent() {
        if (this.mFocusedComp == null) {
            this.mFocusedComp = this.uiMetaModel.getComponentDef("AbstractMatcher.Description");
        }
        return this.mFocusedComp;
    }

}
