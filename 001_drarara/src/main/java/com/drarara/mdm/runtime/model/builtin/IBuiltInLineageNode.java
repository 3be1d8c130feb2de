/*
 * Contract for a built-in lineage node, known only by its name.
 */
package com.drarara.mdm.runtime.model.builtin;

public interface IBuiltInLineageNode {

	public String getName();
}
