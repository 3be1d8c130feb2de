/*
 * Implements DataLocationName with one string and rejects null with NullPointerException; any
 * other name check happens in DataLocationName.valueOf before this constructor runs.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_DataLocationName extends DataLocationName {

  private final String nameString;

  AutoValue_DataLocationName(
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
    // Compares against any DataLocationName through its accessor, so equality depends only on the
    // string, compared case-sensitively.
    if (o instanceof DataLocationName) {
      DataLocationName that = (DataLocationName) o;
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
