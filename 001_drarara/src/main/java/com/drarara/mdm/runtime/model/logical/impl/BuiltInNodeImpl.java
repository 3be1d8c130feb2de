/*
 * Represents a workflow node of a fixed built-in type, adding that type and a "BuiltInNode."
 * prefix on the inherited unique name. Its constructor is package-private, so only this package
 * creates such nodes.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.mdm.runtime.model.logical.IBuiltInNode;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;

public class BuiltInNodeImpl extends WorkflowNodeImpl implements IBuiltInNode {

  private final BuiltInNodeType mType;

  BuiltInNodeImpl(IHumanWorkflow wflow, String pName, BuiltInNodeType type) {
    super(wflow, pName);
    mType = type;
  }

  @Override
  public String getPrefixedUniqueName() {
    return "BuiltInNode." + getUniqueName();
  }

  @Override
  public BuiltInNodeType getType() {
    return mType;
  }

}
