/*
 * Form field contract that adds a show-details action and a check for whether it is available.
 */
package com.drarara.mdm.dataui.bo.form.field;

public interface DetailableFormField extends FormField {
	
	boolean showDetails();
	
	boolean canShowDetails();

}
