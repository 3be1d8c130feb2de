/*
 * A page layout: its sections, select expressions, column size and name.
 */
package com.drarara.platform.data.ui;

import java.util.List;

public interface IComponentDefinitionPage
{

	List<String> getAllSelectExpression();

	List<IComponentDefinitionSection> getChildrenComponentDefinition();

	int getColumnSize();

	String getName();


}
