package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.exception.NoSuchEntityTableMappingException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Physical schema derived from a logical model. Tables, indexes and sequences are looked up by
 * name, and entity mappings are looked up by top entity.
 */
public interface IPhysicalModel extends IDBSchema {

	/**
	 * Returns the list of all physical tables
	 *
	 * @return a collection of physical tables
	 */
	@Override
	List<? extends ITable> getTables();

	/**
	 * Retrieves a table of a given name exists in the model.
	 *
	 * @return the table if it exists
	 * @throws NoSuchTableException if the table could not be found in the physical model.
	 */
	ITable getTable(String pTableName) throws NoSuchTableException;

	/**
	 * Retrieve all the indexes for this model
	 *
	 * @return a list of all index
	 */
	@Override
	List<? extends IIndex> getIndexes();

	/**
	 * Retrieve an index by name.
	 *
	 * @throws NoSuchIndexException if the index could not be found.
	 */
	@Override
	public IDBIndex getIndex(String pIndexName) throws NoSuchIndexException;

	/**
	 * Returns the list of all the sequences.
	 *
	 * @return a list of sequences
	 */
	@Override
	List<? extends ISequence> getSequences();

	/**
	 * Get Sequence by name.
	 *
	 * @throws NoSuchSequenceException if the sequence could not be found.
	 */
	ISequence getSequence(String pSequenceName) throws NoSuchSequenceException;

	/**
	 * Get the table mapping of the top entity of {@code pEntity}.
	 *
	 * @throws NoSuchEntityTableMappingException if no mapping is registered.
	 */
	IEntityTableMapping getEntityTableMapping(IEntity pEntity) throws NoSuchEntityTableMappingException;

	/**
	 * All registered entity mappings, one per top entity.
	 */
	Collection<IEntityTableMapping> getEntityTableMappings();

	/**
	 * Top entities that have a mapping. Sub entities never appear here.
	 */
	Set<IEntity> getMappedEntities();

	/**
	 * Logical model this physical model was built from.
	 */
	IModel getModel();

	/**
	 * Schema that combines the static schema with this physical model.
	 */
	IDBSchema getFullDBSchema();

}
