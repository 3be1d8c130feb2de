/*
 * Creates a dups workflow under an application and gives it one default human task when the wizard
 * finishes. init creates the workflow with autoCalc on and sets a localized title. The name page
 * edits the workflow. performFinish builds the task from the values entered on that page and then
 * hands over to the superclass finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This wizard allows to create a dups wokflow.
 * It creates a default human task.
 * 
 */
public class DupsWorkflowWizard extends AbstractDomainWizard<DupsWorkflow> {

	private DupsWorkflow mNewly;
	private Application mParent;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		
    super.init(pWorkUnit, pOwnerSubject);
		
    mParent = (Application) getOwnerSubject();
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(DupsWorkflow.class, RWT.getLocale())));
		mNewly = mParent.addDupsWorkflow();
		mNewly.setAutoCalc(true);
	}
	
	@Override
	public void addPages() {
		super.addPages();
		addPage(new DupsWorkflowNamePage());
	}

	@Override
	public boolean performFinish() {
		
		// The task is created at finish rather than in init, so it can copy the name, label and
		// initiator role that were entered on the page.
		final HumanTask defaultTask = mNewly.addDupsTask();
		defaultTask.setAutoCalc(true);
		defaultTask.setName(mNewly.getName());
    defaultTask.setLabel(mNewly.getLabel());

    defaultTask.setAssignedToRoleName(mNewly.getInitiatorRoleName());
		
		final TaskShape endShape = defaultTask.getTaskShape();
		endShape.setHeight(60);
		endShape.setX(100);
		endShape.setY(25);
		
		// The single default task is set as both the cancel task and the submit task of the
		// workflow.
		mNewly.setCancelTask(defaultTask, true);
		mNewly.setSubmitTask(defaultTask, true);
		
		// The result is whatever the superclass finish reports. The task has already been added to
		// the workflow even if that result is false.
		return super.performFinish();
	}

	@Override
	public DupsWorkflow getObject() {
		return mNewly;
	}

}
