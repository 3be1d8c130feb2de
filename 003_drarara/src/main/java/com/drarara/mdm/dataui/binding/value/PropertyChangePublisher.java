package com.drarara.mdm.dataui.binding.value;

import java.beans.PropertyChangeListener;

/**
 * An object that tells listeners about changes of its bound properties.
 */
public interface PropertyChangePublisher {

	/**
	 * Hears every property. Only the remove method without a name removes it.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Listens to the changes of one property only.
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Removes only a listener that was added for this same property name.
	 */
	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
