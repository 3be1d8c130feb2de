/*
 * Implements SurvivorshipRuleName with one non-null string; equality and hashing use only that
 * string.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_SurvivorshipRuleName extends SurvivorshipRuleName {

  private final String nameString;

  AutoValue_SurvivorshipRuleName(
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
    // Any SurvivorshipRuleName is compared through nameString(), so another subclass holding the
    // same string also counts as equal here.
    if (o instanceof SurvivorshipRuleName) {
      SurvivorshipRuleName that = (SurvivorshipRuleName) o;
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
