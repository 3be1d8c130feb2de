/*
 * How one attribute is shown in a view: its entity name, a SemQL expression, a custom label flag,
 * help content, display types with a string property map, and an override for the referenced
 * display name.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.Map;

public interface IDisplayViewAttribute {
	public String getName();
	public String getEntityName();
	public String getSemQLExpression();
	public boolean isUseCustomLabel();

	public HelpContent getHelpContent();

	public AttributeDisplayType getDisplayType();
	public FieldDisplayType getFieldDisplayType();
	public Map<String, String> getFieldDisplayProperties();

	public boolean isOverrideReferencedDisplayName();
	public String getReferencedDisplayNameExpression();
}
