/*
 * Describes one database sequence of a physical model, bound to an entity, with its name, start
 * value and increment. The package-private constructor takes every value, and the class has no
 * setters. The getters return the stored values through ISequence unchanged.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ISequence;

import java.math.BigInteger;

public class Sequence implements ISequence {

    // ------------------------
    // - Attributes
    // ------------------------
    private PhysicalModel mPhysicalModel;
    private IEntity mEntity;
    private String mName;
    /**
     * Start and increment are kept exactly as passed, with no range, sign or null check, so a zero
     * or negative increment is stored as is.
     */
    private BigInteger mStart;
    private BigInteger mIncrement;

    // ------------------------
    // - Constructor
    // ------------------------
    Sequence(PhysicalModel pPhysicalModel, IEntity pEntity, String pName, BigInteger pStart,
            BigInteger pIncrement) {
        mPhysicalModel = pPhysicalModel;
        mEntity = pEntity;
        mName = pName;
        mStart = pStart;
        mIncrement = pIncrement;
    }

    // ------------------------
    // - Methods
    // ------------------------

    @Override
    public IEntity getEntity() {
        return mEntity;
    }

    @Override
    public BigInteger getIncrementBy() {
        return mIncrement;
    }

    @Override
    public IPhysicalModel getPhysicalModel() {
        return mPhysicalModel;
    }

    @Override
    public String getSequenceName() {
        return mName;
    }

    @Override
    public BigInteger getStartWith() {
        return mStart;
    }

    @Override
    public String toString() {
        // The owning physical model is left out of the text, so two sequences that differ only by
        // model print the same.
        return new StringBuilder("Sequence [mName=").append(mName).append(", mStart=").append(mStart).append(", mIncrement=")
                .append(mIncrement).append(", mEntity=").append(mEntity).append("]").toString();
    }

    @Override
    public boolean isOrdered() {
        // Returns false for every instance, whatever the constructor received.
        return false;
    }

}
