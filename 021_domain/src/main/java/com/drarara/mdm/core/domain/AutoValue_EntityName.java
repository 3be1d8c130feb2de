/*
 * Implements EntityName with one non-null string; equality is case-sensitive string equality, and
 * the hash mixes the string hash into a fixed seed.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_EntityName extends EntityName {

  private final String nameString;

  AutoValue_EntityName(
      String nameString) {
    // Null is rejected here because EntityName.valueOf passes its argument straight through.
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
    if (o instanceof EntityName) {
      EntityName that = (EntityName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nameString.hashCode();
    return h$;
  }

}
