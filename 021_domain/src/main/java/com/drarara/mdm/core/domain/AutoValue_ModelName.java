/*
 * Implements ModelName with one non-null string; ModelBranchId and ModelEditionId call this
 * class's equals and hashCode for their own equality and hashes.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_ModelName extends ModelName {

  private final String nameString;

  AutoValue_ModelName(
      String nameString) {
    if (nameString == null) {
      throw new NullPointerException("Null nameString");
    }
    this.nameString = nameString;
  }

  @Override
  public String nameString() {
    return nameString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModelName) {
      ModelName that = (ModelName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Seed 1 times 1000003, XOR the string hash; equal strings always give equal hashes.
    h$ ^= nameString.hashCode();
    return h$;
  }

}
