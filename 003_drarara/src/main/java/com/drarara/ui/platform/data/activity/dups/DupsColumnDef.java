/*
 * A column definition whose main select expression reads a golden view attribute and which may
 * carry a second expression for the matching master attribute. The three master getters return
 * null when no master attribute was given.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.ui.platform.data.widgets.query.SelectExprViewerColumnDef;

public class DupsColumnDef extends SelectExprViewerColumnDef
{
   private DataAccessSelectExpression mMasterExpression;

   public DupsColumnDef(final IRuntimeLabelProvider pDataAccessLabelProvider, final DataAccessExpressionBuilder expressionBuilder, final IViewAttribute<?> pGoldenViewAttribute, IViewAttribute<?> pMasterViewAttribute)
   {
      super(pDataAccessLabelProvider, expressionBuilder.createExpression(pGoldenViewAttribute.getView(), pGoldenViewAttribute.getName()));
      // With a null master attribute, mMasterExpression stays null. DupsColumnLabelProvider uses
      // that null to decide whether master rows can show a value in this column.
      if (pMasterViewAttribute != null)
      {
         mMasterExpression = expressionBuilder.createExpression(pMasterViewAttribute.getView(), pMasterViewAttribute.getName());
      }
   }

   public DataAccessSelectExpression getMasterDataAccessExpression()
   {
      return mMasterExpression;
   }
   
   public String getMasterSelectExpression()
   {
      if(mMasterExpression != null)
      {
         return mMasterExpression.getExpression();
      }
      return null;
   }

   public IViewAttribute<?> getMasterViewAttribute()
   {
      if(mMasterExpression != null)
      {
         return mMasterExpression.getViewAttribute();
      }
      return null;
   }
}
