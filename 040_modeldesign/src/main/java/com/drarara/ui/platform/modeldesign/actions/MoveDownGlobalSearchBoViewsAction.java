/*
 * Moves a global search business-object view down within the view list of its global search
 * config. The constructor fixes DOWN and only GlobalSearchBoView is accepted. The position
 * property is both read and written as the ordering key.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public class MoveDownGlobalSearchBoViewsAction extends AbstractReorderingAction<GlobalSearchBoView> {

	public MoveDownGlobalSearchBoViewsAction() {
		super(MoveType.DOWN);
	}

	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { GlobalSearchBoView.class };
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected int getSubjectPosition(final GlobalSearchBoView pSubject) {
		// Reads position, the same property that setSubjectPosition writes.
		return pSubject.getPosition();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#setSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject, int)
	 */
	@Override
	protected void setSubjectPosition(final GlobalSearchBoView pSubject, final int pNewPosition) {
		pSubject.setPosition(pNewPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected Collection<? extends GlobalSearchBoView> getAllSubjects(final GlobalSearchBoView pSubjectToMove) {
		// There is no null check, so a view with no global search config throws a
		// NullPointerException here. Siblings are every view of that config.
		return pSubjectToMove.getGlobalSearchConfig().getGlobalSearchBoViews();
	}

}
