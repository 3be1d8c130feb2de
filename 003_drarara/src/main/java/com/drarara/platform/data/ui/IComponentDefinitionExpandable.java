/*
 * An attribute that holds child attributes, a status identifier, a cache key and a
 * default-expandable flag.
 */
package com.drarara.platform.data.ui;

import java.util.List;

public interface IComponentDefinitionExpandable extends IComponentDefinitionAttribute
{
	List<IComponentDefinitionAttribute> getChildrenComponentDefinition();

	String getExpandableStatusIdentifier();

	String getReadableCacheKey();

	boolean isDefaultExpandable();
}
