package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.collections.MapList;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Moves the selected subjects one slot up or down by swapping positions with the nearest
 * neighbour. The class is its own comparator, sorting in the direction of the move.
 */
public abstract class AbstractReorderingAction<T extends IDomainSubject> extends
		AbstractDefineAction implements Comparator<T> {

	/**
	 * The orientation in which the action elements should move (DOWN, UP).
	 */
	protected enum MoveType {
		UP, DOWN
	}

	private MoveType mMoveType;

	public MoveType getMoveType() {
		return mMoveType;
	}

	public AbstractReorderingAction(MoveType pMoveType) {
		mMoveType = pMoveType;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		T firstElementBean = (T) pActionSelection.getFirstElement();

		Collection<? extends T> allBeans = getAllSubjects(firstElementBean);

		// Create a list of the beans indexed by their position. 
		MapList<Integer /* position */, T /* bean */> positionList = new MapList<Integer, T>();

		for (T bean : allBeans) {
			positionList.put(getSubjectPosition(bean), bean);
		}

		// Positions held by more than one subject are spread out first; otherwise a swap could hit
		// the wrong subject or leave two subjects in one slot.
		boolean shouldCleanStaleOrdering = !positionList.isAllSingleton();

		if (shouldCleanStaleOrdering) {
			// If some positions are shared between two nodes,
			// we need to reposition the affected subjects.

			for (List<T> stackedSubjects : positionList.values()) {
				if (stackedSubjects.size() > 1) {
					// Shift all but the first subject of the stack.
					for (int i = 1; i < stackedSubjects.size(); ++i) {
						T currentSubject = stackedSubjects.get(i);
						// Move current subject.
						int oldSubjectPosition = getSubjectPosition(currentSubject);
						// Each extra subject in a shared slot goes to the next slot and pushes any
						// occupant further on. For example, with subjects A and B at 2 and C at 3,
						// B goes to 3 and C goes to 4.
						int nextPosToTry = oldSubjectPosition + 1;
						T subjectAtPosition = findSubjectByPosition(currentSubject,
								nextPosToTry, allBeans);
						setSubjectPosition(currentSubject, nextPosToTry);

						while (subjectAtPosition != null) {
							T currentMovedSubject = subjectAtPosition;
							// The next occupant is looked up before the current one is moved, so a
							// subject is never found at the slot it was just given.
							subjectAtPosition = findSubjectByPosition(currentSubject, ++nextPosToTry, allBeans);
							setSubjectPosition(currentMovedSubject, nextPosToTry);
						}
					}
				}

			}
		}

		// Move elements
		List<T> listSelection = Arrays.asList((T[]) pActionSelection
				.getElements(IDomainSubject[].class));

		// Sorting in the move direction handles the element closest to the boundary first, so the
		// selected elements do not jump over one another.
		Collections.sort(listSelection, this);

		for (T subjectToMoved : listSelection) {
			int currentPos = getSubjectPosition(subjectToMoved);
			T subjectToSwap = findSubjectToSwapWith(subjectToMoved, allBeans);

			if (subjectToSwap != null) {
				int targetPosition = getSubjectPosition(subjectToSwap);
				setSubjectPosition(subjectToSwap, currentPos);
				setSubjectPosition(subjectToMoved, targetPosition);
			}
		}

		return Boolean.TRUE;
	}

	/**
	 * Returns the index position of a bean.
	 */
	protected abstract int getSubjectPosition(T pObject);

	/**
	 * Sets the index position of an bean.
	 */
	protected abstract void setSubjectPosition(T pObject, int pPosition);

	/**
	 * Finds an subject given its exact position.
	 */
	protected T findSubjectByPosition(T pMovedElement, int pNewPosition, Collection<? extends T> pAllSubjects) {
		for (T subjToFind : pAllSubjects) {

			if (getSubjectPosition(subjToFind) == pNewPosition) {
				return subjToFind;
			}
		}

		return null;
	}
	
	protected T findSubjectByPosition(T pMovedElement, int pNewPosition) {
		return findSubjectByPosition(pMovedElement, pNewPosition, getAllSubjects(pMovedElement));
	}

	/**
	 * Retrieves the other subjects to which pObject may be in the list.
	 */
	protected abstract Collection<? extends T> getAllSubjects(T pObject);

	/**
	 * Finds the node to swap pSubject with when it should be moved.
	 * This method can return <code>null</code> when the swap isn't possible.
	 */
	protected T findSubjectToSwapWith(T pSubject) {
		return findSubjectToSwapWith(pSubject,
				getAllSubjects(pSubject));
	}

	/**
	 * Finds the node to swap pSubject with when it should be moved.
	 * This method can return <code>null</code> when the swap isn't possible.
	 */
	protected T findSubjectToSwapWith(T pSubject, Collection<? extends T> pAllSubjects) {

		int currentPosition = getSubjectPosition(pSubject);

		T subjectToSwap = null;

		switch (mMoveType) {

			case UP: {
				// Searches downward from the slot just above, skipping gaps; nothing is found at
				// or below position 0.
				if (currentPosition > 0) {
					for (int i = currentPosition - 1; i >= 0; --i) {
						subjectToSwap = findSubjectByPosition(pSubject,
								i, pAllSubjects);

						if (subjectToSwap != null) {
							return subjectToSwap;
						}
					}
				}
				
				break;
			}

			case DOWN: {
				// Looks ahead up to the highest occupied position, skipping gaps.
				int maxValue = 0;
				for (T subject : pAllSubjects) {
					maxValue = Math.max(maxValue, getSubjectPosition(subject) - currentPosition + 1);
				}

				for (int i = 1; i < maxValue; ++i) {
					subjectToSwap = findSubjectByPosition(pSubject,
							currentPosition + i, pAllSubjects);

					if (subjectToSwap != null) {
						return subjectToSwap;
					}
				}

				break;
			}

		}

		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {

		if (super.internalIsActionEnabled(pActionSelection)) {

			for (Class<?> selectedClass : pActionSelection.getSelectedClasses()) {

				if (!SetUtil.asSet(getAcceptedClasses()).contains(
						selectedClass)) {
					return false;
				}
			}

			List<T> listSelection = Arrays.asList((T[]) pActionSelection
					.getElements(IDomainSubject[].class));

			// Only the first element in move order is tested; if it can move, the action is
			// enabled even when other selected elements cannot.
			Collections.sort(listSelection, this);

			T subjectToSwap = findSubjectToSwapWith(listSelection.get(0));

			if (subjectToSwap != null) {
				return true;
			}

			return false;
		}

		return false;
	}

	@Override
	public int compare(T pO1, T pO2) {
		// Compare by position.

		int thisVal = getSubjectPosition(pO1);
		int anotherVal = getSubjectPosition(pO2);

		// For UP this is ascending order by position, and for DOWN descending, so the element
		// nearest the target edge comes first.
		return (thisVal < anotherVal ? MoveType.UP.equals(mMoveType) ? -1 : 1 : (thisVal == anotherVal ? 0
				: MoveType.UP.equals(mMoveType) ? 1 : -1));
	}

}
