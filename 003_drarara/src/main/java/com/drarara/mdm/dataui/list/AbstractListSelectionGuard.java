package com.drarara.mdm.dataui.list;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.IAction;

/**
 * Abstract {@link PropertyChangeListener} that activates or not a guarded
 * action, depending on the current {@link SelectionModel} state.
 * 
 * 
 */
public abstract class AbstractListSelectionGuard implements PropertyChangeListener {

	private final SelectionModel<?> selectionModel;
	private final IAction guardedAction;

	/**
	 * Creates an {@link AbstractListSelectionGuard} for the given
	 * {@code SelectionModel} and {@code Action} to guard.
	 * 
	 * @param selectionModel
	 *            the {@code SelectionModel} to read selection updates from.
	 * @param guardedAction
	 *            the action to toggle.
	 */
	public AbstractListSelectionGuard(SelectionModel<?> selectionModel, IAction guardedAction) {
		super();
		this.selectionModel = selectionModel;
		this.guardedAction = guardedAction;
		// The listener is registered and then evaluated once, so the action starts with the right
		// enabled state instead of waiting for the first change. This runs inside the super
		// constructor, before subclass fields are set, so shouldEnable sees their default values.
		selectionModel.addPropertyChangeListener(SelectionModel.SELECTION_PROPERTY, this);
		selectionChanged(selectionModel.getSelection());
	}

	/**
	 * Returns whether the action should be enabled according to the given
	 * selection state.
	 * 
	 * @param newSelection
	 *            the current selection state.
	 * @return whether the action should be enabled according to the given
	 *         selection state.
	 */
	protected abstract boolean shouldEnable(Selection<?> newSelection);

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event's new value is ignored; the model's current selection is read again.
		selectionChanged(selectionModel.getSelection());
	}

	private void selectionChanged(Selection<?> newSelection) {
		guardedAction.setEnabled(shouldEnable(newSelection));
	}

}
