/*
 * Adapts the generic publisher ranking page to rankings held directly on a Consolidator. Every
 * hook delegates to the Consolidator's own accessors, so creating or removing a ranking on the
 * page changes the consolidator's ranking list.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.RLCPublisherRanking;

import java.util.Collection;

/**
 * Binds the generic publisher ranking page to consolidator-level (RLC) rankings on a Consolidator.
 * <p>
 * Page that edits the publisher rankings of a consolidator, creating and removing them as
 * RLCPublisherRanking objects.
 */
public class DefineRLCPublisherRankingPage
  extends AbstractDefinePublisherRankingPage<Consolidator, RLCPublisherRanking>
{
  public DefineRLCPublisherRankingPage(final IWorkUnit pWorkUnit, Consolidator pConso)
  {
    // The ranking class is passed to the base page as well as being returned by
    // getPublisherRankingClass.
    super(pWorkUnit, pConso, RLCPublisherRanking.class);
  }

  @Override
  protected Class<Consolidator> getConsoClass(final Consolidator pConso)
  {
    return Consolidator.class;
  }

  protected Class<RLCPublisherRanking> getPublisherRankingClass()
  {
    return RLCPublisherRanking.class;
  }

  @Override
  protected Collection<RLCPublisherRanking> getPublishersRanking(final Consolidator pConso)
  {
    return pConso.getPublishersRanking();
  }

  @Override
  protected RLCPublisherRanking createPublisherRanking(final Consolidator pConso)
  {
    return pConso.addRLCPublisherRanking();
  }

  /**
   * This overload sets the publisher and rank when creating the ranking; the one above creates an
   * empty ranking.
   */
  @Override
  protected RLCPublisherRanking createPublisherRanking(final Consolidator pConso, Publisher pPublisher, final int pRank)
  {
    return pConso.addRLCPublisherRanking(pPublisher, pRank);
  }

  @Override
  protected void removePublisherRanking(final Consolidator pConso, RLCPublisherRanking pRanking)
  {
    pConso.removeRLCPublisherRanking(pRanking);
  }

}
