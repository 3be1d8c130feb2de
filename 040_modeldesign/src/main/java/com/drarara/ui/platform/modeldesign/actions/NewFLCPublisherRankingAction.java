package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.ManageFLCPublisherRankingWizard;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Opens the FLC publisher ranking wizard on the owning consolidator attribute rather than creating
 * a single child object.
 */
public class NewFLCPublisherRankingAction extends AbstractCreateAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		 // A null context ends the action without opening the wizard.
		 CreateActionContext context = getActionContext(pActionSelection);
	        if (context == null){
	            return null;
	        }
	        
	        ManageFLCPublisherRankingWizard wiz = new ManageFLCPublisherRankingWizard();
	        
	        // The owner is cast without a check, so it must be a ConsolidatorAttribute.
	        ConsolidatorAttribute consoAttr = (ConsolidatorAttribute)context.getOwner();

	        wiz.init2(context.getWorkUnit(), consoAttr);
	        
	        WizardDialog dlg = new WizardDialog(getSite().getShell(), wiz);	        
	        int retcode = dlg.open();
	        
	        // On OK the attribute itself, not a new ranking, is returned and passed to
	        // performAfterCreate; cancel returns null.
	        if (retcode == WizardDialog.OK){
	            IDomainSubject newGuy = consoAttr;
	            performAfterCreate(context, newGuy);

	            return newGuy;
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
