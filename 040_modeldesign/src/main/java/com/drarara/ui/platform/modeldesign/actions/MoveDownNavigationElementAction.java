/*
 * Moves a navigation group or a navigation item down among its siblings, with one command covering
 * both kinds. It types the subject as IDomainSubject and branches on instanceof in every hook.
 * Groups are ordered within their navigation config's group list, and items within their
 * navigation group's item list. Both kinds keep their order in a position property.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

public class MoveDownNavigationElementAction extends AbstractReorderingAction<IDomainSubject> {

	public MoveDownNavigationElementAction() {
		super(MoveType.DOWN);
	}

	public Class<?>[] getAcceptedClasses() {
		// Accepts the abstract group type, FolderNavigationGroup, NavigationGroup and
		// NavigationItem.
		return new Class<?>[] { AbstractNavigationGroup.class, FolderNavigationGroup.class, NavigationGroup.class, NavigationItem.class };
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected int getSubjectPosition(final IDomainSubject pSubject) {
		// The check is against AbstractNavigationGroup, so any subject of a type that extends it
		// takes this branch.
		if (pSubject instanceof AbstractNavigationGroup) {
			return ((AbstractNavigationGroup) pSubject).getPosition();
		} else if (pSubject instanceof NavigationItem) {
			return ((NavigationItem) pSubject).getPosition();
		}
		// A subject that is neither a group nor an item reports position 0.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#setSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject, int)
	 */
	@Override
	protected void setSubjectPosition(final IDomainSubject pSubject, final int pNewPosition) {
		// Subjects of any other type are left unchanged, which matches the 0 returned for them by
		// getSubjectPosition.
		if (pSubject instanceof AbstractNavigationGroup) {
			((AbstractNavigationGroup) pSubject).setPosition(pNewPosition);
		} else if (pSubject instanceof NavigationItem) {
			((NavigationItem) pSubject).setPosition(pNewPosition);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected Collection<? extends IDomainSubject> getAllSubjects(final IDomainSubject pSubjectToMove) {
		if (pSubjectToMove instanceof AbstractNavigationGroup) {
			// A group's siblings are all groups of its navigation config. There is no null check,
			// so the group must belong to a config.
			return ((AbstractNavigationGroup) pSubjectToMove).getNavigationConfig().getNavigationGroups();
		} else if (pSubjectToMove instanceof NavigationItem) {
			// An item's siblings are the items of its own navigation group, not items across
			// groups. The item must have a group, or this call throws a NullPointerException.
			return ((NavigationItem) pSubjectToMove).getNavigationGroup().getNavigationItems();
		}
		// Any other subject type gets an empty list.
		return Collections.emptyList();
	}
}
