package com.drarara.mdm.dataui.list;

import org.eclipse.jface.action.IAction;

public class ListSingleSelectionGuard extends AbstractListSelectionGuard {

	/**
	 * Creates a {@link ListSingleSelectionGuard} for the given
	 * {@code SelectionModel} and {@code Action} to guard that requires a single
	 * selection.
	 * 
	 * @param selectionModel
	 *            the {@code SelectionModel} to read selection updates from.
	 * @param guardedAction
	 *            the action to toggle.
	 */
	public ListSingleSelectionGuard(SelectionModel<?> selectionModel, IAction guardedAction) {
		super(selectionModel, guardedAction);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shouldEnable(Selection<?> newSelection) {
		// An "all" selection is rejected even though it may cover a single element.
		if ((!newSelection.isAllSelection() && newSelection
				.getSelectedElements().size() == 1)) {
			return true;
		}
		return false;
	}

}
