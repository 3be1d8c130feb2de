/*
 * Static entry points that return label and description text for display view attributes, SemQL
 * parsing results and data access attributes, each passing its call to ExpressionLabelHelper. The
 * overloads taking a data access model go through a helper instance, while those taking a label
 * provider call static helper methods.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IDisplayViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.elements.IExpression;

import java.util.Locale;

public class ExpressionLabelUtil {

  /**
   * A new helper is built around the given model on every call, so nothing is kept between calls.
   */
  public static String getDescription(IDisplayViewAttribute displayAttribute, IDataAccessModel pDataAccessModel, Locale pLocale) {
    return new ExpressionLabelHelper(pDataAccessModel).getDescription(displayAttribute, pLocale);
  }
  
  public static String getLabel(IDisplayViewAttribute displayAttribute, IDataAccessModel pDataAccessModel, Locale pLocale) {
    return new ExpressionLabelHelper(pDataAccessModel).getLabel(displayAttribute, pLocale);
  }

  /**
   * Needs no model, because the label provider and the parsed expression are passed straight to
   * the static helper.
   */
  public static String getLabel(final IRuntimeLabelProvider pDataAccessLabelProvider, final Locale pLocale, final ParsingResult<IExpression> pParsingResult) {
    return ExpressionLabelHelper.getLabel(pDataAccessLabelProvider, pLocale, pParsingResult);
  }

  public static String getLabel(final IRuntimeLabelProvider pDataAccessLabelProvider, final Locale pLocale, final ISemQLDataAccessAttr pAttribute) {
    return ExpressionLabelHelper.getLabel(pDataAccessLabelProvider, pLocale, pAttribute);
  }

  public static String getDescription(final IRuntimeLabelProvider pDataAccessLabelProvider, final Locale pLocale, final ParsingResult<IExpression> pParsingResult) {
    return ExpressionLabelHelper.getDescription(pDataAccessLabelProvider, pLocale, pParsingResult);
  }


}
