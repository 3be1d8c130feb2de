/*
 * Kind of form layout: flow, or grid with explicit cells.
 */
package com.drarara.mdm.runtime.model.logical;

public enum FormLayoutType {
	FLOW, GRID;
}
