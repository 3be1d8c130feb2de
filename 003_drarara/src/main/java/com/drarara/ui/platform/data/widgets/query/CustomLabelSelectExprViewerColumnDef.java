/*
 * Select-expression column whose header and tooltip come from optional localized messages, each
 * resolved for the locale asked for.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;

public class CustomLabelSelectExprViewerColumnDef extends AbstractSelectExprViewerColumnDef {

  protected IRuntimeLabelProvider mDataAccessLabelProvider;
  private ILocalizedMessage mColumnHeader;
  private ILocalizedMessage mColumnTooltip;

  public CustomLabelSelectExprViewerColumnDef(DataAccessSelectExpression pDataAccessExpression,
      ILocalizedMessage pColumnHeader, ILocalizedMessage pColumnTooltip) {
    super(pDataAccessExpression);
    mColumnHeader = pColumnHeader;
    mColumnTooltip = pColumnTooltip;
  }

  @Override
  public String getColumnLabel(Locale pLocale) {
    // Without a header message, the column falls back to the raw expression text.
    if (mColumnHeader != null) {
      return mColumnHeader.getMessage(pLocale);
    }
    return getDataAccessExpression().getExpression();
  }

  @Override
  public String getColumnTooltip(Locale pLocale) {
    // No tooltip message means no tooltip: null is returned rather than falling back to the
    // expression.
    if (mColumnTooltip != null) {
      return mColumnTooltip.getMessage(pLocale);
    }
    return null;
  }

}
