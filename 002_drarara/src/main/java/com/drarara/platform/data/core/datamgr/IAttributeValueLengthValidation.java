/*
 * Marks a pre-persist validation that checks value length for one view attribute, tagged by its
 * own constraint-type constant.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

public interface IAttributeValueLengthValidation extends IPrePersistDataValidation {

  /**
   * The constraint type constant.
   */
  static final String CONSTRAINT_TYPE = "VALUE_LENGTH";

  /**
   * @return The view attribute.
   */
  IViewAttribute<? extends IAttribute> getViewAttribute();
}
