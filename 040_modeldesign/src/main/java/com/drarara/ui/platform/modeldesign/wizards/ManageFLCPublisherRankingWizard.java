/*
 * Wizard that edits a ConsolidatorAttribute's FLC publisher rankings on one page. It writes the
 * page's rankings back when the wizard finishes. Cancelling only closes it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;

public class ManageFLCPublisherRankingWizard
	extends AbstractDefinePublisherRankingWizard<ConsolidatorAttribute, FLCPublisherRanking> {
	private IWorkUnit mInternalWorkUnit;

	@Override
	public boolean performFinish() {
		// Finish always succeeds once the page has pushed its rankings onto the attribute.
		mPage.updatePublisherRanking();
		return true;
	}

	@Override
	public boolean performCancel() {
		return true;
	}

	@Override
	protected Class<ConsolidatorAttribute> getConsoClass(ConsolidatorAttribute pConsoAtt) {
		return ConsolidatorAttribute.class;
	}

	@Override
	protected AbstractDefinePublisherRankingPage<ConsolidatorAttribute, FLCPublisherRanking> createPage() {
		return new ManageFLCPublisherRankingPage(mInternalWorkUnit, mConso);
	}

  @Override
  public void init2(IWorkUnit pWorkUnit, ConsolidatorAttribute pOwnerSubject)
  {
    super.init2(pWorkUnit, pOwnerSubject);
    // createPage hands the page the work unit stored here.
    mInternalWorkUnit = pWorkUnit;
  }
}
