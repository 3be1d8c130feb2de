/*
 * Creates a transition on a BO view entity through the transition-collection wizard.
 * doExecuteAction builds the wizard and initialises it with the work unit and the first selected
 * element. It then runs the wizard in a modal dialog and passes the created subject to
 * performAfterCreate. The wizard's nested work unit is released on every path. The action is
 * enabled only for a single selected BO view entity whose form holds at least one form collection.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.BOViewTransitionCollectionWizard;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * Create a model transition action for a BO view in the application design.
 * </p>
 */
public class NewBOViewTransitionCollectionWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return BOViewEntity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return BOViewTransition.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return BOViewTransitionCollectionWizard.class;
	}

	@Override
	protected Object doExecuteAction(final ModifyActionContext context) {
		// The wizard is created from the current selection before init, so init must follow this
		// call.
		final AbstractDomainWizard<?> wiz = this.createWizard(context.getActionSelection());
		try {
			// The first selected element becomes the wizard's starting subject. When
			// internalIsActionEnabled has passed, that element is a BO view entity.
			wiz.init(context.getWorkUnit(), (IDomainSubject) context.getActionSelection().getFirstElement());

			// Create a wizard dialog and handle its returned code
			final WizardDialog dlg = new WizardDialog(getSite().getShell(), (IWizard) wiz);
			// open blocks until the user finishes or cancels the wizard.
			int retcode = dlg.open();
			// Cancelling, or any other close that is not OK, returns null and runs no after-create
			// step.
			if (retcode != Window.OK)
				return null;

			// Retrieve the created object
			final IDomainSubject newGuy = wiz.getReturnedDomainSubject();
			// The base action's after-create handling runs only for a subject the wizard returned
			// after OK.
			this.performAfterCreate(context, newGuy);
			return newGuy;
		} finally {
			// Runs after success, cancel or exception, so the nested work unit opened for the
			// wizard is always released.
			wiz.releaseNestedWorkUnit();
		}
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// The base enabling check must pass first; these extra conditions can only narrow it.
		if (super.internalIsActionEnabled(pActionSelection)) {
			//The BOView entity form should have form collection(s) by default.
			if (pActionSelection.getElements().length==1
					&& pActionSelection.getFirstElement() instanceof BOViewEntity
					&& ((BOViewEntity) pActionSelection.getFirstElement()).getForm() != null
					&& ((BOViewEntity) pActionSelection.getFirstElement()).getForm().getFormCollections().size() > 0) {
				// For example, two selected entities, an entity without a form, or a form with
				// zero collections all disable the action.
				return true;
			} else {
				return false;
			}
		} else
			return false;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Only the child type, BOViewTransition, is accepted.
		return new Class[] { this.getChildClass() };
	}

}
