/*
 * Gives access to a backing object, its observable holder, per-property observables and their
 * metadata.
 */
package com.drarara.mdm.dataui.binding;

import org.eclipse.core.databinding.observable.value.IObservableValue;

public interface ObservablePropertyAccessStrategy {

	public Object getBackingObject();

	public IObservableValue getBackingObjectHolder();

	public IObservableValue getPropertyObservableValue(String propertyName);

	public PropertyMetadataAccessStrategy getMetadataAccessStrategy();

}
