package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * A link representation for a Reference shape.
 * 
 */
public interface IReferenceLink extends ILink, Serializable {

	/**
	 * Returns the reference represented on this link.
	 * 
	 * @return the reference represented on this link.
	 */
	public IReference getReference();

	/**
	 * Returns the entity shape connected by this link, at the {@link IReference#getFromEntity()} side.
	 * 
	 * @return the entity shape referenced by this link.
	 */
	public IEntityShape getFromEntityShape();

	/**
	 * Returns the entity shape connected by this link, at the {@link IReference#getToEntity()} side.
	 * 
	 * @return the entity shape referenced by this link.
	 */
	public IEntityShape getToEntityShape();

}
