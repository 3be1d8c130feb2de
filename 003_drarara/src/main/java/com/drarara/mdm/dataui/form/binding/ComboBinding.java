package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

/**
 * Combo Data Binding.
 *
 *
 */
public class ComboBinding extends AbstractListBinding {

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param requiredValueClass requiredValueClass
	 * @param control control
	 */
	public ComboBinding(FormModel formModel, String propertyName, Class<?> requiredValueClass, Combo control) {
		super(formModel, propertyName, requiredValueClass, control);
	}

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 */
	public ComboBinding(FormModel formModel, String propertyName, Combo control) {
		// Passes a null required value class, so this form leaves the value type unchecked by this
		// binding.
		this(formModel, propertyName, null, control);
	}

	@Override
	protected AbstractListViewer createViewer(final Control listControl) {
		// The cast assumes the control given to the superclass is a Combo, which both constructors
		// ensure.
		return new ComboViewer((Combo) listControl);
	}

	@Override
	protected Object convertSelectionToValue(final IStructuredSelection selection) {
		// A combo holds at most one selection, so only the first element becomes the property
		// value; an empty selection yields null.
		return selection.getFirstElement();
	}
}
