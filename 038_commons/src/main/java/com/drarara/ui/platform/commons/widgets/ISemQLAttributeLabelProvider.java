package com.drarara.ui.platform.commons.widgets;

import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

/**
 * Supplies the text, description and icon shown for a SemQL attribute expression; label and
 * description depend on the locale, the image does not.
 */
public interface ISemQLAttributeLabelProvider {
  /**
   * @return the label of the attribute represented by pAttributeExpr
   */
  public String getLabel(SemQLAttributeExpression pAttributeExpr, Locale pLocale);

  /**
   * @return the description of the attribute represented by pAttributeExpr
   */
  public String getDescription(SemQLAttributeExpression pAttributeExpr, Locale pLocale);

  /**
   * Returns an SWT image
   */
  public Image getImage(SemQLAttributeExpression pAttributeExpressions);

}
