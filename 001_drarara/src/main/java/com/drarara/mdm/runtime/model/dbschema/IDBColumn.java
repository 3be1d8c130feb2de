package com.drarara.mdm.runtime.model.dbschema;

import com.drarara.mdm.runtime.model.common.PhysicalDataType;

/**
 * Physical column of a table. Length, precision and scale are nullable, and the data type decides
 * which of them must be set.
 */
public interface IDBColumn {

    /**
     * Gets the table name.
     *
     * @return the table name
     */
    String getTableName();

    /**
     * Gets the column name.
     *
     * @return the column name
     */
    String getColumnName();

    /**
     * Gets the data type.
     *
     * @return the data type
     */
    PhysicalDataType getDataType();

    /**
     * Gets the length.
     *
     * @return the length
     */
    Integer getLength();

    /**
     * Gets the precision.
     *
     * @return the precision
     */
    Integer getPrecision();

    /**
     * Gets the scale.
     *
     * @return the scale
     */
    Integer getScale();

    /**
     * Checks if is mandatory.
     *
     * @return true, if is mandatory
     */
    boolean isMandatory();
}
