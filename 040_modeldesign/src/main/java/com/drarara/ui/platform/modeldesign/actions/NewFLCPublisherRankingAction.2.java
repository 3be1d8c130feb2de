package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.ManageFLCPublisherRankingWizard;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Manages FLC publisher rankings on a ConsolidatorAttribute through its own wizard dialog instead
 * of the inherited wizard flow, so no wizard class is declared here.
 */
public class NewFLCPublisherRankingAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return ConsolidatorAttribute.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FLCPublisherRanking.class;
	}
	
	/**
	 * Returns the owning ConsolidatorAttribute rather than a new ranking when the dialog ends with
	 * OK, and null when there is no context or the dialog is cancelled.
	 */
	public Object executeAction(ActionSelection pActionSelection) {
		final CreateActionContext context = getActionContext(pActionSelection);
		if (context == null) {
			return null;
		}
		final ManageFLCPublisherRankingWizard wiz = new ManageFLCPublisherRankingWizard();
		
		// The cast holds because getOwnerClass declares ConsolidatorAttribute as the owner type.
		final ConsolidatorAttribute consoAttr = (ConsolidatorAttribute) context.getOwner();
		
		wiz.init2(context.getWorkUnit(), consoAttr);
		final WizardDialog dlg = new WizardDialog(this.getSite().getShell(), wiz);
		final int retcode = dlg.open();
		
		if (retcode == Dialog.OK) {
			// No single child object is produced by the dialog, so the owner itself is passed to
			// performAfterCreate and returned.
			final IDomainSubject newGuy = consoAttr;
			performAfterCreate(context, newGuy);
			return newGuy;
		} else {
			return null;
		}
		
	}

}
