package com.drarara.mdm.runtime.model.dbschema;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;

import java.util.List;

/**
 * Model of a database schema.
 *
 */
public interface IDBSchema {

    /**
     * Gets the tables.
     *
     * @return the tables
     */
    List<? extends IDBTable> getTables();

    /**
     * Gets the views.
     *
     * @return the views
     */
    List<? extends IDBView> getViews();

    /**
     * Gets the table.
     *
     * @param pTableName the table name
     * @return the table
     * @throws NoSuchTableException the no such table exception
     */
    IDBTable getTable(String pTableName)
            throws NoSuchTableException;

    /**
     * checks if this schema contains a table.
     *
     * @param pTableName the table name
     * @return true, if the table is found, false if no table correspond to given table name
     */
    boolean containsTable(String pTableName);

    /**
     * Gets the indexes.
     *
     * @return the indexes
     */
    List<? extends IDBIndex> getIndexes();

    /**
     * Gets the index.
     *
     * @param pIndexName the index name
     * @return the index
     * @throws NoSuchIndexException the no such index exception
     */
    IDBIndex getIndex(String pIndexName)
            throws NoSuchIndexException;

    /**
     * Contains index.
     *
     * @param pIndexName the index name
     * @return true, if successful
     */
    boolean containsIndex(String pIndexName);

    /**
     * Gets the sequences.
     *
     * @return the sequences
     */
    List<? extends IDBSequence> getSequences();

    /**
     * Gets the sequence.
     *
     * @param pSequenceName the sequence name
     * @return the sequence
     * @throws NoSuchSequenceException the no such sequence exception
     */
    IDBSequence getSequence(String pSequenceName)
            throws NoSuchSequenceException;

    /**
     * Gets the source code objects.
     *
     * @return the source code objects
     */
    List<? extends IDBSourceCode> getSourceCodeObjects();

    /**
     * Gets the source code object.
     *
     * @param pName the name
     * @param pType the type
     * @return the source code object
     * @throws NoSuchSourceCodeException the no such source code exception
     */
    IDBSourceCode getSourceCodeObject(String pName, IDBSourceCode.SourceCodeType pType)
            throws NoSuchSourceCodeException;

}
