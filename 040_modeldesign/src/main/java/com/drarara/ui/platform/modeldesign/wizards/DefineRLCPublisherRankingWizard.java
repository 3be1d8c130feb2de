package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.RLCPublisherRanking;

public class DefineRLCPublisherRankingWizard
  extends AbstractDefinePublisherRankingWizard<Consolidator, RLCPublisherRanking>
{

  @Override
  protected Class<Consolidator> getConsoClass(Consolidator pConso)
  {
    return Consolidator.class;
  }

  /**
   * mConso is the consolidator the base wizard holds; the page edits it through the wizard's work
   * unit.
   */
  @Override
  protected AbstractDefinePublisherRankingPage<Consolidator, RLCPublisherRanking> createPage()
  {
    return new DefineRLCPublisherRankingPage(getWorkUnit(), mConso);
  }
}
