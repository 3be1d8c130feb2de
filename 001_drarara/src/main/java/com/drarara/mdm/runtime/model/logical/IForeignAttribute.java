/*
 * An entity attribute that points through a reference to the PK attribute of another entity.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IForeignAttribute extends IEntityAttribute{
	public IReference getReference();
	public IPKAttribute getReferencedPKAttribute();
	public String getToRolePhysicalName();
	public IEntity getToEntity();
	public boolean isSearchable();
}
