package com.drarara.ui.commons.util.databinding;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.ObservableMap;
import org.eclipse.core.databinding.observable.map.WritableMap;

/**
 * An observable map over an existing map: changes made through it are written into that map (and
 * observed), so the owner of the map sees them.
 */
public class WritableWrappedMap extends WritableMap<String, Object> {

	/**
	 * An empty map that cannot be changed, for viewers that have nothing to show. It does not depend
	 * on a UI session.
	 */
	public static final IObservableMap<String, Object> EMPTY_OBSERVABLE_MAP = new ObservableMap<String, Object>(new Realm() {
		@Override
		public boolean isCurrent() {
			// Always current, so the map can be read on any thread.
			return true;
		}
	}, Collections.<String, Object>emptyMap());

	/**
	 * Observes pWrapped in the default realm of the current thread.
	 */
	public WritableWrappedMap(Map<String, Object> pWrapped) {
		super(Realm.getDefault());
		// Replaces the map the super constructor created, so every change made through this map
		// goes into pWrapped.
		wrappedMap = pWrapped;
	}
}
