package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.platform.md.domain.model.FLCPublisherRanking;
import com.drarara.platform.md.domain.model.RLCPublisherRanking;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Moves a publisher ranking within its owner, using rank as the order key. RLC rankings belong to
 * a consolidator and FLC rankings to a consolidator attribute.
 * <p>
 * Reorders publisher rankings by rank, within the ranking list of the consolidator or consolidator
 * attribute that owns them.
 */
public class AbstractPublisherRankingReorderingAction extends AbstractReorderingAction<AbstractPublisherRanking>
{

	public AbstractPublisherRankingReorderingAction(final MoveType pMoveType)
	{
		super(pMoveType);
	}

	@Override
	public Class<?>[] getAcceptedClasses()
	{
		// The concrete RLC and FLC subclasses are listed as well as the abstract type, so a
		// selection of either kind enables the action.
		return new Class[] { AbstractPublisherRanking.class, RLCPublisherRanking.class, FLCPublisherRanking.class };
	}

	@Override
	protected int getSubjectPosition(final AbstractPublisherRanking pSubject)
	{
		return pSubject.getRank();
	}

	@Override
	protected void setSubjectPosition(final AbstractPublisherRanking pSubject, final int pNewPosition)
	{
		pSubject.setRank(pNewPosition);
	}

	@Override
	protected Collection<? extends AbstractPublisherRanking> getAllSubjects(
			final AbstractPublisherRanking pSubjectToMove)
	{
		// Any ranking that is not RLC is cast to FLC, so a third subclass would fail here with a
		// ClassCastException.
		if (pSubjectToMove instanceof RLCPublisherRanking)
		{
			return ((RLCPublisherRanking) pSubjectToMove).getConsolidator().getPublishersRanking();
		}
		else
		{
			// Every non-RLC ranking is cast to FLCPublisherRanking, so any other subtype fails
			// with a ClassCastException.
			return ((FLCPublisherRanking) pSubjectToMove).getConsolidatorAttribute().getPublishersRanking();
		}
	}

}
