package com.drarara.mdm.runtime.model.dbschema;

/**
 * One column entry of an index, with its sort direction inside that index.
 */
public interface IDBIndexColumn {

    /**
     * Gets the index name.
     *
     * @return the index name
     */
    String getIndexName();

    /**
     * Gets the column.
     *
     * @return the column
     */
    IDBColumn getColumn();

    /**
     * Checks if is descending.
     *
     * @return true, if is descending
     */
    boolean isDescending();
}
