package com.drarara.mdm.dataui.bo.form;

import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener;
import com.drarara.mdm.dataui.form.Form;

import java.util.Set;

/**
 * 
 * Form displayed in a {@link HierarchyDataFormContainer}.
 *
 */
public interface HierarchyDataForm extends Form {
	/**
	 * Add a form field focus listener to this form listeners.
	 * 
	 * @param listener
	 *            the form field focus listener to add.
	 */
	public void addFormFieldFocusListener(FormFieldFocusListener listener);

	/**
	 * Remove a form field focus listener from this form listeners.
	 * 
	 * @param listener
	 *            the form field focus listener to remove.
	 */
	public void removeFormFieldFocusListener(FormFieldFocusListener listener);

	/**
	 * 
	 * @return the set of {@link FormField} handled in this form.
	 */
	public Set<FormField> getFormFields();
	
	/**
	 * 
	 * Request the initial focus.
	 */
	public void requestInitialFocus();
}
