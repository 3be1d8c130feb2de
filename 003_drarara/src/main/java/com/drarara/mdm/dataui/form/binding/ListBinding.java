package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

/**
 * List Binding.
 *
 *
 */
public class ListBinding extends AbstractListBinding {

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 */
	public ListBinding(final FormModel formModel, final String propertyName, final List control) {
		// A null required value class leaves the selection type unchecked by this binding.
		this(formModel, propertyName, null, control);
	}

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param requiredValueClass requiredValueClass
	 * @param control control
	 */
	public ListBinding(final FormModel formModel, final String propertyName, final Class<?> requiredValueClass, final List control) {
		super(formModel, propertyName, requiredValueClass, control);
	}

	@Override
	protected AbstractListViewer createViewer(final Control listControl) {
		return new ListViewer((List) listControl);
	}

	@Override
	protected Object convertSelectionToValue(final IStructuredSelection selection) {
		// Only the first selected element is used, even if the list style allows multiple
		// selection; an empty selection gives null.
		return selection.getFirstElement();
	}
}
