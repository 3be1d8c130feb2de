package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelUtil;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;

/**
 * Static helpers that hand the parsed result of a DataAccessExpr to ExpressionLabelUtil, so labels
 * come from the parse, not from the raw text.
 */
public class DataAccessExprLabelUtil {

  /**
   * Returns the expression label.
   *
   * @param pDataAccessLabelProvider The label provider.
   * @param pLocale                  The requested locale.
   * @param pExpr                    The expression to get label
   */
  public static String getLabel(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale, DataAccessExpr pExpr) {
    return ExpressionLabelUtil.getLabel(pDataAccessLabelProvider, pLocale, pExpr.getParsingResult());
  }

  /**
   * Returns the expression description.
   *
   * @param pDataAccessLabelProvider the label provider
   * @param pLocale                  The requested locale.
   * @param pExpr                    The expression to get description
   */
  public static String getDescription(IRuntimeLabelProvider pDataAccessLabelProvider, Locale pLocale, DataAccessExpr pExpr) {
    return ExpressionLabelUtil.getDescription(pDataAccessLabelProvider, pLocale, pExpr.getParsingResult());
  }

}
