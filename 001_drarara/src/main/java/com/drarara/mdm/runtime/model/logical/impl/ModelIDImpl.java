/*
 * Identifies a model by a UUID together with a branch number and an edition number. Two IDs are
 * equal only when all three match, and hashCode mixes the same three fields so that it agrees with
 * equals.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IModelID;

import java.util.UUID;

public class ModelIDImpl implements IModelID {
  private long mModelBranchID;
  private long mModelEditionID;
  private UUID mModelUUID;

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each long is folded to an int by XORing its high 32 bits into its low ones; e.g. branch 1,
    // edition 0 and a null UUID give 31+1 = 32, then 32*31 = 992, then 992*31 = 30752.
    result = prime * result + (int) (mModelBranchID ^ (mModelBranchID >>> 32));
    result = prime * result + (int) (mModelEditionID ^ (mModelEditionID >>> 32));
    result = prime * result + ((mModelUUID == null) ? 0 : mModelUUID.hashCode());
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing classes rather than using instanceof means a subclass instance never equals a
    // ModelIDImpl.
    if (getClass() != obj.getClass()) {
      return false;
    }
    ModelIDImpl other = (ModelIDImpl) obj;
    if (mModelBranchID != other.mModelBranchID) {
      return false;
    }
    if (mModelEditionID != other.mModelEditionID) {
      return false;
    }
    if (mModelUUID == null) {
      if (other.mModelUUID != null) {
        return false;
      }
    } else if (!mModelUUID.equals(other.mModelUUID)) {
      return false;
    }
    return true;
  }

  public ModelIDImpl(UUID pModelUUID, long pModelBranchID, long pModelEditionID) {
    this.mModelUUID = pModelUUID;
    this.mModelBranchID = pModelBranchID;
    this.mModelEditionID = pModelEditionID;
  }

  /**
   * The setters change fields used by equals and hashCode, so an ID changed after being stored as
   * a hash key is no longer found under that key.
   */
  public void setModelBranchID(long pModelBranchID) {
    this.mModelBranchID = pModelBranchID;
  }

  public void setModelEditionID(long pModelEditionID) {
    this.mModelEditionID = pModelEditionID;
  }

  public void setModelUUID(UUID pModelUUID) {
    this.mModelUUID = pModelUUID;
  }

  @Override
  public long getModelBranchID() {
    return mModelBranchID;
  }

  @Override
  public long getModelEditionID() {
    return mModelEditionID;
  }

  @Override
  public UUID getModelUUID() {
    return mModelUUID;
  }

}
