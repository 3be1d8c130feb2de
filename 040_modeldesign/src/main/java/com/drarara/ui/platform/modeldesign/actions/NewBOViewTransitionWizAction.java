/*
 * Creates a BOViewTransition under a selected BOViewEntity through a wizard dialog.
 * doExecuteAction builds the wizard from the selection and initializes it with the context's work
 * unit and the first selected element. It then opens the wizard in a WizardDialog and, on OK,
 * passes the wizard's returned subject to performAfterCreate. The wizard's nested work unit is
 * released on every path. Enablement needs the inherited check plus exactly one selected element
 * that is a BOViewEntity.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.BOViewTransitionWizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class NewBOViewTransitionWizAction extends AbstractWizCreateAction {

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
        return BOViewTransitionWizard.class;
    }

    @Override
    protected Object doExecuteAction(ModifyActionContext context) {
        AbstractDomainWizard<?> wiz = createWizard(context.getActionSelection());
        try {
            // The owner handed to the wizard is the first selected element, cast to
            // IDomainSubject.
            wiz.init(context.getWorkUnit(),
                    (IDomainSubject) context.getActionSelection().getFirstElement());
            WizardDialog dlg = new WizardDialog(
                    getSite().getShell(), (IWizard) wiz);
            int retcode = dlg.open();
            // Any code other than OK, such as cancel, returns null and skips performAfterCreate.
            if (retcode != WizardDialog.OK) {
                return null;
            }
            IDomainSubject newGuy = wiz.getReturnedDomainSubject();
            performAfterCreate(context, newGuy);
            return newGuy;
        } finally {
            // Runs after either return and after any exception, so the nested work unit is
            // released whether or not the dialog was confirmed.
            wiz.releaseNestedWorkUnit();
        }
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        if (super.internalIsActionEnabled(pActionSelection)) {
            // Two selected BOViewEntity items still fail here, even when the inherited check
            // passes.
            if (pActionSelection.getElements().length == 1
                    && pActionSelection.getFirstElement() instanceof BOViewEntity) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

	@Override
	public Class<?>[] getAcceptedClasses() {
		// A one-element array holding only the child type, BOViewTransition.
		return new Class<?>[]{getChildClass()};
	}

}
