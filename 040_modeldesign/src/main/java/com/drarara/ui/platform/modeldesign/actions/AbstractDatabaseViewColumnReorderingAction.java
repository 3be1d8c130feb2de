/*
 * Reorders the columns of a database view. Each column's ordering key is its position in the
 * parent, and all columns of the same database view are treated as its siblings.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public abstract class AbstractDatabaseViewColumnReorderingAction extends AbstractReorderingAction<DatabaseViewColumn> {

	public AbstractDatabaseViewColumnReorderingAction(MoveType moveType) {
		super(moveType);
	}

	/**
	 * A single shared array that getAcceptedClasses hands out on every call, instead of allocating
	 * a new one.
	 */
	private static final Class<?>[] ACCEPTED_CLASS = new Class[] { DatabaseViewColumn.class };

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	protected int getSubjectPosition(DatabaseViewColumn subject) {
		return subject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(DatabaseViewColumn subject, int newPosition) {
		subject.setPosInParent(newPosition);
	}

	@Override
	protected Collection<? extends DatabaseViewColumn> getAllSubjects(DatabaseViewColumn subjectToMove) {
		return subjectToMove.getDatabaseView().getDatabaseViewColumns();
	}

}
