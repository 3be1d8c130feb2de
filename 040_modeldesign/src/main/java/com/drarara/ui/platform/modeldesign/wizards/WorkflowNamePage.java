/*
 * Wizard page for a Workflow, with title and description supplied by the caller. It lists
 * autoCalc, Name, Label, AdminRole and the on-submit job reference, in that order, with Name
 * focused. The list and the focused component are fetched from uiMetaModel on first use and
 * cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class WorkflowNamePage extends AbstractDomainWizardPage<Workflow> {

    private List<UIComponentDef> componentDefs = null;
    private UIComponentDef focusedComp = null;



    public WorkflowNamePage(String title, String description) {
        super(Workflow.class);
        setTitle(title);
        setDescription(description);
    }


    @Override
    public List<UIComponentDef> getComponents() {

        if (componentDefs == null) {

            componentDefs = new ArrayList<UIComponentDef>();

            componentDefs.add(uiMetaModel.getComponentDef("Workflow.autoCalc"));
            // Goes through getFocusedComponent so the list and the focus share one Name
            // definition.
            componentDefs.add(getFocusedComponent());
            componentDefs.add(uiMetaModel.getComponentDef("Workflow.Label"));
            componentDefs.add(uiMetaModel.getComponentDef("Workflow.AdminRole"));
            componentDefs.add(uiMetaModel.getComponentDef("Workflow.WorkflowReferencesOnSubmitJob"));
        }
        // The same cached list is returned on every call.
        return componentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent()
    {
        if(focusedComp == null)
        {
        	focusedComp = uiMetaModel.getComponentDef("Workflow.Name");
        }
        return focusedComp;
    }

}
