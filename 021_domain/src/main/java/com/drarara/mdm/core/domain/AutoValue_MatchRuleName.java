/*
 * Implements MatchRuleName with one non-null string, with string-based equality and hashing.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_MatchRuleName extends MatchRuleName {

  private final String nameString;

  AutoValue_MatchRuleName(
      String nameString) {
    // Rejecting null here lets equals and hashCode dereference nameString without null checks.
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
    if (o instanceof MatchRuleName) {
      MatchRuleName that = (MatchRuleName) o;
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
