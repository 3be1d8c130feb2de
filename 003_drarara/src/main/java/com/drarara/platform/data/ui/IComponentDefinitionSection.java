/*
 * A form section with localized label and description, an expansion default, column size, name and
 * expandable fields.
 */
package com.drarara.platform.data.ui;

import java.util.List;
import java.util.Locale;

public interface IComponentDefinitionSection
{
	String getLabel(Locale locale);

	String getDescription(Locale locale);

	boolean isDefaultExpanded();

	int getColumnSize();

	String getName();

	List<IComponentDefinitionExpandable> getChildrenComponentDefinition();
}
