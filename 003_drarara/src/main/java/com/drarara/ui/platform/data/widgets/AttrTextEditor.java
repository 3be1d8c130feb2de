/*
 * An editor variant whose button visibility is set by the attribute's logical data type rather
 * than by the current value.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;

public class AttrTextEditor
   extends AttrAbstractTextAndButtonEditor {

   public AttrTextEditor(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
         boolean pLabelled, boolean pIndent) {
      super(pConfig, pComponentDef, pLabelled, pIndent);
   }

   public AttrTextEditor(DataUIComponentContext pConfig, IComponentDefinitionAttribute pComponentDef,
         boolean pIndent) {
      super(pConfig, pComponentDef, pIndent);
   }

   @Override
   protected boolean isButtonVisible(IDataRow pRow) {

      // The button is shown for every row when the type is BINARY or LONG_TEXT. Any other type, or
      // a missing view attribute, hides it.
      if (mComponentDef.getViewAttribute() != null) {
         switch (mComponentDef.getViewAttribute()
               .getDataTypeInfo()
               .getLogicalType()) {
            case BINARY:
            case LONG_TEXT:
               return true;
            default:
               break;
         }
      }

      return false;
   }
}
