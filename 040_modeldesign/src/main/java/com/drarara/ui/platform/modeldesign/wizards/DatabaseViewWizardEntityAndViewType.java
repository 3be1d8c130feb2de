/*
 * First database-view wizard page. It lists the component definitions to show: auto-calc, name,
 * label, referenced entity, view type and physical name. Both getters build their result once and
 * cache it in fields, and the name definition doubles as the focused component.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class DatabaseViewWizardEntityAndViewType
        extends AbstractDomainWizardPage<DatabaseView> {

    private List<UIComponentDef> componentDefs;
    private UIComponentDef focusedComp;

    public DatabaseViewWizardEntityAndViewType() {
        super(DatabaseView.class);
    }

    public List<UIComponentDef> getComponents() {
        if (this.componentDefs == null) {
            this.componentDefs = new ArrayList<>();
            this.componentDefs.add(uiMetaModel.getComponentDef("DatabaseView.autoCalc"));

            // Goes through getFocusedComponent, so the list entry and the focused component are
            // the same instance.
            this.componentDefs.add(getFocusedComponent());
            this.componentDefs.add(uiMetaModel.getComponentDef("DatabaseView.Label"));
            this.componentDefs.add(uiMetaModel.getComponentDef("DatabaseView.DatabaseViewReferencesEntity"));
            this.componentDefs.add(uiMetaModel.getComponentDef("DatabaseView.ViewType"));
            this.componentDefs.add(uiMetaModel.getComponentDef("DatabaseView.PhysicalName"));
        }

        return this.componentDefs;
    }

    public UIComponentDef getFocusedComponent() {
        if (this.focusedComp == null) {
            this.focusedComp = uiMetaModel.getComponentDef("DatabaseView.Name");
        }
        return this.focusedComp;
    }
}
