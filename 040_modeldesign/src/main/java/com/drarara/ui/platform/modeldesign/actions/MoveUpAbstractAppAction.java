/*
 * Moves an app action up among the child actions of its parent folder action. The constructor
 * fixes the direction as UP for the reordering base class. getAcceptedClasses names the abstract
 * type and its concrete kinds; FolderAction is among them, so folders can themselves be moved
 * within their parent folder. The overrides give the base class posInFolder as the ordering key to
 * read and write, and the parent folder's child actions as the siblings.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

public class MoveUpAbstractAppAction extends AbstractReorderingAction<AbstractAppAction> {

	public MoveUpAbstractAppAction() {
		super(MoveType.UP);
	}

	public Class<?>[] getAcceptedClasses() {
		// Thirteen classes in all: the abstract type, FolderAction and eleven other action kinds.
		// A new app action kind is not listed here unless it is added explicitly.
		return new Class<?>[] { AbstractAppAction.class, BrowseBusinessViewAction.class,
			FolderAction.class, GlobalSearchAction.class, MyTasksAction.class,
			UrlAction.class, ViewProfileAction.class, ImportDataAppAction.class,
			CreateDataAppAction.class, BrowseEntitiesFolderAction.class, OpenDashboardAction.class,
			OpenDocumentationAction.class, StartWorkflowAction.class
		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected int getSubjectPosition(final AbstractAppAction pSubject) {
		// Reads posInFolder, the same key that setSubjectPosition writes, so both hooks share one
		// ordering.
		return pSubject.getPosInFolder();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#setSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject, int)
	 */
	@Override
	protected void setSubjectPosition(final AbstractAppAction pSubject, final int pNewPosition) {
		pSubject.setPosInFolder(pNewPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected Collection<? extends AbstractAppAction> getAllSubjects(final AbstractAppAction pSubjectToMove) {
		// The siblings are the children of the FolderAction that contains this action.
		final FolderAction parentFolder = pSubjectToMove.getParentFolder();
		if (parentFolder != null) {
			return parentFolder.getChildActions();
		}
		// An action with no parent folder gets an empty list instead of null, so callers need no
		// null check.
		return Collections.emptyList();
	}

}
