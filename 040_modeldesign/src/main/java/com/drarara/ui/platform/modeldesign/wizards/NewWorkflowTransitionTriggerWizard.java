/*
 * Creates a procedure trigger on a workflow transition using a name page and an optional arguments
 * page. init adds the procedure to the transition and gives it the next trigger position. The
 * arguments page can be reached only once the procedure has an SQL function. Its fields are
 * rebuilt each time the dialog moves to it, so they reflect the function chosen on the first page.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

public class NewWorkflowTransitionTriggerWizard
		extends
		AbstractDomainWizard<WorkflowTransitionProcedure> {

	private WorkflowTransitionProcedure newly;
	private WorkflowTransition parent;
	private WorkflowTransitionProcedureArgumentsWizPage secondPage;
	private WorkflowTransitionTriggerNamePage firstPage;

	public NewWorkflowTransitionTriggerWizard() {
		super();
	}

	@Override
	public void init(final IWorkUnit pWorkUnit,
			final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		this.parent = (WorkflowTransition) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(WorkflowTransitionProcedure.class, RWT.getLocale())));

		// Compute the position in parent before adding the procedure.
		Integer position = parent.computeNextPositionForTransitionTrigger();

		this.newly = parent.addWorkflowTransitionProcedure();
		// Apply the position computed above.
		newly.setPosInParent(position);
	}

	@Override
	public void addPages() {
		super.addPages();
		this.firstPage = new WorkflowTransitionTriggerNamePage();
		addPage(firstPage);
		// The arguments page is handed the procedure created in init, so it works on the same
		// object the wizard returns from getObject.
		this.secondPage = new WorkflowTransitionProcedureArgumentsWizPage(
				newly);
		addPage(secondPage);
		((WizardDialog) getContainer())
				.addPageChangingListener(new IPageChangingListener() {

					@Override
					public void handlePageChanging(PageChangingEvent pEvent) {
						// The listener relies on getContainer being a WizardDialog that is already
						// set when addPages runs, because the cast just above happens at that
						// point.
						Object targetPage = pEvent.getTargetPage();
						// Only moves into the arguments page, from either direction, cause a
						// rebuild; any other page change passes through untouched.
						if (targetPage == secondPage) {
							secondPage.disposeFields();
							secondPage.createFields();
						}
					}
				});
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// This replaces the default ordering. From the first page the next page is the arguments
		// page only when an SQL function is set; in every other case, including from the second
		// page, null means there is no next page.
		if (page == firstPage && newly.getSqlFunction() != null) {
			return secondPage;
		}
		return null;
	}

	@Override
	public WorkflowTransitionProcedure getObject() {
		return newly;
	}

}
