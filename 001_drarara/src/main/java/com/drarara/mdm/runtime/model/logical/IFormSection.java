/*
 * A named section of a form view with a layout and an ordered list of form attributes, each also
 * found by name.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

public interface IFormSection extends IUniquelyNamed, Serializable{
	public IFormView getFormView();
	public String getName();
	public LayoutType getLayout();
	public List<IFormAttribute> getFormAttributes();
	public IFormAttribute getFormAttribute(String name);
	public static final String FORM_SECTION_PREFIX = "FormSection";
}
