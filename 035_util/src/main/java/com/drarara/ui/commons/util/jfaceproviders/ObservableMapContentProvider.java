/*
 * Feeds a table viewer the keys of an observable map and keeps its rows in step with the map.
 * inputChanged moves this listener from the old input to the new one, each change event then adds,
 * removes and updates rows from the event's diff, and dispose detaches it.
 */
package com.drarara.ui.commons.util.jfaceproviders;

import java.util.Set;

import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.MapChangeEvent;
import org.eclipse.jface.viewers.AbstractTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ObservableMapContentProvider implements IStructuredContentProvider, IMapChangeListener {

	private AbstractTableViewer viewer;
	private IObservableMap currentInput;

	public void handleMapChange(MapChangeEvent event) {
		// Events that arrive after the table widget is gone are dropped rather than passed to the
		// viewer.
		if (viewer.getControl().isDisposed()) {
			return;
		}
		
		Set<?> removals = event.diff.getRemovedKeys();
		Set<?> additions = event.diff.getAddedKeys();
		Set<?> changes = event.diff.getChangedKeys();

		viewer.add(additions.toArray());
		viewer.remove(removals.toArray());
		// A null property list refreshes the whole row for each changed key.
		viewer.update(changes.toArray(), null);
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (AbstractTableViewer) viewer;
		if (oldInput != null) {
			((IObservableMap) oldInput).removeMapChangeListener(this);
		}
		this.currentInput = (IObservableMap) newInput;
		if (currentInput != null) {
			currentInput.addMapChangeListener(this);
		}
	}

	public Object[] getElements(Object inputElement) {
		// Rows are the map's keys; column label providers look up the values.
		return ((IObservableMap) inputElement).keySet().toArray();
	}

	public void dispose() {
		if (currentInput != null) {
			currentInput.removeMapChangeListener(this);
		}
	}

}
