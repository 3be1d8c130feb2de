package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.List;

/**
 * Physical table owned by an entity table mapping and identified by its table type.
 */
public interface ITable extends IDBTable {

	/**
	 * Retrieve a colum
	 *
	 * @param pColName Name of the column
	 * @return The colum of the give name
	 * @throws NoSuchColumnException if the column doesn't exist
	 */
	IColumn getColumn(String pColName) throws NoSuchColumnException;

	/**
	 * Narrowed so callers get physical columns.
	 */
	@Override
	List<? extends IColumn> getColumns();

	/**
	 * Primary key columns, narrowed to physical columns.
	 */
	@Override
	List<? extends IColumn> getPkColumns();

	/**
	 * Indexes defined on this table.
	 */
	@Override
	List<? extends IIndex> getIndexes();

	/**
	 * Mapping that created this table.
	 */
	@Deprecated
	IEntityTableMapping getEntityTableMapping();

	/**
	 * Type key under which the table is registered in its mapping.
	 */
	String getTableType();

	/**
	 * Get all the column in the table applicable to a sub entity
	 */
	List<IColumn> getApplicableColumns(IEntity pEntity);

}
