/*
 * Wizard page for naming a BusinessObjectView, listing its autoCalc flag, name and label, with the
 * name field focused.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class BusinessObjectViewNamePage extends AbstractDomainWizardPage<BusinessObjectView> {

	private List<UIComponentDef> componentDefs = null;
    private UIComponentDef focusedComp = null;

    public BusinessObjectViewNamePage() {
        super(BusinessObjectView.class);
    }

    public List<UIComponentDef> getComponents()
    {
        // Built once; the name entry comes from getFocusedComponent, so the focused component is
        // the same object as the list's second entry.
        if (componentDefs == null) {
            componentDefs = new ArrayList<>();
            componentDefs.add(uiMetaModel.getComponentDef("BusinessObjectView.autoCalc"));
            componentDefs.add(getFocusedComponent());
            componentDefs.add(uiMetaModel.getComponentDef("BusinessObjectView.Label"));
        }
        return componentDefs;
    }

    @Override
	public UIComponentDef getFocusedComponent() {
		if (focusedComp == null) {
			focusedComp = uiMetaModel.getComponentDef("BusinessObjectView.Name");
		}
		return focusedComp;
	}
   
}
