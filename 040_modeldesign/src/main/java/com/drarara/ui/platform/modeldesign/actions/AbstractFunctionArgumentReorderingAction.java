/*
 * Reorders the arguments of an SQL function by their position. All arguments of the same function
 * are treated as the siblings of a moved argument.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public abstract class AbstractFunctionArgumentReorderingAction extends AbstractReorderingAction<FunctionArgument>{

	/**
	 * A single shared array that getAcceptedClasses returns on each call.
	 */
	private static final Class<?>[] ACCEPTED = {FunctionArgument.class};

	public AbstractFunctionArgumentReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED;
	}

	@Override
	protected int getSubjectPosition(FunctionArgument pSubject) {
		// The argument's position value is the ordering key, and it is both read and written by
		// these two hooks.
		return pSubject.getPosition();
	}

	@Override
	protected void setSubjectPosition(FunctionArgument pSubject, int pNewPosition) {
		pSubject.setPosition(pNewPosition);
	}

	@Override
	protected Collection<? extends FunctionArgument> getAllSubjects(FunctionArgument pSubjectToMove) {
		return pSubjectToMove.getSqlFunction().getFunctionArguments();
	}
}
