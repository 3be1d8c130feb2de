/*
 * Contract for a single column difference: the identifying names, both column versions, and checks
 * for mandatory and data type changes, which haveDiffs combines.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

public interface IDBColumnDiff extends IDifference<IDBColumn> {

    public abstract String getTableName();

    public abstract String getColumnName();

    public abstract IDBColumn getTargetObject();

    public abstract IDBColumn getOriginalObject();

    public abstract boolean isMandatoryModified();

    public abstract boolean isDataTypeModified();

    public abstract boolean haveDiffs();

}
