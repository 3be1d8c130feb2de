/*
 * Contract for a built-in section, known only by its name.
 */
package com.drarara.mdm.runtime.model.builtin;

public interface IBuiltInSection {

	public String getName();
}
