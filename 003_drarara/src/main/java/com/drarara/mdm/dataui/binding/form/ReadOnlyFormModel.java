/*
 * A form model that always reports itself read-only and ignores any request to change that. Its
 * four hooks leave each new observable value unwrapped and run nothing after it is created. It
 * therefore adds no validation or binding-error handling to the base class.
 */
package com.drarara.mdm.dataui.binding.form;

import com.drarara.mdm.dataui.binding.ObservablePropertyAccessStrategy;

import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ReadOnlyFormModel extends AbstractFormModel {

	public ReadOnlyFormModel() {
		super();
	}

	public ReadOnlyFormModel(IObservableValue backingObjectHolder) {
		super(backingObjectHolder);
	}

	public ReadOnlyFormModel(Object backingObject) {
		super(backingObject);
	}

	public ReadOnlyFormModel(
			ObservablePropertyAccessStrategy propertyAccessStrategy) {
		super(propertyAccessStrategy);
	}

	/**
	 * @return {@code true}
	 */
	@Override
	public boolean isReadOnly() {
		return true;
	}
	
	/**
	 * This method has no effects.
	 * @param readOnly ignored
	 */
	@Override
	public void setReadOnly(boolean readOnly) {}
	
	@Override
	protected void postProcessNewObservableValue(String propertyName,
			IObservableValue observableValue) {
	}

	@Override
	protected IObservableValue preProcessNewObservableValue(String propertyName,
			IObservableValue observableValue) {
		// The base class gets back the same value it passed in.
		return observableValue;
	}

	@Override
	protected void postProcessNewConvertingObservableValue(String propertyName,
			IObservableValue observableValue) {
	}

	@Override
	protected IObservableValue preProcessNewConvertingObservableValue(String propertyName,
			IObservableValue observableValue) {
		return observableValue;
	}
}
