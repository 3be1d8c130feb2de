package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.RLCPublisherRanking;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineRLCPublisherRankingWizard;

/**
 * Defines RLC publisher rankings for a consolidator through its wizard.
 * <p>
 * Create action for an RLCPublisherRanking under a Consolidator through the
 * DefineRLCPublisherRankingWizard. Unlike the FLC ranking action, it uses the inherited wizard
 * flow.
 */
public class NewRLCPublisherRankingAction extends AbstractWizCreateAction {
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Consolidator.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return RLCPublisherRanking.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
	    return DefineRLCPublisherRankingWizard.class;
    }
}
