package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Collection;
import java.util.Set;

/**
 * Maps one entity to its physical tables, keyed by table type. Each table type occurs at most once
 * per mapping.
 */
public interface IEntityTableMapping {
	/**
	 * This method will return the list of tables for this entity. <br>
	 *
	 * @return A collection of tables
	 */
	Collection<ITable> getTables();

	/**
	 * This method will return table of type {@code pTableType} for this entity. <br>
	 *
	 * @param pTableType The type of the table to get.
	 * @return The table of type {@code pTableType} for this entity
	 */
	ITable getTable(String pTableType) throws NoSuchTableException;

	/**
	 * This method will return table types for this EntityTable Mapping. <br>
	 *
	 * @return The table types set.
	 */
	Set<String> getTableTypes();

	/**
	 * This method will return the entity of this mapping <br>
	 *
	 * @return The entity of this mapping.
	 */
	IEntity getEntity();

	/**
	 * This method will return the physical model of this mapping
	 * <br>
	 *
	 * @return The physical model of this mapping.
	 */
	@Deprecated
	IPhysicalModel getPhysicalModel();

	/**
	 * The sequence that generates the IDs of the golden records of the entity.
	 */
	default ISequence getIDSequence() {
		return getPhysicalModel().getSequence(getEntity().getPKAttribute().getGoldenIdGenerationDescriptor().sequenceName());
	}
}
