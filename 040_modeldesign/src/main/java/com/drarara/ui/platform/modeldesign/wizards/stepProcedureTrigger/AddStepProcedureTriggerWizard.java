/*
 * Wizard that creates a StepProcedureTrigger under the AbstractStep that owns the wizard. init
 * adds the trigger to that step immediately. addPages sets up a name and event page, followed by
 * an arguments page. The arguments page is offered only once the trigger has an SQL function, and
 * finishing also requires one. Cancelling removes the trigger from the step again.
 */
package com.drarara.ui.platform.modeldesign.wizards.stepProcedureTrigger;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

public class AddStepProcedureTriggerWizard extends AbstractDomainWizard<StepProcedureTrigger> {
	private StepProcedureTrigger trigger;
	private AbstractStep parentStep;
	private MetaModel metaModel;
	
	private AddStepProcedureTriggerFirstPage firstPage;
	private StepProcedureArgumentsWizPage secondPage;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(AbstractStepTrigger.class, RWT.getLocale())));
		parentStep = (AbstractStep) getOwnerSubject();
		// The position is read before the new trigger is added to the step, then assigned to it.
		final Integer position = parentStep.computeNextPositionForStepTrigger();
		trigger= parentStep.addStepProcedureTrigger();
		trigger.setPosInParent(position);
	}

	@Override
	public void addPages() {
		super.addPages();
		// First Page
		firstPage = new AddStepProcedureTriggerFirstPage();
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);
		
		// Second Page
		secondPage = new StepProcedureArgumentsWizPage(trigger);
		addPage(secondPage);
		
		// Add PageChanging listener :
		((WizardDialog) getContainer()).addPageChangingListener(new IPageChangingListener() {
			@Override
			public void handlePageChanging(PageChangingEvent pEvent) {
				final Object targetPage = pEvent.getTargetPage();
				// If going to the second page then recreate its UI fields
				if (targetPage == secondPage) {
					secondPage.disposeFields();
					secondPage.createFields();
				}			
			}
		});
		
		
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// In every other case null means there is no next page. The arguments page is therefore
		// reachable only from the first page, and only with an SQL function set.
		if (page == firstPage && trigger.getSqlFunction()!=null){
			return secondPage;
		}
		return null;
	}
	

	@Override
	public StepProcedureTrigger getObject() {
		return trigger;
	}
	
	@Override
	public boolean performCancel() {
		// Undoes the addStepProcedureTrigger call made in init.
		parentStep.removeAbstractStepTrigger(trigger);
		return super.performCancel();
	}
	
	@Override
	public boolean canFinish() {
		if (super.canFinish() && trigger.getSqlFunction()!=null){
			return true;
		}
		return false;
	}
 
}
