package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Retention setting of one entity, where the duration is counted in the unit it returns.
 */
public interface IEntityRetention extends Serializable, IUniquelyNamed{
	public static final String ENTITY_RETENTION_PREFIX = "EntityRetention";

	/**
	 * Returns this retention's type
	 */
	public RetentionType getType();

	/**
	 * Returns this retention's unit
	 */
	public RetentionTimeUnit getUnit() ;

	/**
	 * Returns this retention's duration
	 */
	public Integer getDuration() ;

	/**
	 * Returns this retention's Entity
	 */
	public IEntity getEntity() ;

	public String getDescription();
}
