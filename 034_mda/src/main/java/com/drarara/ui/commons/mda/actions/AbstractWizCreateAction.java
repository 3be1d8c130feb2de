package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Create action that creates the child in a wizard: the wizard works in a nested work unit of the
 * unit chosen for the owner, and its result is opened afterwards.
 */
public abstract class AbstractWizCreateAction extends AbstractCreateAction {

	/**
	 * @return the class of the wizard that creates the child; it needs a public constructor
	 *         without parameters
	 */
	public abstract Class<? extends AbstractDomainWizard<?>> getWizardClass();

	/**
	 * @return a new wizard of {@link #getWizardClass()}
	 */
	protected AbstractDomainWizard<?> createWizard(ActionSelection pActionSelection) {
		try {
			// A new wizard on each call; a missing public no-argument constructor, or one that
			// throws, ends here.
			return getWizardClass().getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the wizard " + getWizardClass().getName(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Resolves the owner and its work unit, then creates the child; nothing happens when the user
	 * declines to save the owner's editor.
	 */
	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		ModifyActionContext context = getActionContext(pActionSelection);
		// A null context or work unit ends the action with null, and no wizard is created.
		if (context == null || context.getWorkUnit() == null) {
			return null;
		}
		return doExecuteAction(context);
	}

	/**
	 * Opens the wizard on the owner of the context; on finish the created object, taken from the
	 * context's work unit, is returned and opened.
	 *
	 * @return the created object, null when the wizard is cancelled
	 */
	protected Object doExecuteAction(ModifyActionContext pContext) {
		// Created before the try: if creation throws, there is no nested work unit to release.
		AbstractDomainWizard<?> wiz = createWizard(pContext.getActionSelection());
		try {
			wiz.init(pContext.getWorkUnit(), pContext.getOwner());
			WizardDialog dlg = new WizardDialog(getSite().getShell(), wiz);
			// Cancelling returns null and skips performAfterCreate.
			if (dlg.open() != Window.OK) {
				return null;
			}
			IDomainSubject newGuy = wiz.getReturnedDomainSubject();
			performAfterCreate(pContext, newGuy);
			return newGuy;
		} finally {
			// Runs on finish, cancel and exception alike.
			wiz.releaseNestedWorkUnit();
		}
	}
}
