/*
 * Keeps the tables of one entity, keyed by table type, and passes each new table on to the owning
 * physical model. registerTable is the only place tables enter the map. It rejects a type already
 * present before building the table, then hands the table to the model, which checks table and
 * primary key names across all mappings.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateTableNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateTableTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EntityTableMapping implements IEntityTableMapping {

	private IEntity mEntity;
	/**
	 * Keyed by table type, not table name, so a mapping holds at most one table per type.
	 */
	private Map<String, ITable> mTablesMap = new HashMap<>();
	private PhysicalModel mPhysicalModel;

	EntityTableMapping(PhysicalModel pPhysicalModel, IEntity pEntity) {
		mPhysicalModel = pPhysicalModel;
		mEntity = pEntity;
	}

	public Table registerTable(String pTableName, String pTableType)
			throws DuplicateTableTypeException, DuplicateTableNameException {
		if (mTablesMap.containsKey(pTableType)) {
			throw new DuplicateTableTypeException();
		}
		Table table = new Table(this, pTableName, pTableType);
		mTablesMap.put(pTableType, table);
		// The model throws DuplicateTableNameException or DuplicatePkNameException if any
		// registered table already uses this table name or primary key name.
		getPhysicalModel().addTable(table);
		return table;

	}
	@Override
	public Collection<ITable> getTables() {
		// A live view of the map's values, so tables registered later show up in it.
		return mTablesMap.values();
	}
	@Override
	public ITable getTable(String pTableType) throws NoSuchTableException {
		if (!mTablesMap.containsKey(pTableType)) {
			// The message joins "entity" and the name with no space; for type X on entity Person
			// it ends "for entityPerson".
			throw new NoSuchTableException("No table of type:" + pTableType + " for entity" + mEntity.getName());
		}
		return mTablesMap.get(pTableType);
	}

	@Override
	public Set<String> getTableTypes() {
		// A live key-set view in HashMap order, not registration order.
		return mTablesMap.keySet();
	}

	@Override
	public IEntity getEntity() {
		return mEntity;
	}

	@Override
	public PhysicalModel getPhysicalModel() {
		return mPhysicalModel;
	}
}
