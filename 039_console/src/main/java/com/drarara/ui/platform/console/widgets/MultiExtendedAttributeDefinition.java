/*
 * Groups several choice attribute definitions that share a third ID segment under one entry. It
 * takes the first definition's parsed ID and definition and lists that first definition as its
 * first member.
 */
package com.drarara.ui.platform.console.widgets;

import java.util.ArrayList;
import java.util.List;

public class MultiExtendedAttributeDefinition extends ExtendedAttributeDefinition
{

  private List<ExtendedAttributeDefinition> mExtendedDef =
          new ArrayList<ExtendedAttributeDefinition>();

  /**
   * @param pDefinition
   */
  public MultiExtendedAttributeDefinition(
          final ExtendedAttributeDefinition pDefinition)
  {
    super(pDefinition.getParsedID(), pDefinition.getDefinition());
    this.mExtendedDef.add(pDefinition);
  }

  /**
   * @return the extendedDef
   */
  public List<ExtendedAttributeDefinition> getExtendedDef()
  {
    // Returns the live list, to which the section viewer appends merged definitions.
    return this.mExtendedDef;
  }
}
