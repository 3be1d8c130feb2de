package com.drarara.platform.data.ui;

/**
 * 
 * Provides default double-Click enablement or not
 */
public interface IComponentDefinitionTable
{

	/**
	 * Tells whether double-click opens an item by default.
	 */
	boolean hasDoubleClickListener();

}
