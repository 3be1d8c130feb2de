package com.drarara.mdm.runtime.model.dbschema;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;

import java.util.List;

/**
 * Table of a database schema with its columns, primary key, indexes and foreign keys. Lookups by
 * name throw when the name is absent; the contains methods check for presence without throwing.
 */
public interface IDBTable {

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
    String getPkName();
    
    
    /**
     * Gets the primary key.
     *
     * @return the primary key
     */
    IDBPrimaryKey getPrimaryKey();

    /**
     * Gets the column.
     *
     * @param pColumnName the column name
     * @return the column
     * @throws NoSuchColumnException the no such column exception
     */
    IDBColumn getColumn(String pColumnName)
            throws NoSuchColumnException;

    /**
     * Gets the columns.
     *
     * @return the columns
     */
    List<? extends IDBColumn> getColumns();

    /**
     * Gets the primary key columns.
     *
     * @return the primary key columns
     */
    List<? extends IDBColumn> getPkColumns();
    

    /**
     * Gets the indexes.
     *
     * @return the indexes
     */
    List<? extends IDBIndex> getIndexes();
    
    
    /**
     * Gets the foreign keys.
     *
     * @return the foreign keys
     */
    List<? extends IDBForeignKey> getForeignKeys();
    
    
    /**
     * Checks if table contains the index.
     *
     * @param pIndexName the index name
     * @return true, iif the table contains the index
     */
    boolean containsIndex(String pIndexName);
    
    /**
     * Checks if table contains the column.
     *
     * @param pColumnName the column name
     * @return true, iif the table contains the column
     */
    boolean containsColumn(String pColumnName);
    
}
