/*
 * Reports a named property's type and whether it is readable or writable.
 */
package com.drarara.mdm.dataui.binding;

public interface PropertyMetadataAccessStrategy {

	public Class<?> getPropertyType(String propertyName);

	public boolean isReadable(String propertyName);

	public boolean isWritable(String propertyName);

}
