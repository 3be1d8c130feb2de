/*
 * What one grant allows on one entity: flags for create, checkout, export and remove, a filter
 * string, and an access type for each attribute plus a default access type.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IEntityPrivGrant extends IUniquelyNamed,Serializable {
	public static final String ENTITY_PRIV_GRANT_PREFIX = "EntityPrivGrant";
	public String getName();
	public IEntity getEntity();

	public boolean isCreateAllowed();
	public boolean isCheckoutAllowed();
	public boolean isExportAllowed();
	public boolean isRemoveAllowed();

	public AttributeAccessType getDefaultAccessType();
	public AttributeAccessType getAccessType(IEntityAttribute entityAttribute);

	public String getFilter();

}
