/*
 * Base for wizard actions that create an ObjectProperty under one selected QueryObject.
 * doExecuteAction builds a wizard from the selection and initialises it with the context's work
 * unit and the selected element. It then opens the wizard in a modal dialog. On OK it passes the
 * returned subject to performAfterCreate and returns it; otherwise it returns null. The wizard's
 * nested work unit is released whether the dialog succeeds, is cancelled or throws.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractObjectProperyWizAction extends
		AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ObjectProperty.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return QueryObject.class;
	}

	/**
	 * Shared array returned by getAcceptedClasses, so every caller gets the same instance.
	 */
	private static final Class<?> ACCEPTED_CLASS[] = new Class[] { ObjectProperty.class };
	
	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}
	/**
	 * create a wizard from an {@link ActionSelection}.
	 */
	@Override
	protected Object doExecuteAction(ModifyActionContext context) {
		final AbstractDomainWizard<?> wiz = createWizard(context
				.getActionSelection());
		try {
			// The cast expects the first selected element to be a domain subject, which
			// internalIsActionEnabled ensures by enabling only for a single QueryObject.
			wiz.init(context.getWorkUnit(), (IDomainSubject) context
					.getActionSelection().getFirstElement());
			WizardDialog dlg = new WizardDialog(getSite().getShell(), wiz);
			int retcode = dlg.open();
			// Any result other than OK, such as a cancelled dialog, creates nothing and yields
			// null.
			if (retcode != Window.OK) {
				return null;
			}
			final IDomainSubject newGuy = wiz.getReturnedDomainSubject();
			performAfterCreate(context, newGuy);
			return newGuy;
		} finally {
			// Sits in finally so the wizard's nested work unit is released on success, on cancel
			// and when init or the dialog throws.
			wiz.releaseNestedWorkUnit();
		}
	}
	/**
	 * Overridden to work only with a single selected {@link QueryObject}
	 */
	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Empty and multi-element selections both disable the action; with exactly one element,
		// only a QueryObject enables it.
		if (pActionSelection.getElements().length != 1) {
			return false;
		}
		return pActionSelection.getFirstElement() instanceof QueryObject;
	}
}
