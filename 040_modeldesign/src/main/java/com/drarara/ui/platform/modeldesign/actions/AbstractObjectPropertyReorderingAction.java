package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Reorders a query object's object properties by each property's position in its parent.
 */
public  abstract class AbstractObjectPropertyReorderingAction extends AbstractReorderingAction<ObjectProperty> {

	public AbstractObjectPropertyReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	/**
	 * A shared one-element array that getAcceptedClasses returns on each call.
	 */
	private static final Class<?>[] ACCEPTED_CLASS = { ObjectProperty.class };

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	protected int getSubjectPosition(ObjectProperty pSubject) {
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(ObjectProperty pSubject, int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	@Override
	protected Collection<? extends ObjectProperty> getAllSubjects(ObjectProperty pSubjectToMove) {
		// Siblings are all object properties of the moved property's query object, so a property
		// is only reordered among the properties of that query object.
		return pSubjectToMove.getQueryObject().getObjectProperties();
	}
}
