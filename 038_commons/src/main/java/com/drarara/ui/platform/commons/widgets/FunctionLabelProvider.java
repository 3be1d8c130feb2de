/*
 * Supplies the text and icon for each node of the function tree. Categories get their localized
 * label, the two marker objects from FunctionContentProvider get localized message texts, syntax
 * helpers show their function's name and variants show their string form.
 */
package com.drarara.ui.platform.commons.widgets;

import com.drarara.platform.language.semql.parsing.functions.FunctionSyntaxHelper;
import com.drarara.platform.language.semql.parsing.functions.ICategory;
import com.drarara.ui.platform.commons.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class FunctionLabelProvider extends LabelProvider {

  /**
   * Locale set once at construction; used for both category labels and message lookups.
   */
  private Locale mLocale;

  public FunctionLabelProvider(Locale pLocale) {
    mLocale = pLocale;
  }

  @Override
  public String getText(Object pElement) {
    if (pElement instanceof ICategory) {
      return ((ICategory) pElement).getLabel(mLocale);
    } else if (pElement == FunctionContentProvider.CATEGORY_ALL) {
      // The marker objects are plain Objects with no text of their own, so they are matched by
      // identity and their labels come from message keys.
      return Messages.getString("FunctionLabelProvider_All", mLocale);
    } else if (pElement == FunctionContentProvider.CATEGORY_CUSTOM) {
      return Messages.getString("FunctionLabelProvider_Custom", mLocale);
    } else if (pElement instanceof FunctionSyntaxHelper) {
      return ((FunctionSyntaxHelper) pElement).getFunction().getName();
    } else if (pElement instanceof FunctionSyntaxHelper.FunctionVariant) {
      return ((FunctionSyntaxHelper.FunctionVariant) pElement).getStringRepresentation();
    } else {
      return super.getText(pElement);
    }
  }

  @Override
  public Image getImage(Object pElement) {
    // Anything that is neither a helper nor a variant gets the folder icon: categories, both
    // markers and any unknown element. Helpers and variants get the function icon.
    if ((!(pElement instanceof FunctionSyntaxHelper)) && (!(pElement instanceof FunctionSyntaxHelper.FunctionVariant))) {
      return ExpressionEditorImages.FOLDER.getImage();
    } else {
      return ExpressionEditorImages.FUNCTION.getImage();
    }
  }
}
