/*
 * Lists the metadata component definitions that a WorkflowTask wizard page is built from, and
 * returns the Name component as the one to focus. Both are looked up in uiMetaModel on the first
 * request and cached in fields, so later calls return the same objects.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class WorkflowTaskNamePage extends AbstractDomainWizardPage<WorkflowTask> {
	private List<UIComponentDef> componentDefs = null;
	private UIComponentDef focusedComp = null;

	public WorkflowTaskNamePage(String description) {
		super(WorkflowTask.class);
		setTitle(Messages.getString("WorkflowTaskNamePage_Title", RWT.getLocale()));
		setDescription(description);
	}

	/**
	 * Built once. The list keeps insertion order, so the Name entry comes second, right after
	 * autoCalc.
	 */
	public List<UIComponentDef> getComponents() {
		if (componentDefs == null) {
			componentDefs = new ArrayList<>();
			componentDefs.add(uiMetaModel.getComponentDef("WorkflowTask.autoCalc"));
			// Taken from getFocusedComponent, so this list entry and the focused component are the
			// same cached instance.
			componentDefs.add(getFocusedComponent());			
			componentDefs.add(uiMetaModel.getComponentDef("WorkflowTask.Label"));
			componentDefs.add(uiMetaModel.getComponentDef("WorkflowTask.AssignedToRole"));
			componentDefs.add(uiMetaModel.getComponentDef("WorkflowTask.WorkflowTaskReferencesTaskEntity"));
			componentDefs.add(uiMetaModel.getComponentDef("WorkflowTask.WorkflowTaskReferencesAuthoringStepper"));
		}
		return componentDefs;
	}
	
	public UIComponentDef getFocusedComponent(){
		if (focusedComp == null) {
			focusedComp =  uiMetaModel.getComponentDef("WorkflowTask.Name");
		}
		return focusedComp;
	}
}
