package com.drarara.mdm.runtime.model.dbschema;

import java.util.List;

/**
 * Foreign key from one table to another. The column names are paired by position with the target
 * column names.
 */
public interface IDBForeignKey {

    /**
     * Gets the column names.
     *
     * @return the column names
     */
    List<String> getColumnNames();

    /**
     * Gets the table name.
     *
     * @return the table name
     */
    String getTableName();

    /**
     * Gets the foreign key name.
     *
     * @return the foreign key name
     */
    String getForeignKeyName();

    /**
     * Gets the to table name.
     *
     * @return the to table name
     */
    String getToTableName();

    /**
     * Gets the to column names.
     *
     * @return the to column names
     */
    List<String> getToColumnNames();
}
