/*
 * Contract for an attribute prefix, identified only by its name.
 */
package com.drarara.mdm.runtime.model.builtin;

public interface IAttributePrefix {

	public String getName();
}
