/*
 * Binds the image shown by an SWT Label to a property. The constructor always passes Image.class
 * as the required class, whatever requiredClass is given.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * ImageBinding.
 *
 *
 */
public class ImageBinding extends SWTObservableBinding {

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param requiredClass requiredClass
	 * @param control control
	 */
	public ImageBinding(final FormModel formModel, final String propertyName, final Class<?> requiredClass, final Label control) {
		super(formModel, propertyName, Image.class, control);
	}

	@Override
	protected ISWTObservableValue createControlValueObservableValue(final Control control) {
		// Observes the image of the control held by the binding rather than the argument passed
		// in.
		return SWTObservables.observeImage(getControl());
	}

}
