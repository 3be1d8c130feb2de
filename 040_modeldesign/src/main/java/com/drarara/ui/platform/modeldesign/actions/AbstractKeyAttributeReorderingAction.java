/*
 * Reorders the attributes of a key by their position in that key. Every key attribute of the moved
 * attribute's own key counts as one of its siblings.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Action used to reorder the selected {@link KeyAttribute}
 *
 */
public  abstract class AbstractKeyAttributeReorderingAction extends AbstractReorderingAction<KeyAttribute> {

	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractKeyAttributeReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(KeyAttribute pSubject) {
		return pSubject.getPosInKey();
	}

	@Override
	protected void setSubjectPosition(KeyAttribute pSubject, int pNewPosition) {
		pSubject.setPosInKey(pNewPosition);
	}

	@Override
	protected Collection<KeyAttribute> getAllSubjects(KeyAttribute pSubjectToMove) {
		// The sibling set is the owning key's attribute collection, so only attributes of that key
		// are offered as siblings.
		return pSubjectToMove.getKey().getKeyAttributes();
	}

	@Override
	public Class<?>[] getAcceptedClasses(){
		return new Class[]{
				KeyAttribute.class
			};
	}

}
