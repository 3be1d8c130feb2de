/*
 * Implements BatchId with a single long; two ids are equal exactly when their long values match.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_BatchId extends BatchId {

  private final long longValue;

  AutoValue_BatchId(
      long longValue) {
    this.longValue = longValue;
  }

  @Override
  public long longValue() {
    return longValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BatchId) {
      BatchId that = (BatchId) o;
      return (this.longValue == that.longValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the high and low 32 bits together; for -1 they cancel to 0, so the hash is 1000003.
    h$ ^= (int) ((longValue >>> 32) ^ longValue);
    return h$;
  }

}
