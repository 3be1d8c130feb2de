/*
 * Column definition that reports the constant "1" as its select expression. The expression it was
 * constructed with stays reachable through getErrorSelectExpression.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.ui.platform.data.widgets.query.SelectExprViewerColumnDef;

public class DECheckoutErrorColumnDef extends SelectExprViewerColumnDef {

  public DECheckoutErrorColumnDef(IRuntimeLabelProvider pDataAccessLabelProvider,
                                  DataAccessSelectExpression pDataAccessExpression) {
    super(pDataAccessLabelProvider, pDataAccessExpression);
  }
  
  // Constant select expression; the actual one is exposed by getErrorSelectExpression()
  @Override
  public String getSelectExpression() {
    return "1";
  }
  
  /**
   * Calls the superclass getter directly, so the constant-returning override is skipped.
   */
  public String getErrorSelectExpression() {
    return super.getSelectExpression();
  }

}
