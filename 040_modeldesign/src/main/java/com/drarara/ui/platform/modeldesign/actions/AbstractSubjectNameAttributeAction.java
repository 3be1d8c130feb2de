/*
 * Reorders SubjectNameAttribute entries within their owning subject name. The siblings come from
 * that subject name's attribute collection.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public abstract class AbstractSubjectNameAttributeAction extends
		AbstractReorderingAction<SubjectNameAttribute> {
	public AbstractSubjectNameAttributeAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(SubjectNameAttribute pSubject) {
		// Order here is the attribute's place in the name (posInName), not a parent position; the
		// base class reads and rewrites this value when moving.
		return pSubject.getPosInName();
	}

	@Override
	protected void setSubjectPosition(SubjectNameAttribute pSubject,
			int pNewPosition) {
		pSubject.setPosInName(pNewPosition);

	}

	@Override
	protected Collection<SubjectNameAttribute> getAllSubjects(SubjectNameAttribute pSubjectToMove) {
		return pSubjectToMove.getSubjectName().getSubjectNameAttributes();
	}
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { SubjectNameAttribute.class };
	}

}
