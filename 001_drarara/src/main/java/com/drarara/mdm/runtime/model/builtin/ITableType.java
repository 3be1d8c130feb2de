/*
 * Contract for a table type, known only by its name.
 */
package com.drarara.mdm.runtime.model.builtin;

public interface ITableType {

	public String getName();

}
