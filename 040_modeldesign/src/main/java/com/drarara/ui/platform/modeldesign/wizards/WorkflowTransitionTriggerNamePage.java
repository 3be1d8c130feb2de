/*
 * Gives the component definitions for a WorkflowTransitionProcedure naming page: Name first, then
 * TriggerType and the referenced SQL function. The list and the focused Name component are looked
 * up once in uiMetaModel and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class WorkflowTransitionTriggerNamePage extends AbstractDomainWizardPage<WorkflowTransitionProcedure> {
	private List<UIComponentDef> componentDefs = null;
	private UIComponentDef focusedComp = null;
	public WorkflowTransitionTriggerNamePage() {
		super(WorkflowTransitionProcedure.class);
	}

	public List<UIComponentDef> getComponents() {
		if (componentDefs == null) {
			componentDefs = new ArrayList<>();
			// Reuses the cached Name component, so the focused component is this first list entry
			// itself.
			componentDefs.add(getFocusedComponent());		
			componentDefs.add(uiMetaModel.getComponentDef("WorkflowTransitionProcedure.TriggerType"));
			componentDefs.add(uiMetaModel.getComponentDef("WorkflowTransitionProcedure.WorkflowTransitionProcedureReferencesSqlFunction"));
		}
		return componentDefs;
	}
	
	public UIComponentDef getFocusedComponent(){
		if (focusedComp == null) {
			focusedComp = uiMetaModel.getComponentDef("WorkflowTransitionProcedure.Name");
		}
		return focusedComp;
	}
}
