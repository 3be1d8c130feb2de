/*
 * View attribute for a primary-key attribute. Each of its four type getters returns the type
 * descriptor's value when a descriptor was given. Otherwise it falls back to the IPKAttribute's
 * own value.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;

public class PkViewAttribute extends AbstractExprAttribute<IPKAttribute>
      implements IPkViewAttribute {

  public PkViewAttribute(IView pView, String pName, String pSimpleName, String pExpression,
                         IPKAttribute pAttribute,
                         LogicalTypeDescriptor pTypeDescriptor,
                         String pDataEntryColName) {
    super(pView, pName, pSimpleName, pExpression, pAttribute, pTypeDescriptor, pDataEntryColName);
  }

  /**
   * The choice is made per descriptor, not per field. A descriptor whose length is null makes
   * getLength return null, even when the primary-key attribute itself defines a length.
   */
  @Override
  public LogicalDataType getLogicalType() {
    if (mTypeDescriptor != null) {
      return mTypeDescriptor.getType();
    } else {
      return getAttribute().getLogicalType();
    }
  }

  @Override
  public Integer getLength() {
    if (mTypeDescriptor != null) {
      return mTypeDescriptor.getLength();
    } else {
      return getAttribute().getLength();
    }
  }

  @Override
  public Integer getPrecision() {
    if (mTypeDescriptor != null) {
      return mTypeDescriptor.getPrecision();
    } else {
      return getAttribute().getPrecision();
    }
  }

  @Override
  public Integer getScale() {
    if (mTypeDescriptor != null) {
      return mTypeDescriptor.getScale();
    } else {
      return getAttribute().getScale();
    }
  }

}
