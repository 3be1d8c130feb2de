/*
 * Implements PublisherId with one non-null id string, compared case-sensitively against any
 * PublisherId through its accessor.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_PublisherId extends PublisherId {

  private final String idString;

  AutoValue_PublisherId(
      String idString) {
    if (idString == null) {
      throw new NullPointerException("Null idString");
    }
    this.idString = idString;
  }

  @Override
  public String idString() {
    return idString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PublisherId) {
      PublisherId that = (PublisherId) o;
      return this.idString.equals(that.idString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The hash depends only on the string hash, so ids that are equal by equals hash alike, as
    // hashed collections require.
    h$ ^= idString.hashCode();
    return h$;
  }

}
