/*
 * Implements IntegrationJobName with one string; the @Nonnull on valueOf is only an annotation, so
 * this constructor is where a null name actually throws.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_IntegrationJobName extends IntegrationJobName {

  private final String nameString;

  AutoValue_IntegrationJobName(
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
    // Accepts any IntegrationJobName, so equality rests on the two name strings compared
    // case-sensitively; "Job" and "job" differ.
    if (o instanceof IntegrationJobName) {
      IntegrationJobName that = (IntegrationJobName) o;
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
