package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.swt.widgets.Control;

/**
 * SWTObservableBinding.
 *
 *
 */
public abstract class SWTObservableBinding extends AbstractObservableBinding {

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param requiredClass requiredClass
	 * @param control control
	 */
	protected SWTObservableBinding(final FormModel formModel, final String propertyName, final Class<?> requiredClass, final Control control) {
		super(formModel, propertyName, requiredClass, control);
	}

	@Override
	protected abstract ISWTObservableValue createControlValueObservableValue(Control control);

}
