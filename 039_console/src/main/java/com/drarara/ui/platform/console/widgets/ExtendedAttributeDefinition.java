/*
 * Pairs a metatype attribute definition with its ID already split into segments, so the section
 * viewer can read group and widget segments without splitting the ID again.
 */
package com.drarara.ui.platform.console.widgets;

import org.osgi.service.metatype.AttributeDefinition;

public class ExtendedAttributeDefinition
{

  /**
   * ID segments as split by the caller, indexed by position.
   */
  protected String[] mParsedID;

  protected AttributeDefinition mDefinition;

  /**
   * @return the parsedID
   */
  public String[] getParsedID()
  {
    return this.mParsedID;
  }

  /**
   * @return the definition
   */
  public AttributeDefinition getDefinition()
  {
    return this.mDefinition;
  }

  /**
   * @param pParsedID
   * @param pDefinition
   */
  public ExtendedAttributeDefinition(final String[] pParsedID,
          final AttributeDefinition pDefinition)
  {
    super();
    this.mParsedID = pParsedID;
    this.mDefinition = pDefinition;
  }

}
