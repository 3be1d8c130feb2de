package com.drarara.mdm.dataui.list;

import org.eclipse.jface.action.IAction;

public class ListMultipleSelectionGuard extends AbstractListSelectionGuard {

	/**
	 * This sentinel enables the action only for an "all" selection.
	 */
	public static final int ALL_ELEMENTS = Integer.MAX_VALUE;

	/**
	 * -1 means at least one element; the one-argument constructor keeps it.
	 */
	private int requiredCount = -1;

	/**
	 * Still false while the super constructor runs, before field initializers.
	 */
	private boolean constructed = true;

	/**
	 * Creates a {@link ListMultipleSelectionGuard} for the given
	 * {@code SelectionModel} and {@code Action} to guard that requires at
	 * least one selected element.
	 * 
	 * @param selectionModel
	 *            the {@code SelectionModel} to read selection updates from.
	 * @param guardedAction
	 *            the action to toggle.
	 */
	public ListMultipleSelectionGuard(SelectionModel<?> selectionModel, IAction guardedAction) {
		super(selectionModel, guardedAction);
	}

	/**
	 * Creates a {@link ListMultipleSelectionGuard} for the given
	 * {@code SelectionModel} and {@code Action} to guard that requires a given
	 * number of selected elements.
	 * 
	 * @param selectionModel
	 *            the {@code SelectionModel} to read selection updates from.
	 * @param guardedAction
	 *            the action to toggle.
	 */
	public ListMultipleSelectionGuard(SelectionModel<?> selectionModel,
			IAction guardedAction, int requiredCount) {
		super(selectionModel, guardedAction);
		// Assigned after super() has already run shouldEnable, so the first evaluation uses -1,
		// not the given count. The state is corrected on the next selection change.
		this.requiredCount = requiredCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shouldEnable(Selection<?> newSelection) {
		int requiredCount = constructed ? this.requiredCount : -1;
		if (requiredCount == Integer.MAX_VALUE) {
			return newSelection.isAllSelection();
		} else if (requiredCount == -1) {
			if ((!newSelection.isAllSelection() && newSelection.getSelectedElements().size() < 1)) {
				return false;
			}
			return true;
		} else {
			// An "all" selection never matches an exact count; with requiredCount 2, only exactly
			// two explicit elements enable the action.
			if ((!newSelection.isAllSelection() && newSelection
					.getSelectedElements().size() == requiredCount)) {
				return true;
			}
			return false;
		}
	}

}
