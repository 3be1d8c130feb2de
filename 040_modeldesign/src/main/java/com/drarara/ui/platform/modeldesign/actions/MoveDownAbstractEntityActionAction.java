/*
 * Moves an entity action down among the other actions of the same action set. The constructor
 * fixes the direction as DOWN for the shared reordering base class. getAcceptedClasses names the
 * action types this command applies to. The three overrides give the base class posInParent as the
 * value to read and write, and the owning action set's actions as the siblings to reorder among.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.BrowseGraphAction;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ExportAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

public class MoveDownAbstractEntityActionAction extends AbstractReorderingAction<AbstractEntityAction> {

	public MoveDownAbstractEntityActionAction() {
		// Passing DOWN is the only difference from MoveUpAbstractEntityActionAction; every hook
		// below is the same there.
		super(MoveType.DOWN);
	}

	public Class<?>[] getAcceptedClasses() {
		// Lists AbstractEntityAction and fourteen concrete action types, the same fifteen classes
		// as the UP variant, so both lists must be changed together when an action type is added.
		return new Class<?>[] { AbstractEntityAction.class, DirectConfirmDupsAction.class, MergeOrSplit.class,
				ReviewAndConfirm.class, ReviewSuggestions.class, DeleteAction.class, ExportAction.class,
				MassUpdateAction.class, CreateAction.class, EditAction.class, ImportAction.class, CopyAction.class,
				BrowseGraphAction.class, ExplainRecordAction.class, StartWorkflowEntityAction.class };
	}

	@Override
	protected int getSubjectPosition(AbstractEntityAction pSubject) {
		// posInParent is both read here and written by setSubjectPosition, so position reads and
		// writes use one ordering.
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractEntityAction pSubject, int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected Collection<? extends AbstractEntityAction> getAllSubjects(final AbstractEntityAction pSubjectToMove) {
		// The siblings of an entity action are all actions of its owning ActionSet.
		final ActionSet parent = pSubjectToMove.getActionSet();
		if (parent != null) {
			return parent.getActions();
		} else {
			// An action with no action set yields an empty list rather than null, so the caller
			// gets a collection even for a detached action.
			return Collections.emptyList();
		}
	}
}
