package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IReference;

/**
 * Navigation from a view to its children (there can be multiple ways to query children, ie:
 * multiple entities with a 1,N cardinality to the entity).
 *
 *
 */
public interface IOneToManyNode	extends ReferenceNavigation  {

	/**
	 * {@inheritDoc}
	 */
	@Override
	IReference getReference();

}
