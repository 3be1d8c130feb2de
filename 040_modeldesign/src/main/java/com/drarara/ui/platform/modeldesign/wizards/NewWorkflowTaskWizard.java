/*
 * Creates a workflow task under the workflow the wizard is opened on. init casts the owner subject
 * to Workflow, adds the new task to it immediately and registers the task as a cancel task. The
 * task therefore exists in the work unit before any page is shown. addPages adds a name page whose
 * description comes from the metamodel read in init, so init must run first.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewWorkflowTaskWizard extends AbstractDomainWizard<WorkflowTask> {

	private WorkflowTask newly;
	private Workflow parent;
	private MetaModel metaModel;

	public NewWorkflowTaskWizard() {
		super();
	}

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// The cast throws ClassCastException if the owner subject is not a Workflow.
		this.parent = (Workflow) getOwnerSubject();
		metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(WorkflowTask.class, RWT.getLocale())));
		newly = parent.addWorkflowTask();
		newly.setAutoCalc(true);
		parent.setCancelTask(newly, true);
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new WorkflowTaskNamePage(metaModel.getClassDescription(WorkflowTask.class, RWT.getLocale())));
	}

	@Override
	public WorkflowTask getObject() {
		return newly;
	}

}
