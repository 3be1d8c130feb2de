/*
 * Implements LoadId with a single long; equality compares the values, and the hash folds both
 * halves of the long.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_LoadId extends LoadId {

  private final long longValue;

  AutoValue_LoadId(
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
    if (o instanceof LoadId) {
      LoadId that = (LoadId) o;
      return (this.longValue == that.longValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // For 5 the high half is 0, so the fold is 5 and the hash is 1000003 ^ 5 = 1000006.
    h$ ^= (int) ((longValue >>> 32) ^ longValue);
    return h$;
  }

}
