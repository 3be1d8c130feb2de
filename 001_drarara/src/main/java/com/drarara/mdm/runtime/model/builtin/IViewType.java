/*
 * Contract for a view type, known only by its name.
 */
package com.drarara.mdm.runtime.model.builtin;

public interface IViewType {

	public String getName();

}
