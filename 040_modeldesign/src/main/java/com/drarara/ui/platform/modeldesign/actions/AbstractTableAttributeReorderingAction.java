/*
 * Reorders TableAttribute entries within their table view. Each attribute's order is read and
 * written through posInParent. The siblings to reorder are all attributes of the moved attribute's
 * table view, and subclasses provide the move type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public abstract class AbstractTableAttributeReorderingAction extends
		AbstractReorderingAction<TableAttribute> {
	public AbstractTableAttributeReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(TableAttribute pSubject) {
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(TableAttribute pSubject,
			int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);

	}

	@Override
	protected Collection<TableAttribute> getAllSubjects(TableAttribute pSubjectToMove) {
		return pSubjectToMove.getTableView().getAttributes();
	}
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { TableAttribute.class };
	}

}
