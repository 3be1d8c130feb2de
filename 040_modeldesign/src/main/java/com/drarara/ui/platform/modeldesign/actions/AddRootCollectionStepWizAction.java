/*
 * Wizard create action that adds the root collection step to a Stepper through
 * RootCollectionStepWizard. It asks for focus on the created step. It is offered only when the
 * selected tree item's parent is a Stepper that has no root collection step yet.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.RootCollectionStepWizard;

public class AddRootCollectionStepWizAction extends AbstractWizCreateAction {


	public AddRootCollectionStepWizAction(){
		super();
		this.setFocusOnCreatedObject(true);
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return RootCollectionStepWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return AbstractStep.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Stepper.class;
	}
	
	@Override
	protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
		// Requires a non-empty selection; only the first element is inspected.
		Object element = actionSelection.getElements()[0];
		if (element instanceof DomainRefTreeItem) {
			// The tree item's parent domain subject, rather than the item itself, identifies the
			// Stepper.
			IDomainSubject parent = ((DomainRefTreeItem)element).getParentDomainSubject();
			if (parent instanceof Stepper) {
				CollectionStep rootStep = ((Stepper) parent).getRootCollectionStep();
				// Only a stepper without a root step defers to the base enablement check; a
				// stepper that already has one, or any other selection, returns false.
				if (rootStep == null) {
					return super.internalIsActionEnabled(actionSelection);
				}
			}
		}
		return false;
	}

}
