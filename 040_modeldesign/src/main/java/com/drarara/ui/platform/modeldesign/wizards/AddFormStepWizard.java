/*
 * Wizard that creates form sub-steps under a CollectionStep from the entries the user checks in
 * CreateSubStepsPage's tree. init resolves the parent collection step from the owner subject, and
 * addPages points the page at that step's collection entity. performFinish turns the checked tree
 * entries into steps through StepWizardsUtils and keeps the resulting list. getObject returns the
 * first step in that list.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.rap.rwt.RWT;

public class AddFormStepWizard extends AbstractDomainWizard<FormStep> {

	private Stepper stepper;
	private CreateSubStepsPage firstPage;
	private CollectionStep parentStep;
	private List<FormStep> createdSteps;


	@Override
	public void init(IWorkUnit workUnit, IDomainSubject pOwnerSubject) {
		super.init(workUnit, pOwnerSubject);
		MetaModel metaModel = workUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
				RWT.getLocale(), metaModel.getClassLabel(FormStep.class, RWT.getLocale())));

		IDomainSubject workunitOwnerSubject = getOwnerSubject();
		// Example: starting from an existing FormStep, new steps become its siblings under that
		// step's parent collection step; starting from a CollectionStep, they become its children.
		if(workunitOwnerSubject instanceof FormStep){
			parentStep = ((FormStep) workunitOwnerSubject).getParentCollectionStep();
		} else {
			// step is CollectionStep
			parentStep = (CollectionStep) workunitOwnerSubject;
		}
		stepper = parentStep.getStepper();
	}

	@Override
	public void addPages() {
		firstPage = new CreateSubStepsPage();
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);
		// The tree contents come from the entity that the parent collection step iterates over.
		firstPage.setEntity(parentStep.getCollectionEntity());
	}

	@Override
	public boolean performFinish() {
		CheckboxTreeViewer checked = firstPage.getTreeTableViewer()
				.getCheckboxTreeViewer();
		// The created steps are stored so getObject can return one of them after finish.
		createdSteps = StepWizardsUtils.createSubStepsOnParentStep(parentStep,
				checked);
		return super.performFinish();
	}

	/*
	 * Finish is possible only when at least one checked element is not a form.
	 */
	@Override
	public boolean canFinish() {
		// Copies the checked elements into a list and drops every Form; for example, checked
		// [Form, X] leaves [X] and finishing is allowed, while only Forms leaves an empty list.
		List<Object> currentChecked =
				FluentIterable.from(ImmutableList.builder().add(firstPage.getTreeTableViewer()
				.getCheckboxTreeViewer().getCheckedElements()).build())
				.filter(object -> !(object instanceof Form))
				.toList();

		if (currentChecked.size() > 0) {
			return true;
		}
		return false;

	}

	/*
	 * Returns the first of the created steps.
	 */
	@Override
	public FormStep getObject() {
		// Valid only after performFinish has stored at least one created step; before that
		// createdSteps is null, and an empty list would throw IndexOutOfBoundsException.
		return createdSteps.get(0);
	}
}
