package com.drarara.mdm.backend.field.registry;

/**
 * The types of values that a property of a form field component takes.
 */
public enum FormFieldComponentPropertyType {
	/**
	 * The constant names are the type texts of the registry data file, read with valueOf.
	 */
	BOOLEAN, STRING, NUMBER, COMPONENT_ENUM, IMAGE_URL
}
