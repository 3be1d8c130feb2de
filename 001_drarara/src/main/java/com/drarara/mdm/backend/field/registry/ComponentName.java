package com.drarara.mdm.backend.field.registry;

/**
 * Names of the form field components of the registry that model design treats apart.
 */
public final class ComponentName {

	/**
	 * Must match a component name in the registry data file exactly, or the registry lookup
	 * returns null.
	 */
	private static final String REFERENCE_FIELD = "semReferenceField";

	private ComponentName() {
	}

	/**
	 * @return the name of the component that displays and picks a referenced record
	 */
	public static String referenceField() {
		return REFERENCE_FIELD;
	}
}
