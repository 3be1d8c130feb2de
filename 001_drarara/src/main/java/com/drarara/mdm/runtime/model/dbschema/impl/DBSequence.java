package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

import java.math.BigInteger;

/**
 *
 * Sequence implementation.
 *
 */
public class DBSequence implements IDBSequence {

  private String mSequenceName;
  /**
   * The start and increment default to 1 when no setter is called.
   */
  private BigInteger mStartWith = BigInteger.ONE;
  private BigInteger mIncrementBy = BigInteger.ONE;
  /**
   * False unless setOrdered is called, and when true toString appends " order".
   */
  private boolean mOrdered;

  DBSequence(String pSequenceName) {
    super();
    this.mSequenceName = pSequenceName;
  }

  @Override
  public String getSequenceName() {
    return this.mSequenceName;
  }

  @Override
  public BigInteger getStartWith() {
    return this.mStartWith;
  }

  @Override
  public BigInteger getIncrementBy() {
    return this.mIncrementBy;
  }

  /**
   * Setter for the starting value of the sequence. Defaults to 1
   *
   * @param pStartWith
   *          the starting value
   */
  public void setStartWith(BigInteger pStartWith) {
    // Null is rejected, so the getter never returns null.
    Assert.assertArgumentNotNull(pStartWith);
    this.mStartWith = pStartWith;
  }

  /**
   * Setter for the increment value of the sequence. Defaults to 1
   *
   * @param pIncrementBy
   *          the increment
   */
  public void setIncrementBy(BigInteger pIncrementBy) {
    // Null is rejected here too, so the increment always has a value.
    Assert.assertArgumentNotNull(pIncrementBy);
    this.mIncrementBy = pIncrementBy;
  }

  @Override
  public String toString() {
    // Example output: "sequence S start with 1 increment by 1", with " order" appended when
    // ordered.
    return "sequence " + this.mSequenceName + " start with " + this.mStartWith + " increment by "
        + this.mIncrementBy + (this.mOrdered ? " order" : "");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.drarara.mdm.runtime.model.dbschema.IDBSequence#isOrdered()
   */
  @Override
  public boolean isOrdered() {
    return this.mOrdered;
  }

  public void setOrdered(boolean pOrdered) {
    this.mOrdered = pOrdered;
  }
}
