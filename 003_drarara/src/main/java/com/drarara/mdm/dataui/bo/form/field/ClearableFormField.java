/*
 * Form field contract that adds a clear action and a check for whether it is available.
 */
package com.drarara.mdm.dataui.bo.form.field;

public interface ClearableFormField extends FormField {
	
	boolean clearField();
	
	boolean canClearField();

}
