/*
 * Moves a navigation group or a navigation item up among its siblings. The two kinds share no
 * position accessor here, so every hook branches on the runtime type. Groups, including folder
 * groups, are ordered within their navigation config's group list. Items are ordered within their
 * own navigation group's item list.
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

/**
 * Move Up action strategy for {@link NavigationItem} and
 * {@link AbstractNavigationGroup} based objects.
 */
public class MoveUpNavigationElementAction extends AbstractReorderingAction<IDomainSubject> {

	/**
	 * Default constructor.
	 */
	public MoveUpNavigationElementAction() {
		super(MoveType.UP);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { AbstractNavigationGroup.class, FolderNavigationGroup.class, NavigationGroup.class,
				NavigationItem.class };
	}

	@Override
	protected int getSubjectPosition(final IDomainSubject subject) {
		if (subject instanceof AbstractNavigationGroup) {
			return ((AbstractNavigationGroup) subject).getPosition();
		} else if (subject instanceof NavigationItem) {
			return ((NavigationItem) subject).getPosition();
		} else {
			// A subject that is neither a group nor an item reports position 0, and
			// setSubjectPosition leaves it unchanged.
			return 0;
		}
	}

	@Override
	protected void setSubjectPosition(final IDomainSubject subject, final int newPosition) {
		// Uses the same type dispatch as getSubjectPosition; a subject of any other type keeps its
		// position.
		if (subject instanceof AbstractNavigationGroup) {
			((AbstractNavigationGroup) subject).setPosition(newPosition);
		} else if (subject instanceof NavigationItem) {
			((NavigationItem) subject).setPosition(newPosition);
		}

	}

	@Override
	protected Collection<? extends IDomainSubject> getAllSubjects(final IDomainSubject subjectToMove) {
		if (subjectToMove instanceof AbstractNavigationGroup) {
			// Groups of every kind are reordered together among all groups of the same navigation
			// config.
			return ((AbstractNavigationGroup) subjectToMove).getNavigationConfig().getNavigationGroups();
		} else if (subjectToMove instanceof NavigationItem) {
			// Items are reordered only within their own navigation group, never across groups.
			return ((NavigationItem) subjectToMove).getNavigationGroup().getNavigationItems();
		} else {
			// Other types get an empty sibling list rather than null.
			return Collections.emptyList();
		}
	}

}
