/*
 * Creates a root collection step on the owning stepper and walks the user through two pages:
 * choosing a collection view, then choosing sub-steps. init adds the step and registers it as the
 * stepper's root at once. addPages must run after the wizard is placed in a WizardDialog, because
 * it casts the container to that type to listen for page changes. Moving to the second page copies
 * the combo selection into the step and refreshes the second page's entity. Finish builds
 * sub-steps from the checked tree items, and cancel clears the root reference again.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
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

public class RootCollectionStepWizard extends AbstractDomainWizard<CollectionStep> {

	private Stepper stepper;
	private CollectionStep rootStep;

	private RootCollectionStepFirstPage firstPage;
	private CreateSubStepsPage secondPage;

	public RootCollectionStepWizard() {
	}

	@Override
	public void init(IWorkUnit workUnit, IDomainSubject ownerSubject) {
		super.init(workUnit, ownerSubject);

		stepper = (Stepper) getOwnerSubject();
		MetaModel domainModel = workUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
				domainModel.getClassLabel(CollectionStep.class, RWT.getLocale())));

		rootStep = stepper.addCollectionStep();
		rootStep.setEnableChildCreationOnParentEdit(false);
		// The step becomes the stepper's root before any page is shown; performCancel clears this
		// reference.
		stepper.setRootCollectionStep(rootStep);
	}


	@Override
	public CollectionStep getObject() {
		return rootStep;
	}

	@Override
	public void addPages() {
		firstPage = new RootCollectionStepFirstPage();
		// Both pages validate only the components they display.
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);

		secondPage = new CreateSubStepsPage();
		secondPage.setValidateOnlyDisplayed(true);
		addPage(secondPage);

		((WizardDialog) getContainer()).addPageChangingListener(new IPageChangingListener() {

			@Override
			public void handlePageChanging(PageChangingEvent event) {
				// Only a move toward the second page copies the selection; moving back to the
				// first page changes nothing.
				Object targetPage = event.getTargetPage();
				if (targetPage == secondPage) {
					// An empty selection yields null, which fails the instanceof test and leaves
					// the step's collection view as it was.
					Object selection = ((StructuredSelection) firstPage.getCollectionViewsViewer().getSelection()).getFirstElement();
					if( selection instanceof CollectionView ) {
						// Setting the root step collection view
						rootStep.setCollectionView((CollectionView) selection);
						// Refreshing the second page entity
						secondPage.setEntity(stepper.getEntity());
					}
				}
			}
		});
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {

		// The flow is strictly first page, then second page; any other page has no next page.
		if (page == firstPage) {
			return secondPage;
		}
		return null;
	}

	@Override
	public boolean canFinish() {

		// The null check on the second page's domain object comes before the completeness check.
		if (firstPage.isPageComplete() && secondPage.getDomainObjectForPage() != null
				&& secondPage.isPageComplete()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean performFinish() {

		// Sub-steps are created only for the items checked in the second page's tree.
		CheckboxTreeViewer checked = secondPage.getTreeTableViewer().getCheckboxTreeViewer();
		StepWizardsUtils.createSubStepsOnParentStep(rootStep, checked);

		return super.performFinish();
	}

	@Override
	public boolean performCancel() {
		// Clears only the root reference set in init before the base cancel runs.
		stepper.setRootCollectionStep(null);
		return super.performCancel();
	}

}
