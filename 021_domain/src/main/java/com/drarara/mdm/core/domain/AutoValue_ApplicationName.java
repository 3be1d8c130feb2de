/*
 * Implements ApplicationName with one non-null string; equality and hashing follow that string,
 * and toString comes from the final base method, so it is not overridden here.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_ApplicationName extends ApplicationName {

  private final String nameString;

  AutoValue_ApplicationName(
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
    if (o instanceof ApplicationName) {
      ApplicationName that = (ApplicationName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seed 1 times 1000003, XORed with the string hash; for "a" (hash 97) this gives 1000003 ^ 97
    // = 999970.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nameString.hashCode();
    return h$;
  }

}
