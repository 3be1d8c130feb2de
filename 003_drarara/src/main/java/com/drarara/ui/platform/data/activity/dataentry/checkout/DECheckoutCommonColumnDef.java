/*
 * Column definition carrying two select expressions made by the same expression builder. The
 * inherited one, built from the first view attribute, serves top-level rows. An optional one,
 * built from the second attribute, serves child rows. The three getters expose that second-level
 * expression, its text and its view attribute, and each yields null when no second-level attribute
 * was supplied.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.ui.platform.data.widgets.query.SelectExprViewerColumnDef;

public class DECheckoutCommonColumnDef extends SelectExprViewerColumnDef {
  private DataAccessSelectExpression mSecondLevelExpression;
    
  public DECheckoutCommonColumnDef(IRuntimeLabelProvider pDataAccessLabelProvider,
                                  DataAccessExpressionBuilder expressionBuilder,
                                  IViewAttribute<?> pFirstLevelViewAttribute,
                                  IViewAttribute<?> pSecondLevelViewAttribute){
   // Each expression is built from its attribute's view and name. The first-level attribute must
   // not be null, since it is dereferenced here.
   super(pDataAccessLabelProvider, expressionBuilder.createExpression(pFirstLevelViewAttribute.getView(), pFirstLevelViewAttribute.getName()));
   if (pSecondLevelViewAttribute != null) {
     mSecondLevelExpression = expressionBuilder.createExpression(pSecondLevelViewAttribute.getView(), pSecondLevelViewAttribute.getName());
   }
  }
  
  /**
   * @return the second level {@link DataAccessSelectExpression} of this column.
   */
   public DataAccessSelectExpression getSecondLevelDataAccessExpression() {
     return mSecondLevelExpression;
   }
   
  /**
   * @return the second level select expression of this column.
   */
  public String getSecondLevelSelectExpression() {
    return mSecondLevelExpression != null ? mSecondLevelExpression.getExpression() : null;
  }

   /**
    * @return the second level ViewAttribute of this column
    */
   public IViewAttribute<?> getSecondLevelViewAttribute() {
     return mSecondLevelExpression != null ? mSecondLevelExpression.getViewAttribute() : null;
   }
}
