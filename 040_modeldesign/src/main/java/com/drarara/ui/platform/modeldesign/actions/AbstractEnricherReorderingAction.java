/*
 * Reorders the enrichers of an entity by each enricher's position in that entity. The siblings of
 * a moved enricher are all enrichers of its owning entity, whatever their concrete kind.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
* Action used to reorder the selected {@link AbstractEnricher}
*
*/
public class AbstractEnricherReorderingAction extends AbstractReorderingAction<AbstractEnricher> {

	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractEnricherReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(AbstractEnricher pSubject) {
		return pSubject.getPosInEntity();
	}

	@Override
	protected void setSubjectPosition(AbstractEnricher pSubject, int pNewPosition) {
		pSubject.setPosInEntity(pNewPosition);
	}

	@Override
	protected Collection<AbstractEnricher> getAllSubjects(AbstractEnricher pSubjectToMove) {
		return pSubjectToMove.getEntity().getEnrichers();
	}

	@Override
	public Class<?>[] getAcceptedClasses(){
		// Both concrete enricher kinds are listed next to the abstract type. Because
		// getAllSubjects returns the entity's single enricher collection, SemQL and plugin
		// enrichers share one ordering.
		return new Class[]{
				AbstractEnricher.class,
				SemQLEnricher.class,
				PluginEnricher.class
			};
	}

}
