/*
 * Reorders the attributes inside an attribute group by giving the base reordering action three
 * hooks. An attribute's ordering key is its position in the group, and its siblings are every
 * attribute of the same group.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Action used to reorder the selected {@link AttrGroupAttribute}
 *
 */
public  abstract class AbstractAttrGroupAttributeReorderingAction extends AbstractReorderingAction<AttrGroupAttribute> {

	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractAttrGroupAttributeReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(AttrGroupAttribute pSubject) {
		return pSubject.getPosInGroup();
	}

	@Override
	protected void setSubjectPosition(AttrGroupAttribute pSubject, int pNewPosition) {
		pSubject.setPosInGroup(pNewPosition);
	}

	@Override
	public Class<?>[] getAcceptedClasses(){
		return new Class[]{
				AttrGroupAttribute.class
			};
	}

	@Override
	protected Collection<AttrGroupAttribute> getAllSubjects(AttrGroupAttribute pSubjectToMove) {
		// Siblings are taken from the moved attribute's own group, so only attributes sharing that
		// group are offered as siblings.
		return pSubjectToMove.getAttributeGroup().getAttrGroupAttributes();
	}

}
