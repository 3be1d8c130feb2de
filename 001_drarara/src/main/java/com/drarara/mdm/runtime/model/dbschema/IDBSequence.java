package com.drarara.mdm.runtime.model.dbschema;

import java.math.BigInteger;

/**
 * Database sequence. Its start value and increment are BigInteger so they are not limited to the
 * long range.
 */
public interface IDBSequence {

    /**
     * Gets the sequence name.
     *
     * @return the sequence name
     */
    String getSequenceName();

    /**
     * Gets the start with.
     *
     * @return the start with
     */
    BigInteger getStartWith();

    /**
     * Gets the increment by.
     *
     * @return the increment by
     */
    BigInteger getIncrementBy();

    /**
     * Checks if is ordered.
     *
     * @return true, if is ordered
     */
    boolean isOrdered();
}
