/*
 * Implements ModelEditionId by nesting a non-null ModelBranchId with a long edition number, so
 * identity is model name, branch number and edition number together.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_ModelEditionId extends ModelEditionId {

  private final ModelBranchId modelBranchId;
  private final long editionNumber;

  AutoValue_ModelEditionId(
      ModelBranchId modelBranchId,
      long editionNumber) {
    if (modelBranchId == null) {
      throw new NullPointerException("Null modelBranchId");
    }
    this.modelBranchId = modelBranchId;
    this.editionNumber = editionNumber;
  }

  @Override
  public ModelBranchId modelBranchId() {
    return modelBranchId;
  }

  @Override
  public long editionNumber() {
    return editionNumber;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModelEditionId) {
      ModelEditionId that = (ModelEditionId) o;
      // Uses ModelBranchId equality first, which compares model name and branch number, then
      // compares the edition numbers; edition 2 of branch 1 differs from edition 2 of branch 3.
      return (this.modelBranchId.equals(that.modelBranchId()))
           && (this.editionNumber == that.editionNumber());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= modelBranchId.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((editionNumber >>> 32) ^ editionNumber);
    return h$;
  }

}
