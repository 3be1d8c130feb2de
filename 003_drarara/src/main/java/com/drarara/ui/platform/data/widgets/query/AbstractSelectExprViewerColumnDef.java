/*
 * Base column definition backed by one data-access select expression. The expression text is
 * passed to the base class as the column key, and the sort expression, select expression and view
 * attribute are read straight from the wrapped expression. The display type is picked from the
 * attribute's logical type.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.ui.commons.util.widgets.columnviewer.AbstractViewerColumnDef;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;

public abstract class AbstractSelectExprViewerColumnDef extends AbstractViewerColumnDef implements ISelectExprColumnDef {

  private DataAccessSelectExpression mDataAccessExpression;

  public AbstractSelectExprViewerColumnDef(DataAccessSelectExpression pDataAccessExpression) {
    super(pDataAccessExpression.getExpression());
    mDataAccessExpression = pDataAccessExpression;
  }

  @Override
  public DataAccessSelectExpression getDataAccessExpression() {
    return mDataAccessExpression;
  }

  @Override
  public String getSortExpression() {
    return mDataAccessExpression.getSortExpression();
  }

  @Override
  public IViewAttribute<? extends IAttribute> getViewAttribute() {
    return mDataAccessExpression.getViewAttribute();
  }

  @Override
  public String getSelectExpression() {
    return mDataAccessExpression.getExpression();
  }

  /**
   * No fixed height or width is given here; null leaves the size to whatever renders the column.
   */
  @Override
  public Integer getHeight() {
    return null;
  }

  @Override
  public Integer getWidth() {
    return null;
  }

  @Override
  public IViewerColumnDef.DisplayType getDisplayType() {
    // Boolean attributes show as CKB, drawn as checked or unchecked icons; anything else,
    // including a column with no view attribute, uses SLF.
    if (getViewAttribute() != null && getViewAttribute().getLogicalType() == LogicalDataType.BOOLEAN)
      return IViewerColumnDef.DisplayType.CKB;
    else
      return IViewerColumnDef.DisplayType.SLF;
  }

}
