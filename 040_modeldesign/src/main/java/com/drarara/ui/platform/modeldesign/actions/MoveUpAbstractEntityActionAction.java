/*
 * Moves an entity action up among the other actions of its action set. It mirrors
 * MoveDownAbstractEntityActionAction and differs only in passing UP to the reordering base class.
 * getAcceptedClasses names the handled action types. The overrides supply posInParent as the
 * position to read and write, and the owning action set's actions as the siblings.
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

public class MoveUpAbstractEntityActionAction extends AbstractReorderingAction<AbstractEntityAction> {

	public MoveUpAbstractEntityActionAction() {
		// UP is the only difference from the DOWN variant; the accepted classes and the lookups
		// are the same.
		super(MoveType.UP);
	}

	public Class<?>[] getAcceptedClasses() {
		// Lists the same fifteen classes as the DOWN variant: the abstract type plus fourteen
		// concrete actions. Any action type added to one list needs adding to the other.
		return new Class<?>[] { AbstractEntityAction.class, DirectConfirmDupsAction.class, MergeOrSplit.class,
				ReviewAndConfirm.class, ReviewSuggestions.class, DeleteAction.class, ExportAction.class,
				MassUpdateAction.class, CreateAction.class, EditAction.class, ImportAction.class, CopyAction.class,
				BrowseGraphAction.class, ExplainRecordAction.class, StartWorkflowEntityAction.class };
	}

	@Override
	protected int getSubjectPosition(AbstractEntityAction pSubject) {
		// posInParent is the shared ordering key, read here and written by setSubjectPosition.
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
		// The siblings come from the owning ActionSet's actions.
		final ActionSet parent = pSubjectToMove.getActionSet();
		if (parent != null) {
			return parent.getActions();
		} else {
			// With no action set, an empty list is returned instead of null, so a detached action
			// has no siblings.
			return Collections.emptyList();
		}
	}
}
