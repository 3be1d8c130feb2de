/*
 * A named list of values for a model. Its values are kept in an IndexedList keyed by each value's
 * code, so getLovValue can find a value by code. setValues replaces the whole content after
 * sorting the given values by code, so getLovValues returns them in ascending code order. The
 * length is a plain settable number.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovValueException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LovImpl implements ILov {

  private String mName;

  private IModel mModel;

  /**
   * Key function for mLovValues: each value is indexed by its getCode().
   */
  private static class LovValueFunction implements Function<ILovValue, String>, Serializable {
    @Override
    public String apply(final ILovValue pElement) {
      return pElement.getCode();
    }
  }

  private IndexedList<String, ILovValue> mLovValues = new IndexedList<String, ILovValue>(
      new LovValueFunction());

  private int mLength;

  public LovImpl(final IModel pModel, final String pName) {
    mModel = pModel;
    mName = pName;
  }

  @Override
  public List<ILovValue> getLovValues() {

    // Returns the live indexed list, not a copy.
    return mLovValues;
  }

  @Override
  public IModel getModel() {
    return mModel;
  }

  @Override
  public String getName() {
    return mName;
  }

  public void setValues(final List<ILovValue> pValues) {
    // Sorts the caller's list in place, so the argument is reordered and must be modifiable. For
    // example, codes B, A, C are stored as A, B, C. A null code makes compareTo throw.
    Collections.sort(pValues, new Comparator<ILovValue>() {
      @Override
      public int compare(final ILovValue pO1, final ILovValue pO2) {
        return pO1.getCode().compareTo(pO2.getCode());
      }
    });
    // Clearing first makes this a full replacement, not a merge.
    mLovValues.clear();
    mLovValues.addAll(pValues);
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public String getUniqueName() {
    return mName;
  }

  @Override
  public String getPrefixedUniqueName() {
    return new StringBuilder("LOV").append(".").append(getUniqueName()).toString();
  }

  @Override
  public int getLength() {
    return mLength;
  }

  public void setLength(final int pLength) {
    mLength = pLength;
  }

  @Override
  public ILovValue getLovValue(final String pValueCode) {
    final ILovValue lovValue = mLovValues.getByIndex(pValueCode);
    // An unknown code throws NoSuchLovValueException instead of returning null.
    if (lovValue == null) {
      throw new NoSuchLovValueException(this, pValueCode);
    }
    return lovValue;
  }

}
