package com.drarara.mdm.dataui.list;

import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;

/**
 * Defined the selection state in a list or data structure (tree or table) :
 * <ul>
 * <li>Its state is immutable and has value semantics.</li>
 * <li>It allows selecting an arbitrary set of elements, or all of them.</li>
 * <li>Modifying its state are performed by the state interface methods rather
 * than direct mutations, in order to allow state change filtering (amongst
 * other things).</li>
 * <li>It fires "selection" property changes on its selection state.</li>
 * </ul>
 * 
 * 
 * @param <T>
 *            the type of the selectable elements.
 */
public interface SelectionModel<T> extends PropertyChangePublisher {

	/**
	 * The property name used by addPropertyChangeListener and firePropertyChange; listeners
	 * registered under any other name are not notified of selection changes.
	 */
	public static final String SELECTION_PROPERTY = "selection";

	/**
	 * @return the current selection state.
	 */
	Selection<T> getSelection();

	/**
	 * Adds the given elements to the current selection.
	 */
	void select(T... elements);

	/**
	 * Sets an empty selection. No element will be selected.
	 */
	void clearSelection();

	/**
	 * Selects all elements in one shot. This does not implicitly register all
	 * elements in the model.
	 */
	void selectAll();

}
