/*
 * Implements ModelBranchId by pairing a non-null ModelName with a long branch number; two ids are
 * equal only when both the model name and the number match.
 */
package com.drarara.mdm.core.domain;

final class AutoValue_ModelBranchId extends ModelBranchId {

  private final ModelName modelName;
  private final long branchNumber;

  AutoValue_ModelBranchId(
      ModelName modelName,
      long branchNumber) {
    if (modelName == null) {
      throw new NullPointerException("Null modelName");
    }
    this.modelName = modelName;
    this.branchNumber = branchNumber;
  }

  @Override
  public ModelName modelName() {
    return modelName;
  }

  @Override
  public long branchNumber() {
    return branchNumber;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModelBranchId) {
      ModelBranchId that = (ModelBranchId) o;
      return (this.modelName.equals(that.modelName()))
           && (this.branchNumber == that.branchNumber());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in declaration order: seed 1 times 1000003, XOR the model name hash, times
    // 1000003 again, XOR the folded branch number; reordering these steps changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= modelName.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((branchNumber >>> 32) ^ branchNumber);
    return h$;
  }

}
