package com.drarara.mdm.runtime.model.dbschema;

import java.util.List;

/**
 * Database index on a table, either unique or not, made of an ordered list of index columns.
 */
public interface IDBIndex {

    /**
     * Gets the table name.
     *
     * @return the table name
     */
    String getTableName();

    /**
     * Gets the index name.
     *
     * @return the index name
     */
    String getIndexName();

    /**
     * Checks if is unique.
     *
     * @return true, if is unique
     */
    boolean isUnique();

    /**
     * Gets the index columns.
     *
     * @return the index columns
     */
    List<? extends IDBIndexColumn> getIndexColumns();
}
