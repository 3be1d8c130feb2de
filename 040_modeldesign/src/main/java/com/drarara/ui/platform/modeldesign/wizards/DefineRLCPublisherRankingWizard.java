/*
 * Wizard that edits a Consolidator's publisher rankings through a single
 * DefineRLCPublisherRankingPage.
 */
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

  @Override
  protected AbstractDefinePublisherRankingPage<Consolidator, RLCPublisherRanking> createPage()
  {
    // Uses the inherited consolidator and the wizard's work unit when building the page.
    return new DefineRLCPublisherRankingPage(getWorkUnit(), mConso);
  }
}
