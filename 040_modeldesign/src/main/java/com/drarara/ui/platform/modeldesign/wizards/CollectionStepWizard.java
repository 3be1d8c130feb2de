/*
 * Adds a child collection step under a stepper's step tree and can create its sub-steps. init
 * picks the parent step from the owner subject and adds the new child at once. The first page
 * edits that child; the second page can be reached only once a one-to-many reference is set, and
 * it shows the collection entity so sub-steps can be picked. A page-changing listener pushes that
 * entity into the second page just before it appears. performFinish turns the checked tree items
 * into sub-steps before the base finish runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

public class CollectionStepWizard extends AbstractDomainWizard<CollectionStep>{
	private Stepper stepper;
	private CollectionStep collectionStep;
	private CollectionStepFirstPage firstPage;
	private CreateSubStepsPage secondPage;
	
	@Override
	public void init(IWorkUnit workUnit, final IDomainSubject ownerSubject) {
		super.init(workUnit, ownerSubject);
		MetaModel metaModel = workUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(CollectionStep.class, RWT.getLocale())));

		CollectionStep parentStep;
		IDomainSubject workunitOwnerSubject = getOwnerSubject();
		// A form step leads to its parent collection step and a collection step is used as the
		// parent itself. Any other owner is cast to Stepper and its root collection step becomes
		// the parent; an owner of another type fails that cast.
		if (workunitOwnerSubject instanceof FormStep) {
			parentStep = ((FormStep)workunitOwnerSubject).getParentCollectionStep();
		} else if(workunitOwnerSubject instanceof CollectionStep) {
			parentStep = (CollectionStep)workunitOwnerSubject;
		} else {
			parentStep = ((Stepper)workunitOwnerSubject).getRootCollectionStep();
		}
		
		stepper = parentStep.getStepper();
		// The child step is added in init, so every page edits a step already placed under its
		// parent.
		collectionStep = parentStep.addChildCollectionStep();
	}

	@Override
	public CollectionStep getObject() {
		return collectionStep;
	}

	@Override
	public void addPages() {
		firstPage = new CollectionStepFirstPage();
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);
		
		secondPage = new CreateSubStepsPage();
		secondPage.setValidateOnlyDisplayed(true);
		addPage(secondPage);

		((WizardDialog) getContainer()).addPageChangingListener(new IPageChangingListener() {
			@Override
			public void handlePageChanging(PageChangingEvent event) {
				Object targetPage = event.getTargetPage();
				if(targetPage == secondPage) {
					secondPage.setEntity(collectionStep.getCollectionEntity());	
				} 
			}
		});
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Only the first page has a successor, and only once a one-to-many reference is chosen.
		// For every other case null ends the sequence.
		if(page == firstPage && collectionStep.getOneToManyReference() != null) {
			return secondPage;
		}
		return null;
	}

	@Override
	public boolean canFinish() {
		// Finishing depends only on the reference being set, not on which page is showing.
		if(collectionStep.getOneToManyReference() != null) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean performFinish() {
		// The checked items in the second page's tree decide which sub-steps StepWizardsUtils adds
		// under the new step, before the base finish runs.
		CheckboxTreeViewer checked = secondPage.getTreeTableViewer().getCheckboxTreeViewer();
		StepWizardsUtils.createSubStepsOnParentStep(collectionStep, checked);
		return super.performFinish();
	}
}
