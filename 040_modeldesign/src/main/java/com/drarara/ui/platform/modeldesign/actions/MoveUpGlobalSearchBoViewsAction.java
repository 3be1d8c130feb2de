/*
 * Moves a global search BO view up among the views of its global search config. The base
 * reordering action reads and writes each view's position through the get and set hooks. It takes
 * the sibling views from the owning config.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Move Up action strategy for {@link GlobalSearchBoView} based objects.
 */
public class MoveUpGlobalSearchBoViewsAction extends AbstractReorderingAction<GlobalSearchBoView> {

	/**
	 * Default constructor.
	 */
	public MoveUpGlobalSearchBoViewsAction() {
		super(MoveType.UP);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { GlobalSearchBoView.class };
	}

	@Override
	protected int getSubjectPosition(GlobalSearchBoView pSubject) {
		return pSubject.getPosition();
	}

	@Override
	protected void setSubjectPosition(GlobalSearchBoView pSubject, int pNewPosition) {
		pSubject.setPosition(pNewPosition);
	}

	@Override
	protected Collection<? extends GlobalSearchBoView> getAllSubjects(GlobalSearchBoView pSubjectToMove) {
		// The siblings are every BO view of the same global search config, so views never move
		// across configs.
		return pSubjectToMove.getGlobalSearchConfig().getGlobalSearchBoViews();
	}

}
