/*
 * Contract for a built-in column section, known only by its name.
 */
package com.drarara.mdm.runtime.model.builtin;

public interface IBuiltInColumnSection {

	public String getName();
}
