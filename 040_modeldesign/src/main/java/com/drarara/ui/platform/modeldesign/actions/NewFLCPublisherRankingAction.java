package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.ManageFLCPublisherRankingWizard;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Opens the FLC publisher ranking wizard on the owning consolidator attribute rather than creating
 * a single child object.
 * <p>
 * Manages FLC publisher rankings on a ConsolidatorAttribute through its own wizard dialog instead
 * of the inherited wizard flow, so no wizard class is declared here.
 */
public class NewFLCPublisherRankingAction extends AbstractCreateAction {

	/**
	 * Returns the owning ConsolidatorAttribute rather than a new ranking when the dialog ends with
	 * OK, and null when there is no context or the dialog is cancelled.
	 */
	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		 // A null context ends the action without opening the wizard.
		 ModifyActionContext context = getActionContext(pActionSelection);
	        if (context == null){
	            return null;
	        }
	        
	        ManageFLCPublisherRankingWizard wiz = new ManageFLCPublisherRankingWizard();
	        
	        // The owner is cast without a check, so it must be a ConsolidatorAttribute.
	        // The cast holds because getOwnerClass declares ConsolidatorAttribute as the owner type.
	        ConsolidatorAttribute consoAttr = (ConsolidatorAttribute)context.getOwner();

	        wiz.init2(context.getWorkUnit(), consoAttr);
	        
	        WizardDialog dlg = new WizardDialog(getSite().getShell(), wiz);	        
	        int retcode = dlg.open();
	        
	        // On OK the attribute itself, not a new ranking, is returned and passed to
	        // performAfterCreate; cancel returns null.
	        if (retcode == WizardDialog.OK){
	            // No single child object is produced by the dialog, so the owner itself is passed to
	            // performAfterCreate and returned.
	            performAfterCreate(context, consoAttr);

	            return consoAttr;
	        }

	        return null;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return ConsolidatorAttribute.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FLCPublisherRanking.class;
	}
}
