/*
 * Describes one function argument: its name, whether it must be supplied, and whether it takes an
 * array. All three are set in the constructor, and there are no setters.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IFunctionArgument;

public class FunctionArgumentImpl implements IFunctionArgument {

  private String name;

  private boolean mandatory;

  private boolean array;

  public FunctionArgumentImpl(final String pName, final boolean pMandatory, final boolean pArray) {
    name = pName;
    mandatory = pMandatory;
    array = pArray;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isMandatory() {
    return mandatory;
  }

  @Override
  public boolean isArray() {
    return array;
  }

}
