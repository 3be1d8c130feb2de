/*
 * Adapts the generic publisher ranking page to survivorship rules by supplying the hooks it calls.
 * These are the rule's runtime class, its current ConsoPublisherRanking collection, and creation
 * and removal of rankings on the rule. The base page decides when each hook runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.ConsoPublisherRanking;
import com.drarara.platform.md.domain.model.Publisher;

import java.util.Collection;

/**
 * Wizard Page to define the publisher ranking of a survivorship rule.
 */
public class DefineSurvivorshipRulePublisherRankingPage extends AbstractDefinePublisherRankingPage<AbstractSurvivorshipRule, ConsoPublisherRanking> {

    /**
     * Constructor.
     */
    public DefineSurvivorshipRulePublisherRankingPage(final IWorkUnit pWorkUnit,
            final AbstractSurvivorshipRule pConso, Class<ConsoPublisherRanking> pPubRankingClass) {
        super(pWorkUnit, pConso, pPubRankingClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<AbstractSurvivorshipRule> getConsoClass( final AbstractSurvivorshipRule pConso) {
        // Unchecked cast of the runtime class, which may be a subclass of
        // AbstractSurvivorshipRule.
        return (Class<AbstractSurvivorshipRule>) pConso.getClass();
    }

    @Override
    protected Collection<ConsoPublisherRanking> getPublishersRanking( final AbstractSurvivorshipRule pConso) {
        return pConso.getPublisherRankings();
    }

    @Override
    protected ConsoPublisherRanking createPublisherRanking( final AbstractSurvivorshipRule pConso ) {
        return pConso.addConsoPublisherRanking();
    }

    @Override
    protected ConsoPublisherRanking createPublisherRanking( final AbstractSurvivorshipRule pConso, final Publisher pPublisher, final int pRank ) {
        // The ranking is first added to the rule, then given its rank and publisher; the
        // one-argument overload above leaves both unset.
        final ConsoPublisherRanking r = pConso.addConsoPublisherRanking();
        r.setRank( pRank );
        r.setPublisher( pPublisher );
        return r;
    }

    @Override
    protected void removePublisherRanking( final AbstractSurvivorshipRule pConso, final ConsoPublisherRanking pRanking ) {
        pConso.removeConsoPublisherRanking( pRanking );
    }
}
