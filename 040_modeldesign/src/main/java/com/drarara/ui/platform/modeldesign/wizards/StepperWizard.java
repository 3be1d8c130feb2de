/*
 * Creates a new Stepper under the owning Entity and leads the user through two pages. The first
 * page picks a root collection view, and the second picks the sub steps. The stepper is added to
 * the entity as soon as init runs, so init must come before addPages, which reads the stepper. A
 * page-changing listener on the dialog keeps the stepper's root collection step in step with the
 * first page's selection: the step is dropped when the user returns to the first page and rebuilt
 * when the user moves to the second. At finish, the checked sub steps are created under that root
 * step before the superclass finish runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a Stepper
 */
public class StepperWizard extends AbstractDomainWizard<Stepper>{

	private Entity entity;
	private Stepper stepper;
	private StepperFirstPage firstPage;
	private CreateSubStepsPage secondPage;

	public StepperWizard() {
	}

	@Override
	public void init(IWorkUnit workUnit, IDomainSubject ownerSubject)
	{
		super.init(workUnit, ownerSubject);
		// The owner subject must be an Entity, or this cast throws ClassCastException.
		entity = (Entity) this.getOwnerSubject();

		MetaModel metaModel = workUnit.getMetadataProvider().getMetaModel();

		// Title
        this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
                                               RWT.getLocale(),
                                               metaModel.getClassLabel(Stepper.class,
                                                                       RWT.getLocale())));

        // Create the stepper
        stepper = entity.addStepper();
        stepper.setAutoCalc(true);

	}

	@Override
	public Stepper getObject()
	{
		return stepper;
	}

	@Override
	public void addPages() {
		// Page 1
		firstPage = new StepperFirstPage();
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);

		// Page 2 - Sub steps
		secondPage = new CreateSubStepsPage();
		secondPage.setValidateOnlyDisplayed(true);
		addPage(secondPage);

		// Set the current Entity
		secondPage.setEntity(stepper.getEntity());

		// Creates the Stepper's Root Collection Step from the first page
		((WizardDialog) getContainer()).addPageChangingListener(new IPageChangingListener() {
			@Override
            public void handlePageChanging(PageChangingEvent event) {
				Object targetPage = event.getTargetPage();

				// Removing the root step on the way back means a later forward move builds a fresh
				// one and never adds a second root. For example, view A gives a root for A; going
				// back removes it; going forward with view B gives a root for B.
				if (targetPage == firstPage && stepper.getRootCollectionStep() != null) {
					// Remove the root Collection Step when going back to the first page
					CollectionStep rootStep = stepper.getRootCollectionStep();
					stepper.setRootCollectionStep(null);
					stepper.removeAbstractStep(rootStep);
				}

				if (targetPage == secondPage) {
					// Obtain the selected Root Collection View
					StructuredSelection selection = ((StructuredSelection) firstPage.getCollectionViewsViewer().getSelection());

					// With an empty selection getFirstElement gives null, the instanceof test
					// fails, and the stepper keeps no root step.
					Object firstElement = selection.getFirstElement();
					if(firstElement instanceof CollectionView){
						stepper.addDefaultRootCollectionStep((CollectionView) firstElement);
					}
				}
			}
		});
	}


	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage result = null;
		// Only the first page has a successor, so the second page is the last one.
		if (page == firstPage){
			result = secondPage;
		}
		return result;
	}

	@Override
	public boolean performFinish() {
		CheckboxTreeViewer checked = secondPage.getTreeTableViewer().getCheckboxTreeViewer();
		CollectionStep rootStep = stepper.getRootCollectionStep();
		// Turns the tree's checked items into sub steps of the root step made by the page
		// listener.
		StepWizardsUtils.createSubStepsOnParentStep(rootStep, checked);
		return super.performFinish();
	}

}
