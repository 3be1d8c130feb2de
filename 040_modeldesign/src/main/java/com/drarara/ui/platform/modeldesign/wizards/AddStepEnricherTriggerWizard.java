/*
 * Runs the wizard that creates a step enricher trigger under the step passed in as the owner
 * subject. init creates the trigger and attaches it to the parent step at once, at the step's next
 * trigger position. AddStepEnricherTriggerFirstPage edits that trigger through getObject.
 * Cancelling detaches the trigger again, and finishing is allowed only after an enricher has been
 * chosen.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class AddStepEnricherTriggerWizard extends AbstractDomainWizard<StepEnricherTrigger> {

	private StepEnricherTrigger trigger;
	
	private AbstractStep parentStep;
	
	private AddStepEnricherTriggerFirstPage firstPage;
	
	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
				metaModel.getClassLabel(AbstractStepTrigger.class, RWT.getLocale())));

		// The owner subject must be an AbstractStep, or this cast fails.
		parentStep = (AbstractStep)getOwnerSubject();
		// The position is read before addStepEnricherTrigger runs, so it is computed from the
		// triggers the step had before this one.
		Integer position = parentStep.computeNextPositionForStepTrigger();
		this.trigger = parentStep.addStepEnricherTrigger();
		this.trigger.setPosInParent(position);
	}
	
	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		this.firstPage = new AddStepEnricherTriggerFirstPage();
		// Only the fields this page displays are checked when it validates.
		this.firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);
	}
	
	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
	 */
	@Override
	public StepEnricherTrigger getObject() {
		return trigger;
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#performCancel()
	 */
	@Override
	public boolean performCancel() {
		// The trigger was already added to the parent in init, so cancelling must remove it to
		// leave the step as it was.
		parentStep.removeAbstractStepTrigger(trigger);
		return super.performCancel();
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		
		// The enricher is required on top of the base checks, even when all other fields are
		// valid.
		if(super.canFinish() && trigger.getEnricher() != null) {
			return true;
		}
		return false;
	}
}
