package com.drarara.mdm.runtime.model.dbschema;

import java.util.List;

/**
 * Primary key of a table, identified by its name and its ordered list of column names.
 */
public interface IDBPrimaryKey {

    /**
     * Gets the table name.
     *
     * @return the table name
     */
    String getTableName();

    /**
     * Gets the primary key name.
     *
     * @return the primary key name
     */
    String getPrimaryKeyName();

    /**
     * Gets the column names.
     *
     * @return the column names
     */
    List<String> getColumnNames();
}
