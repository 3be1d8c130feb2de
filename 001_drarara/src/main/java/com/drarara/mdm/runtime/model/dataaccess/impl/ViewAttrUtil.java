/*
 * Static helpers for view attributes. One decides whether an attribute is writable for a new or
 * existing record. The other rebuilds a full DataTypeInfo from the attribute's type getters plus
 * the LOV and multi-value settings of its underlying column attribute.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;

/*package*/ final class ViewAttrUtil {

  private ViewAttrUtil() {}

  /**
   * Rules apply in order. Only views whose type is exactly SDE allow writes. The source-id
   * attribute is writable only on a new record, even if it is built in. Other built-in attributes
   * never are. An expression attribute is writable when it has a data-entry column name, and
   * anything else is not. Example: on an SDE view, the source-id attribute gives false for an
   * existing record.
   */
  static boolean isWritable(boolean pNewRecord, IViewAttribute<?> pViewAttribute) {
    IView view = pViewAttribute.getView();

    if (!view.getViewType().equals("SDE")) {
      return false;
    }
    if (AttributeNames.sourceIdName(view).equals(pViewAttribute.getName())) {
        return pNewRecord;
    }

    if (pViewAttribute instanceof IBuiltInViewAttribute) {
        return false;
    }
    if (pViewAttribute instanceof IViewExprAttribute) {
      IViewExprAttribute<?> exprAttr = (IViewExprAttribute<?>) pViewAttribute;
      if (exprAttr.getDataEntryColName() != null) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Type numbers come from the view attribute's getters, so a type descriptor override wins. A
   * non-column attribute gets no LOV, single-valued and no separator.
   */
  static DataTypeInfo getDataTypeInfo(IViewAttribute<?> viewAttr) {
	  LogicalDataType logicalType = viewAttr.getLogicalType();
	  Integer length = viewAttr.getLength();
	  Integer precision = viewAttr.getPrecision() ;
	  Integer scale = viewAttr.getScale();
	  ILov lov = null;
	  boolean multiValued = false;
	  String multiValSep = null;
	  if (viewAttr.getAttribute() instanceof IColumnAttribute) {
		  IColumnAttribute atomicAttribute = (IColumnAttribute) viewAttr.getAttribute();
		  lov = atomicAttribute.getLov();
		  multiValued = atomicAttribute.isMultiValued();
		  multiValSep = atomicAttribute.getValueSeparator();
	  }
	  
	  return new DataTypeInfo(logicalType, length, precision, scale, lov, multiValued, multiValSep);
  }
}
