/*
 * One code within a list of values, with its names built from the owning list on each call. For
 * example, list "Country" and code "FR" give the unique name "Country.FR" and the prefixed name
 * "LOV_Value.Country.FR".
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;

public class LovValueImpl implements ILovValue {

  private String mCode;

  private ILov mLov;

  public LovValueImpl(final ILov pLov, final String pCode) {
    mLov = pLov;
    mCode = pCode;

  }

  @Override
  public String getCode() {
    return mCode;
  }

  @Override
  public ILov getLov() {
    return mLov;
  }

  @Override
  public String toString() {
    return getUniqueName();
  }

  @Override
  public String getUniqueName() {
    // String.valueOf turns a null list name into the text "null", but a null list makes this call
    // throw.
    return new StringBuilder(String.valueOf(mLov.getName())).append(".").append(getCode()).toString();
  }

  @Override
  public String getPrefixedUniqueName() {
    return new StringBuilder("LOV_Value").append(".").append(getUniqueName()).toString();
  }

}
