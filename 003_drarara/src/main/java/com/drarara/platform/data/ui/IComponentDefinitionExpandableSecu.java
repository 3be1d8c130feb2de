/*
 * An expandable attribute that carries its own readability flag.
 */
package com.drarara.platform.data.ui;

public interface IComponentDefinitionExpandableSecu extends IComponentDefinitionExpandable
{
	boolean isReadable();
}
