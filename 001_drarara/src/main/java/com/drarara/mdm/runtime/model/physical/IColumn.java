package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

/**
 * A physical column that belongs to a table and may be bound to a logical attribute.
 */
public interface IColumn extends IDBColumn {
	/**
	 * Table that owns this column.
	 */
	ITable getTable();

	/**
	 * Logical attribute stored in this column.
	 */
	IAttribute getAttribute();
}
