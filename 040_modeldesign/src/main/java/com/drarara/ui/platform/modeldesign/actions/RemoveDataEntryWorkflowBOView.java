/*
 * Removes a DataEntryWorkflowBOView from the DataEntryWorkflow that holds it, delegating to
 * DataEntryWorkflow.removeDataEntryWorkflowBOView. The accepted-class list contains only
 * DataEntryWorkflowBOView.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDataEntryWorkflowBOView extends AbstractPojoRemoveAction {


	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// A null owner is ignored. A non-null owner of another type fails at the cast with
		// ClassCastException.
		if(pOwner != null){
			DataEntryWorkflow lDataEntryWorkflow = (DataEntryWorkflow)pOwner;
			lDataEntryWorkflow.removeDataEntryWorkflowBOView((DataEntryWorkflowBOView)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{DataEntryWorkflowBOView.class};
	}

}
