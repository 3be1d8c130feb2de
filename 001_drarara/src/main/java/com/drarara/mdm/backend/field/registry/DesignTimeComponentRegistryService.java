package com.drarara.mdm.backend.field.registry;

/**
 * The registry of the form field components that the applications display, as model design reads
 * it: for each component, the properties that a field using the component may set.
 */
public interface DesignTimeComponentRegistryService {

	/**
	 * @param pComponentName the name of a component, such as {@link ComponentName#referenceField()}
	 * @return the properties of the component
	 */
	RegistryProperties getRegistryProperties(String pComponentName);
}
