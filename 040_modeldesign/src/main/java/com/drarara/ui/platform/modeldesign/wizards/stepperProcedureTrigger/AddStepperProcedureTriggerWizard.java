/*
 * init creates the trigger up front and attaches it to the stepper after the existing triggers, so
 * both pages edit a live object, and cancelling detaches it. The first page sets the name and
 * procedure, and the second sets the arguments. The second page is reachable, and Finish enabled,
 * only once a procedure is set. The container must be a WizardDialog, because addPages casts it in
 * order to add a page-changing listener.
 */
package com.drarara.ui.platform.modeldesign.wizards.stepperProcedureTrigger;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard that adds a procedure trigger to a stepper, after its other triggers: the trigger is
 * created in init and removed again if the wizard is cancelled.
 */
public class AddStepperProcedureTriggerWizard extends AbstractDomainWizard<StepperProcedureTrigger> {

	private StepperProcedureTrigger trigger;
	private Stepper stepper;

	private AddStepperProcedureTriggerFirstPage firstPage;
	private StepperProcedureArgumentsWizPage secondPage;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
				metaModel.getClassLabel(AbstractStepperTrigger.class, RWT.getLocale())));
		stepper = (Stepper) getOwnerSubject();
		int position = 0;
		for (final AbstractStepperTrigger existing : stepper.getAbstractStepperTriggers()) {
			// The position is one past the largest existing position, not the count: triggers at
			// 0, 1 and 4 give 5, and no triggers give 0.
			position = Math.max(position, existing.getPosInParent() + 1);
		}
		trigger = new StepperProcedureTrigger(getWorkUnit().getObjMgr());
		trigger.setStepper(stepper);
		trigger.setPosInParent(position);
	}

	@Override
	public void addPages() {
		super.addPages();
		firstPage = new AddStepperProcedureTriggerFirstPage();
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);
		secondPage = new StepperProcedureArgumentsWizPage(trigger);
		addPage(secondPage);
		// The arguments follow the procedure picked on the first page: their fields are rebuilt
		// each time the second page is entered.
		((WizardDialog) getContainer()).addPageChangingListener(new IPageChangingListener() {
			@Override
			public void handlePageChanging(PageChangingEvent pEvent) {
				if (pEvent.getTargetPage() == secondPage) {
					// Disposing first keeps the fields of a previously chosen procedure from
					// staying beside the new ones.
					secondPage.disposeFields();
					secondPage.createFields();
				}
			}
		});
	}

	@Override
	public IWizardPage getNextPage(IWizardPage pPage) {
		// Without a procedure there is no second page, so Next stays disabled; any page other than
		// the first has no next page.
		if (pPage == firstPage && trigger.getSqlFunction() != null) {
			return secondPage;
		}
		return null;
	}

	@Override
	public StepperProcedureTrigger getObject() {
		return trigger;
	}

	@Override
	public boolean performCancel() {
		// The trigger was added to the stepper in init, so it must be removed here, or a cancelled
		// wizard would leave it on the stepper.
		stepper.removeAbstractStepperTrigger(trigger);
		return super.performCancel();
	}

	@Override
	public boolean canFinish() {
		return super.canFinish() && trigger.getSqlFunction() != null;
	}
}
