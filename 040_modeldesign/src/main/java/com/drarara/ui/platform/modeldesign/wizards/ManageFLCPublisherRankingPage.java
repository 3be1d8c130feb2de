/*
 * Adapts the generic publisher ranking page to rankings held on a ConsolidatorAttribute, using
 * FLCPublisherRanking objects. Each hook delegates to the attribute's own add, remove and list
 * methods, so the page changes that attribute's ranking list directly.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.platform.md.domain.model.Publisher;

import java.util.Collection;

public class ManageFLCPublisherRankingPage
  extends AbstractDefinePublisherRankingPage<ConsolidatorAttribute, FLCPublisherRanking>
{
  public ManageFLCPublisherRankingPage(final IWorkUnit pWorkUnit, ConsolidatorAttribute pConsoAtt)
  {
    // The ranking class goes to the base page, which also gets the work unit and the attribute
    // being edited.
    super(pWorkUnit, pConsoAtt, FLCPublisherRanking.class);
  }

  @Override
  protected Class<ConsolidatorAttribute> getConsoClass(final ConsolidatorAttribute pConso)
  {
    return ConsolidatorAttribute.class;
  }

  protected Class<FLCPublisherRanking> getPublisherRankingClass()
  {
    return FLCPublisherRanking.class;
  }

  @Override
  protected Collection<FLCPublisherRanking> getPublishersRanking(final ConsolidatorAttribute pConso)
  {
    return pConso.getPublishersRanking();
  }

  @Override
  protected FLCPublisherRanking createPublisherRanking(final ConsolidatorAttribute pConso)
  {
    return pConso.addFLCPublisherRanking();
  }

  /**
   * This overload sets the publisher and rank when creating the ranking, while the one above
   * creates an empty ranking for the caller to fill.
   */
  @Override
  protected FLCPublisherRanking createPublisherRanking(final ConsolidatorAttribute pConso, Publisher pPublisher, final int pRank)
  {
    return pConso.addFLCPublisherRanking(pPublisher, pRank);
  }

  @Override
  protected void removePublisherRanking(final ConsolidatorAttribute pConso, FLCPublisherRanking pRanking)
  {
    pConso.removeFLCPublisherRanking(pRanking);
  }

}
