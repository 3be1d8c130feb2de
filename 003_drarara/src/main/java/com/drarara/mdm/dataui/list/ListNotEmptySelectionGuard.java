package com.drarara.mdm.dataui.list;

import org.eclipse.jface.action.IAction;

public class ListNotEmptySelectionGuard extends AbstractListSelectionGuard {

	/**
	 * Creates a {@link ListNotEmptySelectionGuard} for the given
	 * {@code SelectionModel} and {@code Action} to guard that requires a
	 * non-empty selection.
	 * 
	 * @param selectionModel
	 *            the {@code SelectionModel} to read selection updates from.
	 * @param guardedAction
	 *            the action to toggle.
	 */
	public ListNotEmptySelectionGuard(SelectionModel<?> selectionModel, IAction guardedAction) {
		super(selectionModel, guardedAction);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shouldEnable(Selection<?> newSelection) {
		// An "all" selection counts as not empty, so it enables the action.
		return !newSelection.isEmptySelection();
	}

}
