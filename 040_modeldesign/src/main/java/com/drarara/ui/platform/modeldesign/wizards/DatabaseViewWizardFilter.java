/*
 * Wizard page that shows only the database view's filter component, which is also its focused
 * component. The list and the definition are looked up once from uiMetaModel and cached for later
 * calls.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class DatabaseViewWizardFilter
        extends AbstractDomainWizardPage<DatabaseView> {

    private List<UIComponentDef> componentDefs;
    private UIComponentDef focusedComp;

    public DatabaseViewWizardFilter() {
        super(DatabaseView.class);
    }

    public List<UIComponentDef> getComponents() {
        if (this.componentDefs == null) {
            this.componentDefs = new ArrayList<>();
            // The single entry is the focused definition itself, so the list and the focus agree.
            this.componentDefs.add(getFocusedComponent());
        }

        return this.componentDefs;
    }

    public UIComponentDef getFocusedComponent() {
        if (this.focusedComp == null) {
            this.focusedComp = uiMetaModel.getComponentDef("DatabaseView.Filter");
        }
        return this.focusedComp;
    }
}
